/*
 * Wraps an optional gift card payload under a "data" key in JSON and passes it between Android
 * components as a Parcelable. Writing puts a presence flag before the nested fields, and reading
 * checks that flag to decide whether to rebuild the payload.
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
data class AddGiftCardRequest(
    @JsonProperty("data")
    var data: AddGiftCardRequestData? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 flag marks a missing payload; a 1 means its two strings follow.
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data!!.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AddGiftCardRequest> {
        override fun createFromParcel(parcel: Parcel): AddGiftCardRequest {
            return AddGiftCardRequest(
                if (parcel.readInt() == 0) null else AddGiftCardRequestData.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AddGiftCardRequest?> {
            return arrayOfNulls(size)
        }
    }
}
