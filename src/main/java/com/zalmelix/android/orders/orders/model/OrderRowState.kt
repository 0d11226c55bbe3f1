package com.zalmelix.android.orders.orders.model

/**
 * A row's display fields are all preformatted strings.
 */
data class OrderRowState(
    val date: String,
    val orderID: String,
    val slotType: String,
    val orderStatus: String,
    val orderCost: String
) {
    // identity-based hash; equality stays field-based
    override fun hashCode(): Int = super.hashCode()
}
