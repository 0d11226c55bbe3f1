/*
 * Jackson binds order-level flags, messages and amounts into this class, ignoring unknown keys and
 * any "stability" key. Most values are strings, even ones such as allowCardEdit; only
 * sdrsTotalPrice and refundAvailable are typed. The Parcel carries all twelve fields by position,
 * so writeToParcel and CREATOR must list them in the same order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** Order-level attributes of an order record. */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class OrderCustomAttributes(
    @JsonProperty("fulfillmentType") val fulfillmentType: String? = null,
    @JsonProperty("authStatus") val authStatus: String? = null,
    @JsonProperty("storeId") val storeId: String? = null,
    @JsonProperty("sdrsTotalPrice") val sdrsTotalPrice: Double? = null,
    @JsonProperty("refundAvailable") val refundAvailable: Boolean? = null,
    @JsonProperty("refundAvailabilityPeriod") val refundAvailabilityPeriod: String? = null,
    @JsonProperty("amendedOrderID") val amendedOrderID: String? = null,
    @JsonProperty("authStatusMsg") val authStatusMsg: String? = null,
    @JsonProperty("authFailureReason") val authFailureReason: String? = null,
    @JsonProperty("paymentStatusMsg") val paymentStatusMsg: String? = null,
    @JsonProperty("allowCardEdit") val allowCardEdit: String? = null,
    @JsonProperty("minOrderAmount") val minOrderAmount: String? = null
) : Parcelable {

    /**
     * Strings are written in constructor order, so CREATOR can rebuild the object by passing the
     * values back by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fulfillmentType)
        parcel.writeString(authStatus)
        parcel.writeString(storeId)
        // The nullable Double and Boolean go through writeValue, which records their type, so a
        // missing value reads back as null instead of 0 or false.
        parcel.writeValue(sdrsTotalPrice)
        parcel.writeValue(refundAvailable)
        parcel.writeString(refundAvailabilityPeriod)
        parcel.writeString(amendedOrderID)
        parcel.writeString(authStatusMsg)
        parcel.writeString(authFailureReason)
        parcel.writeString(paymentStatusMsg)
        parcel.writeString(allowCardEdit)
        parcel.writeString(minOrderAmount)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCustomAttributes> = object : Parcelable.Creator<OrderCustomAttributes> {
            // The twelve reads match the writes slot for slot; inserting a field on only one side
            // makes every later value land in the wrong property.
            override fun createFromParcel(source: Parcel) = OrderCustomAttributes(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readValue(Double::class.java.classLoader) as Double?,
                source.readValue(Boolean::class.java.classLoader) as Boolean?,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )

            // Arrays start with every slot null.
            override fun newArray(size: Int): Array<OrderCustomAttributes?> = arrayOfNulls(size)
        }
    }
}
