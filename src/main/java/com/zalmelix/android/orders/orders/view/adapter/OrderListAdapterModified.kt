/*
 * Shows a list of orders in a RecyclerView, with header rows, a footer, and an optional loading
 * row after the orders, on top of a base adapter that owns the header and footer rows. Row
 * positions pass through translatePositionToBase to index mOrders, so view types, binding and
 * click callbacks all use the same order index that getOrder expects. New data always goes through
 * updateOrderListItem, which diffs the old list against the new one and shifts each change by the
 * header count. Each order row is bound by updateUI, which picks the status text, the timeline and
 * which groups to show from whether the order is cancelled and whether it is a recent or an older
 * entry.
 */
package com.zalmelix.android.orders.orders.view.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.isVisible
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.ViewOlderOrderListHeaderBinding
import com.zalmelix.android.orders.databinding.ViewOrderListEntryBinding
import com.zalmelix.android.orders.orders.helper.OrderStatusHelper
import com.zalmelix.android.orders.orders.helper.OrdersAccessibilityHelper
import com.zalmelix.android.orders.orders.helper.OrdersHelper
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

class OrderListAdapterModified : HeaderRecyclerViewAdapter() {

    /**
     * Stored through its setter.
     */
    private var mOnInitialItemsLoadedListener: OnInitialItemsLoadedListener? = null
    /**
     * Receives clicks on order rows (as an index into mOrders) and on the older-orders contact
     * link.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Backing list for the order rows. Replaced only by updateOrderListItem and clearData, so
     * notifications always match its contents.
     */
    private val mOrders: MutableList<ViewOrderResponse.Order> = ArrayList()
    /**
     * Starts true, so a loading row is counted before any order arrives. showLoading toggles it.
     */
    private var isLoadingMore = true

    /**
     * The loading row adds one extra position. Example: the base count is 1, there are 5 orders
     * and loading is on, giving 7; the loading row is then position 6, which is 5 + 1 and matches
     * the check in getItemViewType.
     */
    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        return if (isLoadingMore) itemCount + mOrders.size + 1 else itemCount + mOrders.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The base adapter builds its own header and footer holders first. Only a null result
        // falls through to the view types below.
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        if (viewHolder != null) return viewHolder
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_RECENT_ORDER_ENTRY, TYPE_OLDER_ORDER_ENTRY -> {
                val itemBinding = DataBindingUtil.inflate<ViewOrderListEntryBinding>(inflater, R.layout.view_order_list_entry, parent, false)
                OrderItemViewHolder(viewType, itemBinding)
                    .also { holder ->
                        holder.view
                            .setOnClickListener { mOnItemClickListener?.onItemClick(translatePositionToBase(holder.adapterPosition)) }
                    }
            }
            TYPE_OLDER_ORDER_HEADER -> {
                val headerBinding = DataBindingUtil.inflate<ViewOlderOrderListHeaderBinding>(inflater, R.layout.view_older_order_list_header, parent, false)
                OlderOrderHeaderViewHolder(viewType, headerBinding)
                    .also { holder ->
                        holder.binding.setContactUsClick { mOnItemClickListener?.onContactUsClick() }
                    }
            }
            TYPE_RECENT_ORDER_HEADER -> {
                val view = inflater.inflate(R.layout.view_recent_order_list_header, parent, false)
                BaseViewHolder(view, viewType)
            }
            TYPE_LOADING_ENTRY -> {
                val view = inflater.inflate(R.layout.view_loading, parent, false)
                BaseViewHolder(view, viewType)
            }
            else -> BaseViewHolder(inflater.inflate(R.layout.view_error, parent, false), viewType)
        }
    }

    /**
     * Only order entries and the older-orders header are bound here. Other types keep the layout
     * they were inflated with.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, recyclerPosition: Int) {
        val basePosition = translatePositionToBase(recyclerPosition)
        when (holder.itemViewType) {
            TYPE_RECENT_ORDER_ENTRY, TYPE_OLDER_ORDER_ENTRY ->
                holder.apply {
                    updateUI(basePosition, this as OrderItemViewHolder, itemViewType)
                }.let { return }
            // A safe cast, so a holder of another class is skipped rather than throwing.
            TYPE_OLDER_ORDER_HEADER -> (holder as? OlderOrderHeaderViewHolder)?.apply {
                binding.tvOlderOrder.text = binding
                        .root.context
                        .getString(R.string.label_older_than_x_days, OrdersConfig.bootStrapManager?.getBootStrapResponse()?.data?.siteConfig?.recentOrderWithin.toString())
            }.let { return }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // header view types count down from -10
            isHeaderPosition(position) -> -10 - position
            // The footer type is -2 and unknown is -1. These stay apart from header types, which
            // are at most -10, and from the non-negative constants below.
            isFooterPosition(position) -> -2
            // This is the position right after the last order, which is the row that getItemCount
            // adds while loading is on.
            position == ordersCount + super.getItemCount() -> TYPE_LOADING_ENTRY
            // Headers are subtracted first, so each order supplies its own view type, either
            // recent or older entry.
            translatePositionToBase(position) < mOrders.size -> mOrders[translatePositionToBase(position)].viewType
            else -> VIEW_TYPE_UNKNOWN
        }
    }

    /**
     * Takes an index into mOrders, not a RecyclerView position. The click listener already
     * translates it. An out-of-range index is logged and returns null instead of throwing.
     */
    fun getOrder(position: Int): ViewOrderResponse.Order? {
        return try {
            mOrders[position]
        } catch (e: Exception) {
            Log.e(TAG, "no order at $position")
            null
        }
    }

    val ordersCount get() = mOrders.size

    private fun updateOrderListItem(newOrdersList: List<ViewOrderResponse.Order>) {
        // The diff is calculated against the old list before mOrders is replaced, and dispatched
        // after. RecyclerView then sees the new contents when it queries positions while applying
        // the updates. The diff's positions index mOrders, so the header rows are added to each.
        val productDiffUtilCallback = OrderListModifiedDiffUtil(mOrders, newOrdersList)
        val productDiffResult = DiffUtil.calculateDiff(productDiffUtilCallback)
        mOrders.clear()
        mOrders.addAll(newOrdersList)
        productDiffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + headersCount, count)
            override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + headersCount, count)
            override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition + headersCount, toPosition + headersCount)
            override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position + headersCount, count, payload)
        })
    }

    /**
     * The current orders are copied into a fresh list before appending, so the diff compares two
     * separate lists rather than one list against itself.
     */
    fun addData(orders: Array<ViewOrderResponse.Order>) {
        val newData = ArrayList<ViewOrderResponse.Order>()
        newData.addAll(mOrders)
        newData.addAll(orders)
        updateOrderListItem(newData)
    }

    fun addData(orderResponse: ViewOrderResponse.Order) {
        val newOrdersList = ArrayList<ViewOrderResponse.Order>()
        newOrdersList.addAll(mOrders)
        newOrdersList.add(orderResponse)
        updateOrderListItem(newOrdersList)
    }

    fun clearData() {
        // Read before clearing, because ordersCount is zero afterwards.
        val oldSize = ordersCount + super.getItemCount()
        mOrders.clear()
        // Header rows are dropped together with the orders, so the removal notice starts at
        // position 0.
        removeHeaderView()
        notifyItemRangeRemoved(0, oldSize)
    }

    fun showLoading(showLoading: Boolean) {
        isLoadingMore = showLoading
        ordersCount
        // A full refresh is used because the loading row appears or disappears and the item count
        // changes by one.
        notifyDataSetChanged()
    }

    private fun updateUI(position: Int, viewHolder: OrderItemViewHolder, viewType: Int) {
        // position is already a mOrders index, translated in onBindViewHolder.
        val order = mOrders[position]
        // Turns the ISO-style timestamp into weekday, day, month name and year. A null slotDate
        // gives empty text.
        viewHolder.binding.tvDate.text = order.slotDate?.convertToFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "EEEE d MMMM yyyy"
        ) ?: ""

        viewHolder.binding.tvOrderIdValue.text = order.orderId
        viewHolder.binding.tvOrderCostValue.text = order.totalOrderCost

        val rawOrderStatus = order.orderStatus ?: ""
        val rawActualState = order.actualOrderState ?: ""
        // Computed once and reused for the delivery label, the status text and the accessibility
        // note.
        val isDelivered = OrderStatusHelper.isDelivered(rawOrderStatus, rawActualState, order)
        val deliveryTypeLabel = OrdersHelper.getDeliveryTypeLabel(
            order, isDelivered, viewHolder.binding.tvDeliveryType.context
        )
        val isCNC = OrdersHelper.isCNC(order)

        viewHolder.binding.tvDeliveryType.text = deliveryTypeLabel
        viewHolder.binding.imgExpressOrder.isVisible(order.isExpressOrder)

        var orderStatusText: String
        var isCancelled: Boolean

        // an order counts as cancelled by its status text or by a rejected/cancelled actual state
        if (rawOrderStatus.equals("Order Cancelled", ignoreCase = true) ||
            rawActualState == "REJECTED" ||
            rawActualState.equals("Cancelled", ignoreCase = true)
        ) {
            orderStatusText =
                viewHolder.view.context.getString(R.string.order_list_cancelled)
            isCancelled = true

            // Cancelled orders never show the express icon, even when isExpressOrder is set.
            viewHolder.binding.imgExpressOrder.isVisible(false)
            // Cancelled orders show the timeline for both entry types, but the delivery group only
            // on recent entries.
            viewHolder.binding.orderState.visible()
            when (viewType) {
                TYPE_RECENT_ORDER_ENTRY -> {
                    viewHolder.binding.groupDeliveryType.visible()
                    handleTimeLineView(orderStatusText, viewHolder, isCNC)
                }
                TYPE_OLDER_ORDER_ENTRY -> {
                    viewHolder.binding.groupDeliveryType.gone()
                    handleTimeLineView(orderStatusText, viewHolder, isCNC)
                }
            }
        } else {
            isCancelled = false
            // With no cart manager configured, the status text stays empty and the timeline gets
            // that empty status.
            orderStatusText = OrdersConfig.cxoCartManager?.let {
                OrderStatusHelper.getOrderStatus(
                    viewHolder.view.context, isDelivered, isCNC,
                    order, rawActualState, it
                )
            } ?: ""

            // A non-cancelled order always shows its delivery group. Only recent entries also show
            // the timeline.
            viewHolder.binding.groupDeliveryType.visible()
            when (viewType) {
                TYPE_RECENT_ORDER_ENTRY -> {
                    viewHolder.binding.orderState.visible()
                    handleTimeLineView(orderStatusText, viewHolder, isCNC)
                }
                TYPE_OLDER_ORDER_ENTRY -> {
                    viewHolder.binding.orderState.gone()
                }
            }
        }

        // The whole row is read as one description built from the same values shown on screen, so
        // a change to any shown field should be carried here too.
        viewHolder.binding.clOrderListParent.contentDescription = OrdersAccessibilityHelper
            .prepareAccessibilityNoteForOrdersList(
                order,
                isDelivered,
                viewType,
                deliveryTypeLabel,
                isCancelled,
                order.slotDate?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "EEEE d MMMM yyyy"
                ) ?: "",
                orderStatusText,
                viewHolder.binding.root.context
            )
    }

    private fun handleTimeLineView(
        status: String,
        viewHolder: OrderItemViewHolder,
        isCNCOrder: Boolean
    ) {
        // The raw status text is mapped through getStatusToShow before it drives the timeline.
        val statusToShow = OrderStatusHelper.getStatusToShow(viewHolder.view.context, status)
        viewHolder.binding.orderState.syncOrderState(statusToShow, isCNCOrder, false)
    }

    fun setOnInitialItemsLoadedListener(onInitialItemsLoadedListener: OnInitialItemsLoadedListener?) {
        mOnInitialItemsLoadedListener = onInitialItemsLoadedListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * onItemClick gets an index that can be passed straight to getOrder.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onContactUsClick()
    }

    interface OnInitialItemsLoadedListener {
        fun onInitialItemsLoaded()
        fun onLoadingStarted()
        fun onError()
    }

    companion object {
        const val SLOT_TYPE_DELIVERY = 1
        const val SLOT_TYPE_CC = 2

        const val TAG = "OrderListAdapter"
        /**
         * Negative, so it never collides with the order entry types that orders supply.
         */
        private const val VIEW_TYPE_UNKNOWN = -1
        /**
         * The order entry and header types start at zero, which keeps them apart from the negative
         * header, footer and unknown types used in getItemViewType.
         */
        const val TYPE_RECENT_ORDER_ENTRY = 0
        const val TYPE_OLDER_ORDER_ENTRY = 1
        const val TYPE_RECENT_ORDER_HEADER = 2
        const val TYPE_OLDER_ORDER_HEADER = 3
        const val TYPE_LOADING_ENTRY = 4
    }

    /**
     * Keeps the generated binding so updateUI can set views without looking them up.
     */
    class OrderItemViewHolder(viewType: Int, viewBinding: ViewOrderListEntryBinding) :
        BaseViewHolder(viewBinding.root, viewType) {

        val binding = viewBinding
    }

    /**
     * Keeps the header binding for the contact click set in onCreateViewHolder and the days label
     * set in onBindViewHolder.
     */
    class OlderOrderHeaderViewHolder(viewType: Int, viewBinding: ViewOlderOrderListHeaderBinding) :
        BaseViewHolder(viewBinding.root, viewType) {

        val binding = viewBinding
    }
}
