/*
 * Carries an order's promotion total and subtotal, both nullable, parsed from JSON by Jackson and
 * passed through Android parcels. Each amount is written behind a presence flag, and the companion
 * CREATOR reads the amounts back in the same order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class OrderTotals(
    @JsonProperty("promotionTotal") val promotionTotal: MoneyType?,
    @JsonProperty("orderSubTotal") val orderSubTotal: MoneyType?
) : Parcelable {
    /**
     * The reads must match the write order in writeToParcel: promotionTotal first, then
     * orderSubTotal.
     */
    constructor(parcel: Parcel) : this(
        readMoneyType(parcel),
        readMoneyType(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeMoneyType(parcel, promotionTotal, flags)
        writeMoneyType(parcel, orderSubTotal, flags)
    }

    // Each value is preceded by a presence flag: 0 for null, 1 followed by the value
    private fun writeMoneyType(parcel: Parcel, value: MoneyType?, flags: Int) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderTotals> {
        override fun createFromParcel(parcel: Parcel): OrderTotals {
            return OrderTotals(parcel)
        }

        override fun newArray(size: Int): Array<OrderTotals?> {
            return arrayOfNulls(size)
        }

        /**
         * A flag of 0 yields null, and any other flag means a MoneyType follows and is rebuilt by
         * MoneyType.CREATOR.
         */
        private fun readMoneyType(parcel: Parcel): MoneyType? {
            return if (parcel.readInt() == 0) null else MoneyType.CREATOR.createFromParcel(parcel)
        }
    }
}
