/*
 * Holds the display text for one order row; equality and hashing both come from all five string
 * fields.
 */
package com.zalmelix.android.orders.orders.model

data class OrderRowState(
    val date: String,
    val orderID: String,
    val slotType: String,
    val orderStatus: String,
    val orderCost: String
) {
    // field-based hash, consistent with field-based equality
    override fun hashCode(): Int = listOf(date, orderID, slotType, orderStatus, orderCost).hashCode()
}
