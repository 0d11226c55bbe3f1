/*
 * Holds one applied voucher's account id and discount amount. The values are read from JSON by
 * Jackson and passed between Android components as a Parcelable. writeToParcel and CREATOR must
 * keep the same order: the id first, then an int flag, then the amount only when the flag is
 * nonzero.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields, and any field named stability, are skipped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class AppliedVoucher(
    @JsonProperty("discountAccountId") val discountAccountId: String?,
    @JsonProperty("discountAmount") val discountAmount: Double?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(discountAccountId)
        // A leading 1/0 flag marks whether an amount follows
        discountAmount?.let {
            out.writeInt(1)
            out.writeDouble(discountAmount)
        } ?: out.writeInt(0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AppliedVoucher> =
            object : Parcelable.Creator<AppliedVoucher> {
                override fun createFromParcel(parcel: Parcel): AppliedVoucher {
                    return AppliedVoucher(
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readDouble() else null
                    )
                }

                override fun newArray(size: Int): Array<AppliedVoucher?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
