/*
 * Describes the JSON shape of a refund request response for Jackson: the top-level object holds
 * optional data and errors, data holds one refund, the refund lists items, and each item lists its
 * refund details. Every class carries the same ignore annotation. Every constructor parameter has
 * a default, so Kotlin also generates a no-argument constructor for each class.
 */
package com.zalmelix.android.orders.refund.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing deserialization, and a property named stability
 * is ignored both when reading and when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RequestedRefundResponse(
    @JsonProperty("data") val data: Data? = Data(),
    @JsonProperty("errors") val errors: List<Error>? = listOf()
) {
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Data(
        @JsonProperty("refund") val refund: Refund? = Refund()
    ) {
        /**
         * deliveryDate and orderId are the only non-nullable properties in the whole tree.
         */
        @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
        data class Refund(
            @JsonProperty("delivery_date") val deliveryDate: String = "",
            @JsonProperty("items") val items: List<Item>? = listOf(),
            @JsonProperty("order_id") val orderId: String = ""
        ) {
            @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
            data class Item(
                @JsonProperty("category") val category: String? = "",
                @JsonProperty("item_id") val itemId: String? = "",
                @JsonProperty("ordered_quantity") val orderedQuantity: Int? = 0,
                @JsonProperty("product_code") val productCode: String? = "",
                @JsonProperty("product_name") val productName: String? = "",
                @JsonProperty("refund_details") val refundDetails: List<RefundDetail>? = listOf(),
                @JsonProperty("sku_id") val skuId: String? = "",
                @JsonProperty("sku_size") val skuSize: String? = "",
                @JsonProperty("is_sdrs") val isSdrs: Boolean? = false
            ) {
                /**
                 * The JSON key reason_description is read into the property reason, unlike the
                 * other fields, whose names mirror their keys.
                 */
                @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"]) data class RefundDetail(
                    @JsonProperty("reason_description") val reason: String? = "",
                    @JsonProperty("refunded_qty") val refundedQty: Int? = 0,
                    @JsonProperty("status") val status: String? = ""
                )
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"]) data class Error(
        @JsonProperty("code") val code: String? = "", @JsonProperty("message") val message: String? = ""
    )
}
