/*
 * Binds paged orders into tablet list cells, with OrderListTabletDiffUtil deciding which entries
 * changed. getItemViewType picks the row type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills only order rows through updateUI. updateUI works out whether the
 * order is cancelled, the status text, the timeline and the accessibility description. The
 * lastOrderReached flag, set from outside via setLastOrderReached, decides whether the final
 * position shows a loading row.
 */
package com.zalmelix.android.orders.orders.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.isVisible
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.ViewOrderListEntryBinding
import com.zalmelix.android.orders.orders.helper.OrderStatusHelper
import com.zalmelix.android.orders.orders.helper.OrdersAccessibilityHelper
import com.zalmelix.android.orders.orders.helper.OrdersHelper
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

class OrderListAdapterTabletModified constructor(private val onItemClick: (order: ViewOrderResponse.Order) -> Unit) :
    PagedListAdapter<ViewOrderResponse.Order, RecyclerView.ViewHolder>(OrderListTabletDiffUtil()) {
    /**
     * While false, the last position is rendered as a loading row instead of its order.
     */
    private var lastOrderReached = false

    class OrderListViewHolder(
        val binding: ViewOrderListEntryBinding,
        val context: Context
    ) : RecyclerView.ViewHolder(binding.root)

    class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_LOADING_ENTRY) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_loading_list_item_tab, parent, false)
            LoadingViewHolder(view)
        } else {
            val view = ViewOrderListEntryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            OrderListViewHolder(view,parent.context)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 20 items and the flag false, position 19 gets type 1 and positions 0 to 18
        // get the default type 0.
        return if (position == itemCount - 1 && !lastOrderReached) {
            TYPE_LOADING_ENTRY
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows are never bound, and a null item from getItem leaves the row unbound.
        if (holder is OrderListViewHolder) {
            getItem(position)?.let {
                updateUI(holder, it)
            }
        }
    }

    /**
     * Nothing is notified here, so rows already on screen keep their type until they are rebound.
     */
    fun setLastOrderReached(isReached: Boolean) {
        this.lastOrderReached = isReached
    }

    private fun updateUI(viewHolder: OrderListViewHolder, order: ViewOrderResponse.Order) {
        // Width and margin are set on every bind because holders are recycled between orders.
        viewHolder.binding.clOrderListParent.maxWidth = viewHolder.binding.clOrderListParent.context.resources.getDimension(R.dimen.dp_288).toInt()
       (viewHolder.binding.clOrderListParent.layoutParams as? RecyclerView.LayoutParams)?.apply {
            marginEnd = 0
            viewHolder.binding.clOrderListParent.layoutParams = this
        }
        viewHolder.binding.root.setOnClickListener { onItemClick.invoke(order) }

        // A null slotDate shows as an empty string; otherwise the timestamp is turned into a long
        // weekday, day, month, year form.
        val slotDate = order.slotDate?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", "EEEE d MMMM yyyy") ?: ""
        viewHolder.binding.tvDate.text = slotDate
        viewHolder.binding.tvOrderIdValue.text = order.orderId
        viewHolder.binding.tvOrderCostValue.text = order.totalOrderCost
        var orderStatus = order.orderStatus.orEmpty()
        val arrivedState = order.actualOrderState.orEmpty()
        val isDelivered = OrderStatusHelper.isDelivered(orderStatus, arrivedState, order)

        val deliveryLabel = OrdersHelper.getDeliveryTypeLabel(order, isDelivered, viewHolder.binding.tvDeliveryType.context)
        val isCNCOrder = OrdersHelper.isCNC(order)

        viewHolder.binding.tvDeliveryType.text = deliveryLabel

        viewHolder.binding.imgExpressOrder.isVisible(order.isExpressOrder)
        // Passed to the accessibility note so the description reflects cancellation.
        var isOrderInCancelledState = false

        // Cancelled when the status matches "Order Cancelled" ignoring case, the arrived state is
        // exactly REJECTED, or it matches Cancelled ignoring case.
        if (orderStatus.equals("Order Cancelled", true) || arrivedState == "REJECTED" || arrivedState.equals("Cancelled", true)) {
            isOrderInCancelledState = true
            // The localized label replaces the raw status and feeds both the timeline and the
            // accessibility note.
            orderStatus = viewHolder.binding.root.context.getString(R.string.order_list_cancelled)
            viewHolder.binding.imgExpressOrder.isVisible(false)
            viewHolder.binding.orderState.visible()
            // For a viewType other than 0 or 1, the delivery group keeps its visibility from the
            // previous bind and the timeline is not synced.
            if (order.viewType == 1){
                viewHolder.binding.groupDeliveryType.gone()
                handleTimeLineView(orderStatus, viewHolder, isCNCOrder)
            }
            else if (order.viewType == 0) {
                viewHolder.binding.groupDeliveryType.visible()
                handleTimeLineView(orderStatus, viewHolder, isCNCOrder)
            }

        } else {
            // When OrdersConfig.cxoCartManager is null, the status becomes an empty string.
            var orderStatusString =
                OrdersConfig.cxoCartManager?.let {
                    OrderStatusHelper.getOrderStatus(
                        viewHolder.binding.root.context,
                        isDelivered,
                        isCNCOrder,
                        order,
                        arrivedState,
                        it
                    )
                } ?: ""

            orderStatus = orderStatusString
            viewHolder.binding.groupDeliveryType.visible()
            if (order.viewType == 0){
                viewHolder.binding.orderState.visible()
                handleTimeLineView(orderStatus, viewHolder, isCNCOrder)
            } else if (order.viewType == 1)
                viewHolder.binding.orderState.gone()

        }
        
        // Built after the branches so it uses the final orderStatus and the cancelled flag.
        viewHolder.binding.clOrderListParent.contentDescription = OrdersAccessibilityHelper.prepareAccessibilityNoteForOrdersList(order, isDelivered, order.viewType, deliveryLabel, isOrderInCancelledState, slotDate, orderStatus, viewHolder.binding.root.context)

    }

    private fun handleTimeLineView(
        orderStatusString: String,
        viewHolder: OrderListViewHolder,
        isCNCOrder: Boolean
    ) {

        // Maps the status text to the state the timeline view understands before syncing it.
        val statusToShow = OrderStatusHelper.getStatusToShow(viewHolder.binding.root.context,orderStatusString)
        viewHolder.binding.orderState.syncOrderState(statusToShow, isCNCOrder, false)
    }

    companion object {
        /**
         * Any type other than this one is inflated as an order row.
         */
        private const val TYPE_LOADING_ENTRY = 1
    }


}
