package com.zalmelix.android.orders.orders.view.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

/**
 * Identifies items by orderId and compares contents by equality, so field changes under the same id trigger a rebind.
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
        return oldState == newState
    }
}
