/*
 * Carries loyalty totals and the list of applied vouchers, parsed by Jackson and sent through
 * Parcels. Each field is written as a 0/1 presence flag and then its value, so null stays distinct
 * from 0.0 or from an empty list. The voucher list adds a count before the vouchers, and
 * AppliedVoucher writes each voucher itself. createFromParcel must consume the values in exactly
 * the write order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(
    ignoreUnknown = true, value = ["stability"]
)
data class LoyaltyDisplayed(@JsonProperty("totalLoyaltyPoints") val totalLoyaltyPoints: Double?,
                       @JsonProperty("totalLoyaltyDiscount") val totalLoyaltyDiscount: Double?,
                       @JsonProperty("appliedVouchers") val appliedVouchers: List<AppliedVoucher>?) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (totalLoyaltyPoints == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(totalLoyaltyPoints)
        }
        if (totalLoyaltyDiscount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(totalLoyaltyDiscount)
        }
        if (appliedVouchers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The count tells the reader how many nested vouchers to read; for example, two
            // vouchers write 1, 2, then both vouchers' fields.
            out.writeInt(appliedVouchers.size)
            for (voucher in appliedVouchers) run { voucher.writeToParcel(out, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoyaltyDisplayed> {
        override fun createFromParcel(parcel: Parcel): LoyaltyDisplayed {
            return LoyaltyDisplayed(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else run {
                        // A list written as 1, 0 reads back as an empty list, not null.
                        val count = parcel.readInt()
                        val vouchers = ArrayList<AppliedVoucher>(count)
                        for (index in 0 until count) vouchers.add(AppliedVoucher.CREATOR.createFromParcel(parcel))
                        vouchers
                    }
            )
        }

        override fun newArray(size: Int): Array<LoyaltyDisplayed?> {
            return arrayOfNulls(size)
        }
    }
}
