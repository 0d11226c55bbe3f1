/*
 * Holds one name, id and value triple parsed from JSON by Jackson and makes it Parcelable so it
 * can be passed through Android Parcels. Unknown JSON properties and a property called stability
 * are skipped during parsing, and every field is optional with a null default.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class AttributesItem(

    @JsonProperty("name")
    val name: String? = null,

    @JsonProperty("id")
    val id: String? = null,

    @JsonProperty("value")
    val value: String? = null) : Parcelable {

    /**
     * Strings go out in constructor order (name, id, value) because createFromParcel reads them
     * back by position, so reordering either side would silently swap fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(id)
        out.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttributesItem> = object : Parcelable.Creator<AttributesItem> {
            override fun createFromParcel(parcel: Parcel): AttributesItem {
                return AttributesItem(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<AttributesItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
