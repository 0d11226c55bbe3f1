/*
 * Lets a paged adapter treat rows with the same orderID as one item, and redraw a matched row only
 * when its whole OrderRowState is unequal.
 */
package com.zalmelix.android.orders.utils

import androidx.recyclerview.widget.DiffUtil
import com.zalmelix.android.orders.orders.model.OrderRowState

class OrderListDiffUtil : DiffUtil.ItemCallback<OrderRowState>() {
    override fun areItemsTheSame(oldState: OrderRowState, newState: OrderRowState): Boolean {
        return oldState.orderID == newState.orderID
    }

    override fun areContentsTheSame(oldState: OrderRowState, newState: OrderRowState): Boolean {
        return oldState == newState
    }
}
