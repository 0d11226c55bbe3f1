/*
 * Shows a paged list of orders in a RecyclerView and reports a tapped row's order ID through the
 * supplied callback. Each order row binds its state to the generated row binding, then colours and
 * strikes through text according to the order status. While more pages may still arrive, the final
 * position is drawn as a loading row. The owner calls setLastOrderReached to turn that loading row
 * on or off.
 */
package com.zalmelix.android.orders.orders.view.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.OrderListEntryBinding
import com.zalmelix.android.orders.orders.model.OrderRowState
import com.zalmelix.android.orders.utils.OrderListDiffUtil

class OrderListAdapter(private val onItemClick: (String) -> Unit) :
        PagedListAdapter<OrderRowState, RecyclerView.ViewHolder>(OrderListDiffUtil()) {

    /**
     * While false, the last position uses the loading layout; while true, every position uses an
     * order row.
     */
    private var lastOrderReached: Boolean = false

    companion object {
        private const val TYPE_LOADING_ENTRY = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 1 inflates the loading layout, and any other type inflates an order row.
        return if (viewType == TYPE_LOADING_ENTRY) {
            LoadingViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.store_list_loading_entry, parent, false))
        } else {
            val itemBinding = OrderListEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return OrderListViewHolder(itemBinding, parent.context, onItemClick)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with 10 items and lastOrderReached false, position 9 returns 1 and
        // positions 0–8 return the default type, which is 0.
        return if(position == itemCount-1 && !lastOrderReached) {
            TYPE_LOADING_ENTRY
        }
        else{
            super.getItemViewType(position)
        }
    }

    /**
     * Loading holders need no binding, so only order rows are filled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderListViewHolder) {
            // getItem can return null at an unloaded position, so an all-empty state is bound
            // instead.
            holder.bindTo(getItem(position) ?: OrderRowState("","","","",""))
        }
    }

    class OrderListViewHolder(private val binding: OrderListEntryBinding, val context: Context,
                              private val onItemClick: (String) -> Unit) : RecyclerView.ViewHolder(binding.root) {

        fun bindTo(orderState: OrderRowState) {

            binding.rowState = orderState

            val textColorPrimary = ContextCompat.getColor(context, R.color.black)
            val textColorSecondary = ContextCompat.getColor(context, R.color.almost_black)
            val textColorCancelled = ContextCompat.getColor(context, R.color.dark_grey)
            val textColorStatus = ContextCompat.getColor(context, R.color.asda_dark_green)

            // The status must match the text exactly. Cancelled orders are all grey and struck
            // through. Delivered orders keep the status in the primary colour, and any other
            // status gets the status colour.
            when(orderState.orderStatus){
                "Order Cancelled" -> setOrderTextColor(binding,true,textColorCancelled, textColorCancelled, textColorCancelled)
                "Order Delivered" -> setOrderTextColor(binding,false, textColorPrimary, textColorPrimary, textColorSecondary)
                else -> setOrderTextColor(binding,false, textColorPrimary, textColorStatus, textColorSecondary)
            }

            // The listener is set on every bind, so a recycled row reports the ID of its current
            // order.
            binding.root.setOnClickListener { onItemClick.invoke(orderState.orderID) }
        }

        /**
         * The default for isStrikeThrough has no effect, because the colour arguments after it
         * must still be passed by position.
         */
        fun setOrderTextColor(binding: OrderListEntryBinding, isStrikeThrough: Boolean = false,
                              primaryTextColor: Int, statusTextColor: Int, sctTextColor: Int) {
            with(binding) {
                orderStatus.setTextColor(statusTextColor)

                slotType.setTextColor(primaryTextColor)

                // Paint flags are replaced entirely: strike-through only, or none
                dateText.setTextColor(primaryTextColor)
                dateText.paintFlags = if (isStrikeThrough) Paint.STRIKE_THRU_TEXT_FLAG else 0

                orderId.setTextColor(primaryTextColor)
                orderId.paintFlags = if (isStrikeThrough) Paint.STRIKE_THRU_TEXT_FLAG else 0

                orderCost.setTextColor(sctTextColor)
                orderCost.paintFlags = if (isStrikeThrough) Paint.STRIKE_THRU_TEXT_FLAG else 0
            }
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * No change is sent to the adapter here, so the new value appears only when the RecyclerView
     * next asks for view types.
     */
    fun setLastOrderReached(isReached: Boolean) { lastOrderReached = isReached }
}
