/*
 * Immutable holder of one order's display fields, all Strings, plus an OrdersApi; the generated
 * equals and copy cover all ten properties.
 */
package com.zalmelix.android.orders.wismo.model

import com.zalmelix.android.orders.api.OrdersApi

data class WismoModel(
    val ordersApi: OrdersApi, val orderStatus: String, val orderStatusText: String,
    val orderNumber: String, val orderTotal: String, val orderAddress: String,
    val orderType: String, val orderDeliveryDate: String,
    val orderDeliveryTime: String, val isAmendable: String
)
