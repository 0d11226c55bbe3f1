/*
 * Turns a JSON object of icons, keyed by string, into Icon records that Jackson builds from named
 * properties, skipping unknown fields and "stability". Each Icon can also travel between Android
 * components through a Parcel. Writing and reading must keep the same field order, with each
 * boolean sent as an int.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class IroIconographyResponse(
    @JsonProperty("icons") val icons: Map<String, Icon>
): AsdaResponse() {

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Icon(
        @JsonProperty("id") val id: String?,
        @JsonProperty("icon_name") val icon_name: String?,
        @JsonProperty("short_description") val short_description: String?,
        @JsonProperty("long_description") val long_description: String?,
        @JsonProperty("show_similar_prods") val show_similar_prods: Boolean,
        @JsonProperty("image_url") val image_url: String?,
        @JsonProperty("clickable") val clickable: Boolean
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * Writes fields in constructor order, and createFromParcel reads them back in that order,
         * so adding or moving a field means changing both. Booleans are written as 1 or 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            writeString(id)
            writeString(icon_name)
            writeString(short_description)
            writeString(long_description)
            writeInt((if (show_similar_prods) 1 else 0))
            writeString(image_url)
            writeInt((if (clickable) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Icon> = object : Parcelable.Creator<Icon> {
                // readInt() != 0 turns any nonzero int into true, so 1 gives true and 0 gives
                // false.
                override fun createFromParcel(parcel: Parcel): Icon = Icon(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0
                )
                override fun newArray(size: Int): Array<Icon?> = arrayOfNulls(size)
            }
        }
    }

    init {
        // Sets statusCodeNumber to 0 on every construction, after the base class has initialized.
        statusCodeNumber = 0
    }
}
