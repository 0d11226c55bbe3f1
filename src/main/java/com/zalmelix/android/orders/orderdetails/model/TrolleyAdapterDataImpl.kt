/*
 * Pairs a row type with an untyped payload that view holders cast back according to the type.
 */
package com.zalmelix.android.orders.orderdetails.model

class TrolleyAdapterDataImpl<T>(override val type: TrolleyRowType, val data: T) : ITrolleyAdapterData
