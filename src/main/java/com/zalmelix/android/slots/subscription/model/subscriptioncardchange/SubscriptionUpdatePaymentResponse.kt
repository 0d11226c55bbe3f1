/*
 * Wraps the reply to a subscription card change, with a SubscriptionUpdatePaymentData under "data"
 * and SubscriptionError items under "errors". Its Parcel form nests the data object's own stream:
 * a presence marker, then that object's three strings and marker. A marker, a count and the items
 * for the error list come next. The stream has no field tags, so writeToParcel and the private
 * constructor must keep this order.
 */
package com.zalmelix.android.slots.subscription.model.subscriptioncardchange

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.slots.subscription.model.SubscriptionError
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SubscriptionUpdatePaymentResponse(
    @JsonProperty("data")
    val subscriptionUpdatePaymentData: SubscriptionUpdatePaymentData? = null,
    @JsonProperty("errors")
    val errors: List<SubscriptionError>? = null
) : Parcelable{
    companion object CREATOR : Parcelable.Creator<SubscriptionUpdatePaymentResponse> {
        override fun createFromParcel(parcel: Parcel): SubscriptionUpdatePaymentResponse {
            return SubscriptionUpdatePaymentResponse(parcel)
        }

        override fun newArray(size: Int): Array<SubscriptionUpdatePaymentResponse?> {
            return arrayOfNulls(size)
        }}
    /**
     * The data object is rebuilt through SubscriptionUpdatePaymentData.CREATOR and the errors
     * through parcelableCreator. A missing list, marked by a leading 0, stays null.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else SubscriptionUpdatePaymentData.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) {
            kotlinx.parcelize.parcelableCreator<SubscriptionError>().createFromParcel(parcel)
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (subscriptionUpdatePaymentData == null) {
            parcel.writeInt((0))
        } else {
            parcel.writeInt((1))
            subscriptionUpdatePaymentData.writeToParcel(parcel, flags)
        }
        // The size is written before the items so that the constructor knows how many to read.
        if (errors == null) {
            parcel.writeInt((0))
        } else {
            parcel.writeInt((1))
            parcel.writeInt(errors.size)
            errors.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
