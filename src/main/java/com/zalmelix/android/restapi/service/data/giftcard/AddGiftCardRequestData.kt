/*
 * Holds a gift card number and code, named gc_num and code in JSON, and parcels them as two
 * nullable strings.
 */
package com.zalmelix.android.restapi.service.data.giftcard

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(
    ignoreUnknown = true,
    value = ["stability"]
)
data class AddGiftCardRequestData(
    @get:JsonProperty("gc_num")
    var gc_num: String? = null,

    @get:JsonProperty("code")
    var code: String? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Order matters: createFromParcel reads the number first and then the code, because a
        // Parcel stores no field names.
        dest.writeString(gc_num)
        dest.writeString(code)
    }

    companion object CREATOR : Parcelable.Creator<AddGiftCardRequestData> {
        /**
         * AddGiftCardRequest also calls this right after it reads a presence flag of 1.
         */
        override fun createFromParcel(parcel: Parcel): AddGiftCardRequestData {
            return AddGiftCardRequestData(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AddGiftCardRequestData?> {
            return arrayOfNulls(size)
        }
    }
}
