/*
 * Holds the body of a modify-order request: purchase order id, billing address, payment and
 * browser info, each optional. The @get: targets put the snake_case names on the getters, so the
 * names apply when Jackson writes the object. In a Parcel, the id is written as a plain string.
 * Each nested object is written as an int marker plus its own fields, in the order address,
 * payment, browser info, and createFromParcel must follow that order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.zalmelix.android.restapi.service.data.checkout.BrowserInfo
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability" ])
data class CXOModifyOrderRequestData(
        @get:JsonProperty(value = "purchase_order_id") var purchaseOrderId: String? = null,
        @get:JsonProperty(value = "billing_address") var address: BillingAddressInfo? = null,
        @get:JsonProperty(value = "payment") var payment: PaymentInfo? = null,
        @get:JsonProperty(value = "browser_info") var browserInfo: BrowserInfo? = null
):Parcelable{
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<CXOModifyOrderRequestData>
        {
            override fun createFromParcel(source: Parcel): CXOModifyOrderRequestData
            {
                // Example: with only payment set, the stream is the id string, 0, 1, the payment
                // fields, 0. Reading the arguments in order walks it back the same way.
                return CXOModifyOrderRequestData(
                    source.readString(),
                    if (source.readInt() == 0) null else BillingAddressInfo.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else PaymentInfo.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else BrowserInfo.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<CXOModifyOrderRequestData?> =  arrayOfNulls<CXOModifyOrderRequestData>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(purchaseOrderId)
        if (address == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Here this is the Parcel from with, so the nested object appends to the same stream.
            address!!.writeToParcel(this, flags)
        }
        if (payment == null) {
            writeInt(0)
        } else {
            writeInt(1)
            payment!!.writeToParcel(this, flags)
        }
        if (browserInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            browserInfo!!.writeToParcel(this, flags)
        }
    }
}
