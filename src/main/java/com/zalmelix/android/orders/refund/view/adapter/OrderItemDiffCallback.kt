package com.zalmelix.android.orders.refund.view.adapter

import androidx.recyclerview.widget.DiffUtil

import com.zalmelix.android.orders.refund.model.SelectedOrderItem

/**
 * One row per ordered item: the same item id is the same row; any changed field redraws it.
 */
class OrderItemDiffCallback : DiffUtil.ItemCallback<SelectedOrderItem>() {

    override fun areItemsTheSame(oldItem: SelectedOrderItem, newItem: SelectedOrderItem) =
        oldItem.itemId == newItem.itemId

    override fun areContentsTheSame(oldItem: SelectedOrderItem, newItem: SelectedOrderItem) =
        oldItem == newItem
}
