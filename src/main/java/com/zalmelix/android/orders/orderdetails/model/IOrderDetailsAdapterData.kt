/*
 * Common contract for order-details adapter entries, each exposing an integer type.
 */
package com.zalmelix.android.orders.orderdetails.model

interface IOrderDetailsAdapterData {
    val type: Int
}
