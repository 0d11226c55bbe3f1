/*
 * Wraps one offer identifier from JSON and carries it through Android parcels as a single string.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class OfferId(
    @JsonProperty("offerId")
    val offerId: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(offerId)
    }

    override fun describeContents(): Int {
        // Returns 0 because the object holds no file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OfferId> {
        override fun createFromParcel(parcel: Parcel): OfferId {
            // Reads back the one string that writeToParcel wrote, so a null id comes back as null.
            return OfferId(parcel.readString())
        }

        override fun newArray(size: Int): Array<OfferId?> {
            return arrayOfNulls(size)
        }
    }
}
