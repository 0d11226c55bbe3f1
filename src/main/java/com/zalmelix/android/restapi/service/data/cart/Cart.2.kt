/*
 * Holds one cart snapshot that Jackson reads from JSON with short keys such as "ct" and "lis", and
 * that Android can pass between components as a Parcelable. The required totals, counts, metadata
 * and update time have no defaults, so the JSON must supply them, while optional fields fall back
 * to null or 0.0 and line items to an empty mutable list.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties, so any new property needs a
 * type that Parcelize can write. Unknown JSON keys and "stability" are skipped rather than failing
 * the read.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Cart(
    @JsonProperty("id")
    val id: String?,
    @JsonProperty("rf")
    val receiptFileName: String? = null,
    @JsonProperty("edn")
    val estimatedDeliveryNumber: String? = null,
    @JsonProperty("ms")
    val mfcSubPromoUrl: String? = null,
    @JsonProperty("mc")
    val mfcSlotCancelUrl: String? = null,
    @JsonProperty("cbdt")
    val categorisedBookingDate: List<Boolean>? = null,
    @JsonProperty("dft")
    val deliveryFeeThreshold: Double? = 0.0,
    @JsonProperty("odop")
    val orderDetailsVersion: String? = null,
    @JsonProperty("oid")
    val orderDetailId: String?,
    @JsonProperty("ct")
    val cartTotal: Double,
    @JsonProperty("fee")
    val feeTotal: Double,
    @JsonProperty("it")
    val itemTotal: Double,
    @JsonProperty("cpt")
    val couponsTotal: Double? = null,
    @JsonProperty("cfdt")
    val cartFeesDiscountedTotal: Double? = null,
    @JsonProperty("qt")
    val quantityTotal: Int,
    @JsonProperty("iq")
    val totalItemQuantity: Int,
    @JsonProperty("md")
    val metaData: CartMetaData,
    @JsonProperty("lis")
    val lineItems: MutableList<LineItem> = mutableListOf(),
    @JsonProperty("cd")
    val timeUpdated: String,
    @JsonProperty("closet")
    val closedAccess: DeliveryClosedAccess?,
    @JsonProperty("diw")
    val deliveryInfoWriteIn: DeliveryInfoWriteIn?
) : Parcelable {
}
