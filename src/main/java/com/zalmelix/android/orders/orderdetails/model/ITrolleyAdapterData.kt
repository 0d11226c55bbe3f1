/*
 * Tags a trolley list row with the TrolleyRowType the adapter uses to choose layout and binding.
 */
package com.zalmelix.android.orders.orderdetails.model

interface ITrolleyAdapterData {
    val type:TrolleyRowType
}
