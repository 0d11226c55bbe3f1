/*
 * Carries a refund record for an order. Jackson maps it from JSON by property name, and Android
 * parcels it. The parcel holds a presence flag, then MoneyType's own layout when an amount exists,
 * then status and reason; createFromParcel reads them back in that order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

public data class OrderRefund(
    @JsonProperty("refundAmount")
    public val refundAmount: MoneyType?,
    @JsonProperty("status")
    public val status: String?,
    @JsonProperty("reason")
    public val reason: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (refundAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // MoneyType writes its own fields at this point, so the reader must consume exactly
            // those before it reads status.
            refundAmount.writeToParcel(parcel, flags)
        }
        parcel.writeString(status)
        parcel.writeString(reason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderRefund> {
        override fun createFromParcel(parcel: Parcel): OrderRefund {
            return OrderRefund(
                if (parcel.readInt() == 0) null else MoneyType.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OrderRefund?> {
            return arrayOfNulls(size)
        }
    }
}
