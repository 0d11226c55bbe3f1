package com.zalmelix.android.orders.orders.view.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

/**
 * Compares by orderId only, so field changes under the same id do not trigger a rebind.
 */
class OrderListTabletDiffUtil : DiffUtil.ItemCallback<ViewOrderResponse.Order>() {

    override fun areItemsTheSame(
        oldState: ViewOrderResponse.Order,
        newState: ViewOrderResponse.Order
    ): Boolean {
        // Two orders with null ids are considered the same item here.
        return oldState.orderId == newState.orderId
    }

    override fun areContentsTheSame(
        oldState: ViewOrderResponse.Order,
        newState:
        ViewOrderResponse.Order
    ): Boolean {
        return oldState.orderId == newState.orderId
    }
}
