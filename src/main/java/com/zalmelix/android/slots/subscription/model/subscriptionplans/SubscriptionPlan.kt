/*
 * Describes one subscription plan that Jackson decodes from JSON, with an optional nested
 * CustomAttributes, and makes it Parcelable. The Parcel constructor and writeToParcel must read
 * and write the same sequence: two flagged Booleans, nine strings, a flagged Double, then a
 * flagged CustomAttributes. The nested object writes its own fields inline through its
 * writeToParcel and is read back with CustomAttributes.createFromParcel. Any change to the field
 * order of either class therefore changes this parcel layout too.
 */
package com.zalmelix.android.slots.subscription.model.subscriptionplans

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SubscriptionPlan(
    @JsonProperty("auto_renew") val autoRenew: Boolean?,
    @JsonProperty("free_trial_enabled") val freeTrialEnabled: Boolean?,
    @JsonProperty("free_trial_period") val freeTrialPeriod: String?,
    @JsonProperty("installment_period") val installmentPeriod: String?,
    @JsonProperty("number_of_installments") val numberOfInstallments: String?,
    @JsonProperty("payment_strategy") val paymentStrategy: String?,
    @JsonProperty("plan_currency") val planCurrency: String?,
    @JsonProperty("plan_description") val planDescription: String?,
    @JsonProperty("plan_id") val planId: String?,
    @JsonProperty("plan_name") val planName: String?,
    @JsonProperty("plan_period") val planPeriod: String?,
    @JsonProperty("plan_price") val planPrice: Double?,
    @JsonProperty("custom_attributes") val customAttributes: CustomAttributes?
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            // A flag of 0 means null and nothing else was written. Otherwise a second int follows,
            // and any nonzero value reads as true; for example, the ints 1,0 give false.
            if (it == 0) {
                null
            } else {
                parcel.readInt() != 0
            }
        },
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                parcel.readInt() != 0
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                // The double is read only when the flag is nonzero, because nothing is written for
                // a null price and reading one anyway would consume the next field's bytes.
                parcel.readDouble()
            }
        },
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                // Consumes the nine nested strings from the same parcel, which leaves it
                // positioned after the whole plan.
                CustomAttributes.createFromParcel(parcel)
            }
        }) {
    }

    // Nullable values are written after a presence flag (0 = null, 1 = value follows).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        autoRenew.let { autoRenew ->
            if (autoRenew == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // For example, autoRenew = true writes the ints 1,1; false writes 1,0; and null
                // writes only 0.
                parcel.writeInt(if (autoRenew) 1 else 0)
            }
        }
        freeTrialEnabled.let { freeTrialEnabled ->
            if (freeTrialEnabled == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (freeTrialEnabled) 1 else 0)
            }
        }

        // Strings need no presence flag because Parcel.writeString records null on its own.
        parcel.writeString(freeTrialPeriod)
        parcel.writeString(installmentPeriod)
        parcel.writeString(numberOfInstallments)
        parcel.writeString(paymentStrategy)
        parcel.writeString(planCurrency)
        parcel.writeString(planDescription)
        parcel.writeString(planId)
        parcel.writeString(planName)
        parcel.writeString(planPeriod)
        planPrice.let { it ->
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }

        customAttributes.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The nested object appends its strings directly, with no length prefix, so the
                // reader must call CustomAttributes.createFromParcel at exactly this point.
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionPlan> {
        override fun createFromParcel(parcel: Parcel): SubscriptionPlan {
            return SubscriptionPlan(parcel)
        }

        override fun newArray(size: Int): Array<SubscriptionPlan?> {
            return arrayOfNulls(size)
        }
    }
}
