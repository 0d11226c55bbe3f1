/*
 * Holds a user's active subscription as read from JSON. Nearly every value is kept as a nullable
 * string, and two nested objects, the reward and the free-trial duration, are mapped to their own
 * types. Jackson fills the primary constructor by the key named in each annotation, so any missing
 * key leaves its default of null. The object can also be passed between Android components as a
 * Parcelable: writeToParcel flattens the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.zalmelix.android.slots.subscription.model.activesubscription

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * On serialization, NON_EMPTY drops properties that are null or empty strings. On reading, unknown
 * keys are skipped instead of failing, and any incoming "stability" key is ignored.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ActiveSubscriptionData(

    @JsonProperty(value = "cancellation_type")
    val cancellationType: String? = null,

    @JsonProperty(value = "delivery_pass_id")
    val deliveryPassId: String? = null,

    @JsonProperty(value = "dp_card_number")
    val dpCardNumber: String? = null,

    @JsonProperty(value = "dp_card_type")
    val dpCardType: String? = null,

    @JsonProperty(value = "dp_end_date_iso")
    val dpEndDateISO: String? = null,

    @JsonProperty(value = "dp_start_date")
    val dpStartDate: String? = null,

    @JsonProperty(value = "installment_period")
    val installmentPeriod: String? = null,

    @JsonProperty(value = "is_cancellable")
    val isCancellable: String? = null,

    @JsonProperty(value = "is_dp_plus")
    val isDPPlus: String? = null,

    @JsonProperty(value = "is_installment_active")
    val isInstallmentActive: String? = null,

    @JsonProperty(value = "is_recurring_slots_available")
    val isRecurringSlotsAvailable: String? = null,

    @JsonProperty(value = "is_un_attended_dp")
    val isUnAttendedDp: String? = null,

    @JsonProperty(value = "name")
    val name: String? = null,

    @JsonProperty(value = "next_installment_price")
    val nextInstallmentPrice: String? = null,

    @JsonProperty(value = "next_payment_date")
    val nextPaymentDate: String? = null,

    @JsonProperty(value = "pass_type")
    val passType: String? = null,

    @JsonProperty(value = "payment_strategy")
    val paymentStrategy: String? = null,

    @JsonProperty(value = "plan_period")
    val planPeriod: String? = null,

    @JsonProperty(value = "plan_type")
    val planType: String? = null,

    @JsonProperty(value = "price")
    val price: String? = null,

    @JsonProperty(value = "refund_type")
    val refundType: String? = null,

    @JsonProperty(value = "remaining_top_up_shops")
    val remainingTopupShops: String? = null,

    @JsonProperty(value = "renewable_after_term_expiry")
    val renewableAfterTermExpiry: String? = null,

    @JsonProperty(value = "renewal_date")
    val renewalDate: String? = null,

    @JsonProperty(value = "renewal_price")
    val renewalPrice: String? = null,

    @JsonProperty(value = "rewards")
    val subscriptionReward: SubscriptionReward? = null,

    @JsonProperty(value = "status")
    val status: String? = null,

    @JsonProperty(value = "term_end_date")
    val termEndDate: String? = null,

    @JsonProperty(value = "total_installments")
    val totalInstallments: String? = null,

    @JsonProperty(value = "total_top_up_shops_used")
    val totalTopupShopsUsed: String? = null,

    @JsonProperty(value = "un_attended_dp_type")
    val unAttendedDpType: String? = null,

    @JsonProperty(value = "free_trial_duration")
    val freeTrialDuration: FreeTrialDuration? = null
) : Parcelable {
    // Nullable nested parcelables are preceded by an int presence flag
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else SubscriptionReward.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) FreeTrialDuration.CREATOR.createFromParcel(parcel) else null)

    // Values are read back by position, not by name. This write order must therefore match the
    // Parcel constructor exactly, and inserting or reordering a field here without the same change
    // there shifts every later value into the wrong property. A null string is still written as a
    // null marker, so it keeps its slot and comes back as null.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cancellationType)
        out.writeString(deliveryPassId)
        out.writeString(dpCardNumber)
        out.writeString(dpCardType)
        out.writeString(dpEndDateISO)
        out.writeString(dpStartDate)
        out.writeString(installmentPeriod)
        out.writeString(isCancellable)
        out.writeString(isDPPlus)
        out.writeString(isInstallmentActive)
        out.writeString(isRecurringSlotsAvailable)
        out.writeString(isUnAttendedDp)
        out.writeString(name)
        out.writeString(nextInstallmentPrice)
        out.writeString(nextPaymentDate)
        out.writeString(passType)
        out.writeString(paymentStrategy)
        out.writeString(planPeriod)
        out.writeString(planType)
        out.writeString(price)
        out.writeString(refundType)
        out.writeString(remainingTopupShops)
        out.writeString(renewableAfterTermExpiry)
        out.writeString(renewalDate)
        out.writeString(renewalPrice)
        // A presence flag of 0 means no reward follows, and 1 means its fields follow. The
        // constructor treats 0 as null and reads the nested object otherwise.
        if (subscriptionReward == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The reward's own fields are written inline, so in the parcel they sit between
            // renewalPrice and status.
            subscriptionReward.writeToParcel(out, flags)
        }
        out.writeString(status)
        out.writeString(termEndDate)
        out.writeString(totalInstallments)
        out.writeString(totalTopupShopsUsed)
        out.writeString(unAttendedDpType)
        // Same flag scheme as the reward. Here the constructor tests for non-zero, so 1 leads to
        // FreeTrialDuration being read and 0 yields null.
        if (freeTrialDuration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            freeTrialDuration.writeToParcel(out, flags)
        }
    }

    // Returning 0 reports that the parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActiveSubscriptionData> {
            // Delegates to the Parcel constructor, which consumes the values in the order
            // writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel): ActiveSubscriptionData {
                return ActiveSubscriptionData(parcel)
            }

            // Supplies a null-filled array of the requested size for reading typed arrays; for
            // example, a size of 3 gives three nulls, which are filled in afterwards.
            override fun newArray(size: Int): Array<ActiveSubscriptionData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
