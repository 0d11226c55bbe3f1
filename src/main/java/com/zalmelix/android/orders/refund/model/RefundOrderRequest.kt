/*
 * Models the JSON body of an order refund request as nested Parcelable data classes:
 * RefundOrderRequest wraps Data, which wraps Refund, which holds the order id, refund mode and a
 * list of Items. Jackson builds each level through its annotated constructor, and @Parcelize lets
 * the same objects pass between Android components.
 */
package com.zalmelix.android.orders.refund.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.PropertyNamingStrategies
import com.fasterxml.jackson.databind.annotation.JsonNaming
import kotlinx.android.parcel.Parcelize

/**
 * Properties are var, so a caller can start from an empty request and set fields later, such as
 * data.refund.orderId.
 */
@Parcelize
data class RefundOrderRequest @JsonCreator constructor(
        @JsonProperty("data")
        var data: Data = Data()
) : Parcelable {
    /**
     * Data only supplies the "data" wrapper level and holds nothing but refund.
     */
    @Parcelize
    data class Data @JsonCreator constructor(
            @JsonProperty("refund")
            var refund: Refund = Refund()
    ) : Parcelable {
        /**
         * Serialised as {"data":{"refund":{...}}}. Each level defaults to an empty instance, so an
         * absent "data" or "refund" key yields empty values rather than null.
         */
        // Jackson writes the getters' names, not the constructor's, so they are named snake_case too
        @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy::class)
        @Parcelize
        data class Refund @JsonCreator constructor(
                @JsonProperty("items")
                var items: List<Item> = listOf(),
                @JsonProperty("order_id")
                var orderId: String = "",
                @JsonProperty("refund_mode")
                var refundMode: String = ""
        ) : Parcelable {
            /**
             * useBy is the only nullable field here, while quantityToRefund stays 0 unless set.
             */
            @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy::class)
            @Parcelize
            data class Item @JsonCreator constructor(
                    @JsonProperty("comment")
                    var comment: String = "",
                    @JsonProperty("use_by")
                    var useBy: String? = "",
                    @JsonProperty("item_id")
                    var itemId: String = "",
                    @JsonProperty("quantity_to_refund")
                    var quantityToRefund: Int = 0,
                    @JsonProperty("reason_code")
                    var reasonCode: String = "",
                    @JsonProperty("sku_id")
                    var skuId: String = ""
            ) : Parcelable
        }
    }
}
