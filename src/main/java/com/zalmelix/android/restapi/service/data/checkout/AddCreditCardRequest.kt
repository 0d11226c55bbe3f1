/*
 * Wraps one CardData under the JSON key "data" so the request can also travel between Android
 * components as a Parcel. writeToParcel writes a 0/1 int flag for whether the card is present. The
 * nested CardData bytes follow only when the flag is 1, and CREATOR reads them back the same way.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class AddCreditCardRequest(
    @JsonProperty("data")
    var data: CardData? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copied into a local so the non-null smart cast holds for the mutable var.
        val data = this.data
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AddCreditCardRequest> =
            object : Parcelable.Creator<AddCreditCardRequest> {

                override fun createFromParcel(source: Parcel): AddCreditCardRequest {
                    return AddCreditCardRequest(if (source.readInt() == 0) null else CardData.CREATOR.createFromParcel(source))
                }

                override fun newArray(size: Int): Array<AddCreditCardRequest?> {
                    return arrayOfNulls(size)
                }
            }
    }


}
