/*
 * Holds a subscription-plan response, a plan list and an error list that may each be null, read by
 * Jackson from the "data" and "errors" JSON keys and carried across Android parcels. writeToParcel
 * and CREATOR.createFromParcel must mirror each other: plans first, then errors, each as a
 * presence flag, a size and the elements.
 */
package com.zalmelix.android.slots.subscription.model.subscriptionplans

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.slots.subscription.model.SubscriptionError
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SubscriptionPlans(
    @JsonProperty("data")
    val subscription: List<SubscriptionPlan>?,
    @JsonProperty("errors")
        val subscriptionErrors: List<SubscriptionError>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionPlans> =
                object : Parcelable.Creator<SubscriptionPlans> {
                    // Reads back the layout that writeToParcel produces; for two plans and null
                    // errors, the ints are 1, 2, the two plans, then 0.
                    override fun createFromParcel(parcel: Parcel) =
                            SubscriptionPlans(
                                    if (parcel.readInt() == 0) null
                                    else ArrayList<SubscriptionPlan>().apply {
                                        repeat(parcel.readInt()) {
                                            // Each element must consume exactly what its own
                                            // writeToParcel wrote, or every later read is shifted.
                                            add(SubscriptionPlan.CREATOR.createFromParcel(parcel))
                                        }
                                    },
                                    if (parcel.readInt() == 0) null
                                    else ArrayList<SubscriptionError>().apply {
                                        repeat(parcel.readInt()) {
                                            add(SubscriptionError.CREATOR.createFromParcel(parcel))
                                        }
                                    }
                            )

                    override fun newArray(size: Int): Array<SubscriptionPlans?> =
                            arrayOfNulls(size)
                }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 0 marks a null list; an empty list writes 1 then 0, so it reads back as empty, not null.
        if (subscription == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(subscription.size)
            subscription.forEach { it.writeToParcel(parcel, flags) }
        }
        if (subscriptionErrors == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(subscriptionErrors.size)
            subscriptionErrors.forEach { it.writeToParcel(parcel, flags) }
        }
    }
}
