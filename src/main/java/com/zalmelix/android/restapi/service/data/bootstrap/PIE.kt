/*
 * Holds the two script URLs that the bootstrap JSON gives for card encryption, and parcels them so
 * they can pass between Android components. Either URL may be null when the JSON leaves it out.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** Where the card encryption scripts (encryption and key) are served from. */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PIE(
    @JsonProperty("encryptionjsUrl") val encryptionjsUrl: String? = null,
    @JsonProperty("getkeyjsUrl") val getkeyjsUrl: String? = null
) : Parcelable {

    /**
     * The encryption URL goes first and the key URL second, and createFromParcel reads both
     * strings back in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encryptionjsUrl)
        parcel.writeString(getkeyjsUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PIE> = object : Parcelable.Creator<PIE> {
            override fun createFromParcel(source: Parcel) = PIE(
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<PIE?> = arrayOfNulls(size)
        }
    }
}
