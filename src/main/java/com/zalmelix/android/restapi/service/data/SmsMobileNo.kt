/*
 * Wraps one complete phone number for SMS, read from the JSON key completeNumber and parcelled as
 * a single nullable string. writeToParcel and createFromParcel each touch exactly that one string,
 * which is what lets ShipToAddress place it behind its presence flag.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SmsMobileNo(
    @JsonProperty("completeNumber") val completeNumber: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmsMobileNo> = object : Parcelable.Creator<SmsMobileNo> {
            override fun createFromParcel(parcel: Parcel): SmsMobileNo {
                return SmsMobileNo(parcel.readString())
            }

            override fun newArray(size: Int): Array<SmsMobileNo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(completeNumber)
    }

}
