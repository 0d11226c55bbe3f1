/*
 * Carries a single complete phone number string, mapped from JSON by Jackson and stored in a
 * Parcel as one nullable string.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(
    ignoreUnknown = true,
    value = ["stability"]
)
data class BffPhone(
    @JsonProperty("completeNumber") val completeNumber: String?
) : Parcelable {

    /**
     * No presence flag is needed, since writeString and readString carry null directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(completeNumber)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffPhone> {
        override fun createFromParcel(parcel: Parcel): BffPhone {
            return BffPhone(parcel.readString())
        }

        override fun newArray(size: Int): Array<BffPhone?> {
            return arrayOfNulls(size)
        }
    }
}
