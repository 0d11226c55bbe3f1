/*
 * Holds one entry from a user's subscription history, read from JSON by Jackson and passed between
 * Android components as a Parcelable. It is made up of ten string fields, written and read in
 * declaration order.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and "stability" are skipped rather than raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class UserSubscriptionHistory(
    @JsonProperty(value = "currency") val currency: String,
    @JsonProperty(value = "payment_strategy") val paymentStrategy: String?=null,
    @JsonProperty(value = "plan_id") val planId: String?=null,
    @JsonProperty(value = "plan_name") val planName: String?=null,
    @JsonProperty(value = "plan_type") val planType: String,
    @JsonProperty(value = "price") val price: String,
    @JsonProperty(value = "subscription_id") val subscriptionId: String,
    @JsonProperty(value = "subscription_status") val subscriptionStatus: String?=null,
    @JsonProperty(value = "term_end_date") val termEndDate: String?=null,
    @JsonProperty(value = "term_start_date") val termStartDate: String?=null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so the optional fields need no presence flags. Every value goes in
     * declaration order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(currency)
        out.writeString(paymentStrategy)
        out.writeString(planId)
        out.writeString(planName)
        out.writeString(planType)
        out.writeString(price)
        out.writeString(subscriptionId)
        out.writeString(subscriptionStatus)
        out.writeString(termEndDate)
        out.writeString(termStartDate)
    }

    companion object CREATOR : Parcelable.Creator<UserSubscriptionHistory> {
        override fun createFromParcel(parcel: Parcel): UserSubscriptionHistory {
            // currency, planType, price and subscriptionId are read with !!, which throws if a
            // null string comes back. writeToParcel writes them from non-null properties, so a
            // parcel it produced reads back without error.
            return UserSubscriptionHistory(
                currency = parcel.readString()!!,
                paymentStrategy = parcel.readString(),
                planId = parcel.readString(),
                planName = parcel.readString(),
                planType = parcel.readString()!!,
                price = parcel.readString()!!,
                subscriptionId = parcel.readString()!!,
                subscriptionStatus = parcel.readString(),
                termEndDate = parcel.readString(),
                termStartDate = parcel.readString()
            )
        }

        /**
         * The Parcelable framework uses this when unparceling arrays. The slots start null and are
         * filled in afterwards.
         */
        override fun newArray(size: Int): Array<UserSubscriptionHistory?> {
            return arrayOfNulls(size)
        }
    }
}
