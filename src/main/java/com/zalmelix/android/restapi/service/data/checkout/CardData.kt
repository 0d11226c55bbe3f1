/*
 * Groups an optional billing address and an optional payment, the payload that
 * AddCreditCardRequest sends. Each nested object is written behind its own 0/1 presence flag,
 * billing address first, then payment. CREATOR reads the two flag-and-body pairs back in that
 * order.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CardData(
    @get:JsonProperty("billingaddress")
    var billingAddress: BillingAddress? = null,
    @JsonProperty("payment")
    var payment: Payment? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val billingAddress = this.billingAddress
        if (billingAddress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            billingAddress.writeToParcel(parcel, flags)
        }
        // The payment block starts right after the billing address block. When no address is set,
        // the second flag comes directly after the first 0.
        val payment = this.payment
        if (payment == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            payment.writeToParcel(parcel, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CardData> = object : Parcelable.Creator<CardData> {

            override fun createFromParcel(source: Parcel): CardData {
                return CardData(
                    if (source.readInt() == 0) null else BillingAddress.CREATOR.createFromParcel(source),
                    if (source.readInt() != 0) Payment.CREATOR.createFromParcel(source) else null
                )
            }

            override fun newArray(size: Int): Array<CardData?> {
                return arrayOfNulls(size)
            }
        }
    }


}
