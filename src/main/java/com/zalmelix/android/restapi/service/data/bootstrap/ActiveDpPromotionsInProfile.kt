/*
 * Holds one active promotion entry from a profile payload, mapped by Jackson from snake_case JSON
 * keys and passable between Android components as a Parcelable. Jackson fills the mutable
 * properties on deserialization, while writeToParcel flattens them and CREATOR rebuilds an
 * instance from the parcel. Both sides depend on one shared field order, so any field that is
 * added, removed or reordered must be changed in writeToParcel and createFromParcel together.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing the whole parse, and a "stability" key is
 * ignored on both read and write even if one appears.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ActiveDpPromotionsInProfile(
    @JsonProperty("dp_promotion_id") var dpPromotionId: String? = null,
    @JsonProperty("name") var name :String? = null,
    @JsonProperty("status") var status: String? = null,
    @JsonProperty("start_date") var startDate: String? = null,
    @JsonProperty("end_date") var endDate : String? = null,
    @JsonProperty("price") var price: String? = null,
    @JsonProperty("order_qualified_for_dp") var orderQualifiedforDp: Boolean = false,
    @JsonProperty("pass_duration") var passDuration: String? = null,
    @JsonProperty("dp_min_spend_amount") var dpMinSpendAmount: String? = null,
    @JsonProperty("pass_type") var passType: String? = null,
    @JsonProperty("total_installments") var totalInstallments: Int = 0,
    @JsonProperty("is_mid_week_dp") var isMidWeekDp: Boolean = false,
    @JsonProperty("is_goodwill_dp") var isGoodWillDp: Boolean = false,
    @JsonProperty("mid_week_dp_days") var midWeekDpDays: String? = null,
    @JsonProperty("is_renewable_after_term_expiry") var isRenewableAfterTermExpiry: Boolean = false,
    @JsonProperty("renewal_date") var renewalDate: String? = null,
    @JsonProperty("renewal_price") var renewalPrice: String? = null,
    @JsonProperty("next_installment_price") var nextInstallmentPrice: String? = null,
    @JsonProperty("next_payment_date") var nextPaymentDate: String? = null,
    @JsonProperty("term_end_date") var termEndDate: String? = null,
    @JsonProperty("is_installment_active") var isInstallmentActive: Boolean = false,
    @JsonProperty("user_auto_renew_option") var userAutoRenewOption: Boolean = false,
    @JsonProperty("unattended_dp_type") var unattendedDPType: String? = null,
    @JsonProperty("is_unattended_dp") var isUnattendedDp: Boolean = false,
) :Parcelable{
    // Returns 0 because the parcel holds only strings and ints and no file descriptors.
    override fun describeContents(): Int = 0

    // Writes the fields in declaration order; writeString accepts null, so the nullable strings
    // need no presence flag of their own.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(dpPromotionId)
        out.writeString(name)
        out.writeString(status)
        out.writeString(startDate)
        out.writeString(endDate)
        out.writeString(price)
        // Booleans are stored as ints, with 1 for true and 0 for false, because createFromParcel
        // turns each one back into a Boolean by testing the int against 0.
        out.writeInt(if (orderQualifiedforDp) 1 else 0)
        out.writeString(passDuration)
        out.writeString(dpMinSpendAmount)
        out.writeString(passType)
        // Written as a raw int, so the default of 0 round-trips unchanged, and so does any
        // negative value.
        out.writeInt(totalInstallments)
        out.writeInt(if (isMidWeekDp) 1 else 0)
        out.writeInt(if (isGoodWillDp) 1 else 0)
        // This string sits between two boolean ints, so moving it shifts every later read onto the
        // wrong type.
        out.writeString(midWeekDpDays)
        out.writeInt(if (isRenewableAfterTermExpiry) 1 else 0)
        out.writeString(renewalDate)
        out.writeString(renewalPrice)
        out.writeString(nextInstallmentPrice)
        out.writeString(nextPaymentDate)
        out.writeString(termEndDate)
        out.writeInt(if (isInstallmentActive) 1 else 0)
        out.writeInt(if (userAutoRenewOption) 1 else 0)
        out.writeString(unattendedDPType)
        // This must stay the last write, because createFromParcel reads this flag last.
        out.writeInt(if (isUnattendedDp) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActiveDpPromotionsInProfile> {
            // Kotlin evaluates named arguments in the order they are written here, so the reads
            // follow exactly the sequence of writeToParcel. For example, if isMidWeekDp was
            // written as 1 and isGoodWillDp as 0, they come back as true and false. Swapping two
            // lines would hand a string slot to an int read.
            override fun createFromParcel(parcel: Parcel) = ActiveDpPromotionsInProfile(
                dpPromotionId = parcel.readString(),                           // dp_promotion_id
                name = parcel.readString(),                                    // name
                status = parcel.readString(),                                  // status
                startDate = parcel.readString(),                               // start_date
                endDate = parcel.readString(),                                 // end_date
                price = parcel.readString(),                                   // price
                orderQualifiedforDp = parcel.readInt() != 0,                   // order_qualified_for_dp
                passDuration = parcel.readString(),                            // pass_duration
                dpMinSpendAmount = parcel.readString(),                        // dp_min_spend_amount
                passType = parcel.readString(),                                // pass_type
                totalInstallments = parcel.readInt(),                          // total_installments
                isMidWeekDp = parcel.readInt() != 0,                           // is_mid_week_dp
                isGoodWillDp = parcel.readInt() != 0,                          // is_goodwill_dp
                midWeekDpDays = parcel.readString(),                           // mid_week_dp_days
                isRenewableAfterTermExpiry = parcel.readInt() != 0,            // is_renewable_after_term_expiry
                renewalDate = parcel.readString(),                             // renewal_date
                renewalPrice = parcel.readString(),                            // renewal_price
                nextInstallmentPrice = parcel.readString(),                    // next_installment_price
                nextPaymentDate = parcel.readString(),                        // next_payment_date
                termEndDate = parcel.readString(),                            // term_end_date
                isInstallmentActive = parcel.readInt() != 0,                  // is_installment_active
                userAutoRenewOption = parcel.readInt() != 0,                   // user_auto_renew_option
                unattendedDPType = parcel.readString(),                       // unattended_dp_type
                isUnattendedDp = parcel.readInt() != 0                        // is_unattended_dp
            )
            // Returns an array of the requested size with every slot null, which the framework
            // then fills with instances.
            override fun newArray(size: Int): Array<ActiveDpPromotionsInProfile?> =
                arrayOfNulls(size)
        }
    }
}
