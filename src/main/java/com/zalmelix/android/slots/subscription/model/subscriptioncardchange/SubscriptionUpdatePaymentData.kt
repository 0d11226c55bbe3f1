/*
 * Carries the outcome of a subscription card change: card id, payment method, status and an
 * optional PartialPaymentResponse, read from snake_case JSON keys. The Parcel form puts the three
 * strings first, then a presence marker and the nested response. The private constructor reads
 * them back in that exact order.
 */
package com.zalmelix.android.slots.subscription.model.subscriptioncardchange

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.slots.subscription.model.subscriptionpurchase.PartialPaymentResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SubscriptionUpdatePaymentData(

    @JsonProperty("card_id")
    val cardId: String? = null,
    @JsonProperty("payment_method")
    val paymentMethod: String? = null,
    @JsonProperty("status")
    val status: String? = null,
    @JsonProperty("partial_payment_response")
    val partialPaymentResponse: PartialPaymentResponse? = null
) : Parcelable
{
    companion object CREATOR : Parcelable.Creator<SubscriptionUpdatePaymentData> {
        override fun createFromParcel(parcel: Parcel): SubscriptionUpdatePaymentData {
            return SubscriptionUpdatePaymentData(parcel)
        }

        override fun newArray(size: Int): Array<SubscriptionUpdatePaymentData?> {
            return arrayOfNulls(size)
        }
    }

    // writeString and readString carry nulls themselves, so only the nested object needs an
    // explicit 0/1 marker. Its creator comes from parcelableCreator for PartialPaymentResponse.
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null
        else kotlinx.parcelize.parcelableCreator<PartialPaymentResponse>().createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardId)
        parcel.writeString(paymentMethod)
        parcel.writeString(status)
        // A null partialPaymentResponse is written as a lone 0 and reads back as null; otherwise a
        // 1 is followed by its own fields.
        if (partialPaymentResponse == null) {
            parcel.writeInt((0))
        } else {
            parcel.writeInt((1))
            partialPaymentResponse.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
