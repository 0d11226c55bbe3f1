/*
 * Wraps PaymentDetails under the JSON key "data" and parcels it as a presence int followed by the
 * nested object's own fields.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class PaymentDetailV2Request(
    @get:JsonProperty("data") var paymentDetails: PaymentDetails? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if(paymentDetails == null){
            0 }
        else{
            1
        })
        // The nested fields are written inline rather than through writeParcelable, so
        // createFromParcel must call PaymentDetails.CREATOR directly after reading the flag.
        paymentDetails?.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentDetailV2Request> {

        override fun createFromParcel(parcel: Parcel): PaymentDetailV2Request {
            return PaymentDetailV2Request(
                parcel.readInt().let { if (it == 0) null else PaymentDetails.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<PaymentDetailV2Request?> {
            return arrayOfNulls(size)
        }
    }

}
