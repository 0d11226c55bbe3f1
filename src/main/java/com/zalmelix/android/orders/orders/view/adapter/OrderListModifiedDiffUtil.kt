package com.zalmelix.android.orders.orders.view.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

/**
 * List diff that matches identity on orderId and content on the whole order.
 */
class OrderListModifiedDiffUtil(private val oldList: List<ViewOrderResponse.Order>, private val newList: List<ViewOrderResponse.Order>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemAndContentSame(oldList[oldItemPosition], newList[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    /** * This will only check order identity
     */
    private fun areItemAndContentSame(
        oldItem: ViewOrderResponse.Order,
        newItem: ViewOrderResponse.Order
    ): Boolean {
        return if (newItem.orderId.isNullOrEmpty()) {
            false
        } else {
            // Content is not compared here; areContentsTheSame compares the whole order.
            oldItem.orderId == newItem.orderId
        }
    }
}
