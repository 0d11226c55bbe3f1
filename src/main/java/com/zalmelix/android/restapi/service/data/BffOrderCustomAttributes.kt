/*
 * Carries order-level attributes decoded from JSON, mostly string flags and messages plus an
 * optional deposit total, and flattens them into a Parcel and back. The ten strings are written
 * and read in declaration order, then the Double follows behind a presence marker, so
 * writeToParcel and createFromParcel must be changed together.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unmapped JSON keys, and "stability" explicitly, are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffOrderCustomAttributes(
    @JsonProperty("authStatus") val authStatus: String?,
    @JsonProperty("authStatusMsg") val authStatusMsg: String?,
    @JsonProperty("authFailureReason") val authFailureReason: String?,
    @JsonProperty("paymentStatusMsg") val paymentStatusMsg: String?,
    @JsonProperty("allowCardEdit") val allowCardEdit: String?,
    @JsonProperty("amendedOrderID") val amendedOrderID: String?,
    @JsonProperty("refundAvailable") val refundAvailable: String?,
    @JsonProperty("refundAvailabilityPeriod") val refundAvailabilityPeriod: String?,
    @JsonProperty("minOrderAmount") val minOrderAmount: String?,
    @JsonProperty("fulfillmentType") val fulfillmentType: String?,
    @JsonProperty("sdrs_total_deposit_price") val sdrsTotalPrice: Double? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authStatus)
        parcel.writeString(authStatusMsg)
        parcel.writeString(authFailureReason)
        parcel.writeString(paymentStatusMsg)
        parcel.writeString(allowCardEdit)
        parcel.writeString(amendedOrderID)
        parcel.writeString(refundAvailable)
        parcel.writeString(refundAvailabilityPeriod)
        parcel.writeString(minOrderAmount)
        parcel.writeString(fulfillmentType)
        // writeDouble has no null form, so a 0/1 marker int comes first: null writes only 0, while
        // 4.5 writes 1 and then 4.5.
        if (sdrsTotalPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(sdrsTotalPrice)
        }
    }

    companion object CREATOR : Parcelable.Creator<BffOrderCustomAttributes> {
        /**
         * The final readInt consumes that marker; any nonzero value means a double follows,
         * otherwise sdrsTotalPrice stays null and nothing more is read.
         */
        override fun createFromParcel(parcel: Parcel): BffOrderCustomAttributes {
            return BffOrderCustomAttributes(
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
                parcel.readInt().let { if (it != 0) parcel.readDouble() else null }
            )
        }

        override fun newArray(size: Int): Array<BffOrderCustomAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
