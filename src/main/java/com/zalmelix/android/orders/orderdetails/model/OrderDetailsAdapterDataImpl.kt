/*
 * Generic adapter entry that wraps any payload together with its integer type.
 */
package com.zalmelix.android.orders.orderdetails.model

class OrderDetailsAdapterDataImpl<T>(
    override val type: Int,
    val data: T
) : IOrderDetailsAdapterData
