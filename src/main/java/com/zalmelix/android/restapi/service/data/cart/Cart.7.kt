/*
 * Models a cart response that Jackson reads from JSON and that Android can pass between components
 * as a Parcelable. Every property is nullable with a default, so an absent key leaves null, or 0.0
 * for total and maxSpendLimit. Unknown keys and the "stability" key are skipped rather than
 * failing.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the parceling code from the constructor properties, so each nested type such as
 * CartItems or Voucher must itself be parcelable.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Cart(
    @field:JsonProperty(CART_ITEMS) val cartItems: List<CartItems>? = null,
    @field:JsonProperty(TOTAL) val total: Double? = 0.0,
    @field:JsonProperty(ASSOCIATED_WITH_RECIPE) val associatedWithRecipe: Boolean? = null,
    @field:JsonProperty(MAX_SPEND_LIMIT) val maxSpendLimit: Double? = 0.0,
    @field:JsonProperty(TRACE_ID) val traceId: String? = null,
    @field:JsonProperty(VOUCHER_USAGE_INFO) val vouchers: List<Voucher?>? = null,
    @field:JsonProperty(PRICE_CHECK) val priceCheck: PriceCheck? = null,
    @field:JsonProperty(AGE_VERIFICATION_REQUIRED) val ageVerificationRequired: Boolean? = null,
    @field:JsonProperty(REMOVED_CART_ITEMS) val removedCartItems: List<RemovedItem>? = null,
    @field:JsonProperty(DLP_REQUIRED) val dlpRequired: Boolean? = null,
    @field:JsonProperty(ORDER_FULFILLMENT_DETAILS) val orderFulfillmentDetails: OrderFulfillmentDetails? = null
) : Parcelable {
}
