/*
 * Carries a purchase order id, an optional order total and nested payment details, serialized by
 * Jackson under snake_case keys and also passable through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must keep the same layout: the id string, a 0/1 presence flag, the
 * total if present, then the payment details' own fields.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped, and a property named stability is ignored in both directions.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class CreateJwtDataRequest (

    @get:JsonProperty("purchase_order_id")
    var purchaseOrderId: String? = null,

    @get:JsonProperty("order_total")
    var orderTotal: Double? = null,

    @get:JsonProperty("payment")
    var paymentDetails : CreateJwtPaymentDetails
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(purchaseOrderId)
        // The flag lets a null total survive the round trip: null writes just 0, while 12.5 writes
        // 1 then 12.5.
        if (orderTotal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(orderTotal!!)
        }
        // The details are appended inline rather than through writeParcelable, so the reader calls
        // the nested CREATOR directly after the total.
        paymentDetails.writeToParcel(dest,flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CreateJwtDataRequest> = object : Parcelable.Creator<CreateJwtDataRequest> {
            override fun createFromParcel(parcel: Parcel) : CreateJwtDataRequest {
                return CreateJwtDataRequest(
                    purchaseOrderId = parcel.readString(),
                    orderTotal = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    paymentDetails = CreateJwtPaymentDetails.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<CreateJwtDataRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
