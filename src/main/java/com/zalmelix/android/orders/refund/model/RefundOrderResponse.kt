/*
 * Jackson maps a refund-order JSON response onto nested data classes: the root holds Data, which
 * holds one Refund, whose Items each carry their refund details, summary and reasons. Every class
 * ignores unknown JSON keys, so extra server fields do not break parsing. Every class is
 * Parcelable through @Parcelize, so the whole tree can be put in a Bundle or Intent.
 */
package com.zalmelix.android.orders.refund.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

/**
 * Root of the response; errors is nullable, while data is declared non-null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class RefundOrderResponse(
    @JsonProperty("data") val data: Data,
    @JsonProperty("errors") val errors: List<Error>?
) : Parcelable {
    /**
     * Both code and message are nullable, so callers must handle either being absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Parcelize
    data class Error(
        @JsonProperty("code")
        val code: String?,
        @JsonProperty("message")
        val message: String?
    ) : Parcelable

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Parcelize
    data class Data(
        @JsonProperty("refund") val refund: Refund
    ) : Parcelable

    /**
     * The two flags are non-null Booleans, while the order fields and items list are nullable.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Parcelize
    data class Refund(
        @JsonProperty("order_id") val orderId: String?,
        @JsonProperty("delivery_date") val deliveryDate: String?,
        @JsonProperty("is_last_refund") val isLastRefund: Boolean,
        @JsonProperty("is_comments_required") val isCommentsRequired: Boolean,
        @JsonProperty("items") val items: List<Item>?,
    ) : Parcelable

    /**
     * Quantities and canRefund are non-null primitives; searchRatio is the only var in these
     * classes and defaults to 0, and because it is a data class property, changing it also changes
     * equals and hashCode.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Parcelize
    data class Item(
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("item_id") val itemId: String?,
        @JsonProperty("product_code") val productCode: String?,
        @JsonProperty("product_name") val productName: String?,
        @JsonProperty("category") val category: String?,
        @JsonProperty("sku_size") val skuSize: String?,
        @JsonProperty("ordered_quantity") val orderedQuantity: Int,
        @JsonProperty("uom") val uom: String?,
        @JsonProperty("weight") val weight: String?,
        @JsonProperty("can_refund") val canRefund: Boolean,
        @JsonProperty("image_url") val imageUrl: String?,
        @JsonProperty("refund_eligible_quantity") val refundEligibleQuantity: Int,
        @JsonProperty("refund_details") val refundDetails: List<RefundDetails>?,
        @JsonProperty("refund_summary") val refundSummary: RefundSummary?,
        @JsonProperty("refund_reasons") val refundReasons: List<RefundReasons>?,
        @JsonProperty("search_ratio") var searchRatio: Int = 0,
    ) : Parcelable

    /**
     * Unlike the Int counts on Item, quantity here is nullable.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Parcelize
    data class RefundSummary(
        @JsonProperty("quantitiy") val quantity: Int?,
        @JsonProperty("refund_message") val refundMessage: String?,
        @JsonProperty("refund_status") val refundStatus: String?
    ) : Parcelable

    /**
     * One entry per recorded refund on an item, each with a non-null refunded quantity.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Parcelize
    data class RefundDetails(
        @JsonProperty("refunded_qty") val refundedQty: Int,
        @JsonProperty("status") val status: String?,
        @JsonProperty("reason_description") val reasonDescription: String?,
        @JsonProperty("reason") val reason: String?,
    ) : Parcelable

    /**
     * A reason code paired with its readable description.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Parcelize
    data class RefundReasons(
        @JsonProperty("reason_code") val reasonCode: String?,
        @JsonProperty("reason_description") val reasonDescription: String?
    ) : Parcelable
}
