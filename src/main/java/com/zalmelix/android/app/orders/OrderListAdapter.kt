/*
 * A paged RecyclerView adapter for order history. It fetches orders from an order service
 * PAGE_SIZE at a time with RxJava, maps them to view orders, appends them, and shows one trailing
 * loading row while more pages may exist. A load starts in loadMoreEntries, called from reload or
 * from loadMoreItemsIfNecessary on scroll. The result goes through viewOrderObserver to
 * onViewOrderSuccess or onViewOrderError, and ends in mLoadFinish.onFinish, which clears
 * mIsLoading and refreshes the list. Orders whose ODS slot type is 2 also get a details request
 * that fills in fulfillmentType, and their ids wait in mOrdersQueue so that onFinish runs only
 * after those requests end. Both kinds of request deliver their results on the main thread.
 */
package com.zalmelix.android.app.orders

import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.zalmelix.android.R
import com.zalmelix.android.app.orders.ods.getOrderService
import com.zalmelix.android.app.orders.ods.mapOdsHistoryToViewOrder
import com.zalmelix.android.app.orders.ods.mapOdsOrderToWismoOrder
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.orders.orders.helper.OrderStatusHelper
import com.zalmelix.android.orders.orders.helper.OrdersHelper
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.view.ViewUtil
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * When filterDpOrders is true, orders flagged as delivery pass purchases are dropped as each page
 * arrives, so they never reach mOrders.
 */
class OrderListAdapter(
    private val mContext: Context,
    filterDpOrders: Boolean
) : HeaderRecyclerViewAdapter() {

    companion object {
        private const val TAG = "OrderListAdapter"
        /**
         * Each successful page moves offset forward by this amount, and the page number handed to
         * the mapper is offset / PAGE_SIZE + 1. For example, offset 40 gives page 3.
         */
        private const val PAGE_SIZE = 20

        /**
         * Header rows use the types -10 - position and the footer uses -2 (see getItemViewType),
         * so these non-negative values never clash with them.
         */
        private const val TYPE_ORDER_ENTRY = 0
        private const val TYPE_LOADING_ENTRY = 1
    }

    private val mInflater = LayoutInflater.from(mContext)
    /**
     * Holds the ids of the current page's orders that still wait for a details response. Ids are
     * added in onViewOrderSuccess and removed by each response in getOrderListObserver.
     */
    internal val mOrdersQueue = ArrayList<String>()
    private val mOrders = ArrayList<ViewOrderResponse.Order>()

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnInitialItemsLoadedListener: OnInitialItemsLoadedListener? = null

    private var mFilterDpOrders = false

    /**
     * Counts the orders requested so far. It grows by PAGE_SIZE per success, however many orders
     * came back or were filtered out.
     */
    private var offset = 0
    private var mNextPage = 1
    private var mIsLoading = false
    private var mHasMoreItems = true
    private var mIsInitialized = false
    /**
     * This is the subscription for the page in flight. reload disposes it so that a stale page
     * cannot append to the cleared list.
     */
    private var mPageRequest: ResourceSingleObserver<ViewOrderResponse>? = null

    // Loading Entry
    private var mLoadingEntry: View? = null
    /**
     * getItemCount recomputes this value on every call. It is -1 when no loading row is shown.
     */
    private var mLoadingEntryPosition = 0

    init {
        mFilterDpOrders = filterDpOrders
    }

    /**
     * Resets all paging state before loading. mIsLoading must be false so that the guard in
     * loadMoreEntries lets the first page start, and the new filter is set first so that the first
     * page already uses it.
     */
    fun reload(filterDpOrders: Boolean) {
        mPageRequest?.dispose()
        mOrders.clear()
        mOrdersQueue.clear()
        offset = 0
        mNextPage = 1
        mIsLoading = false
        mHasMoreItems = true
        mIsInitialized = false
        mFilterDpOrders = filterDpOrders
        loadMoreEntries()
        notifyDataSetChanged()
    }

    /**
     * The total is the base count plus the orders, plus one loading row while mHasMoreItems is
     * true. As a side effect this call records that row's position, on which getItemViewType
     * relies. For example, a base count of 1 and 20 orders give 22 items, with the loading row at
     * 21.
     */
    override fun getItemCount(): Int {
        var numEntries = super.getItemCount() + mOrders.size

        if (mHasMoreItems) {
            numEntries++
            mLoadingEntryPosition = numEntries - 1
        } else {
            mLoadingEntryPosition = -1
        }
        return numEntries
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Every header position gets its own negative type, so super.onCreateViewHolder can recognise
     * it. A non-header, non-footer row is the loading row only at mLoadingEntryPosition.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isHeaderPosition(position) -> {
                -10 - position
            }
            isFooterPosition(position) -> {
                -2
            }
            else -> {
                if (position == mLoadingEntryPosition) {
                    TYPE_LOADING_ENTRY
                } else {
                    TYPE_ORDER_ENTRY
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The base adapter returns a holder for header and footer types and null for anything
        // else.
        val headerView = super.onCreateViewHolder(parent, viewType)
        if (headerView != null) {
            return headerView
        }

        return if (viewType == TYPE_LOADING_ENTRY) {
            // The loading view is inflated once and then reused for every loading-row holder.
            if (mLoadingEntry == null) {
                mLoadingEntry = mInflater.inflate(R.layout.store_list_loading_entry, parent, false)
            }
            BaseViewHolder(mLoadingEntry!!, viewType)
        } else {
            val vh = OrderItemViewHolder(
                mInflater.inflate(
                    R.layout.order_list_entry,
                    parent,
                    false
                ), viewType
            )
            vh.itemView.setOnClickListener {
                if (mOnItemClickListener != null) {
                    // The position is read when the click happens, not when the holder is created,
                    // so a holder that is moved or recycled still reports the current order index.
                    val vh_pos = translatePositionToBase(vh.adapterPosition)
                    mOnItemClickListener!!.onItemClick(vh_pos)
                }
            }
            vh
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, recyclerPosition: Int) {
        // Only order rows need binding, because the loading row has fixed content.
        if (holder.itemViewType == TYPE_ORDER_ENTRY) {
            val position = translatePositionToBase(recyclerPosition)
            populateFields(position, holder as OrderItemViewHolder)
        }
    }

    /**
     * As in onBindViewHolder, only an order row has an order, the one it was last bound to.
     * getOrder returns null for an out-of-range index.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        if (holder.itemViewType == TYPE_ORDER_ENTRY) {
            val order = (holder as OrderItemViewHolder).boundOrder
            if (order != null && "LOADED_TO_VAN" == order.actualOrderState) {
                // The order id is passed to the service factory's cancelRequest only for orders
                // that were last shown as loaded to the van.
                AsdaServiceFactory.get().cancelRequest(order.orderId)
            }
        }
    }

    fun getOrder(position: Int): ViewOrderResponse.Order? {
        return try {
            mOrders[position]
        } catch (e: Exception) {
            // An index that is out of range is logged here instead of being thrown.
            Log.e(TAG, "no order at $position")
            null
        }

    }

    fun getOrdersCount(): Int {
        return mOrders.size
    }

    private fun populateFields(position: Int, viewHolder: OrderItemViewHolder) {
        var order = mOrders[position]
        // boundOrder keeps the list entry itself, while the fields below read whatever
        // OrdersHelper.handleSlotDate returns.
        viewHolder.boundOrder = order
        order = OrdersHelper.handleSlotDate(order)

        val slotDate = order._slotDateFull
        viewHolder.dateText.text = slotDate

        val orderId = order.orderId
        viewHolder.orderIdText.text = orderId

        val cost = order.totalOrderCost
        viewHolder.orderCostText.text = cost

        var status: String
        var statusTextColour: Int

        val dateTextColour: Int
        val orderCodeColour: Int
        val orderCostColour: Int

        // && binds tighter than ||. So "clickandcollect" always counts as click and collect, but
        // "remoteclickandcollect" counts only when isThirdPersonDelivery is false.
        val isClickAndCollect =
            "clickandcollect" == order.deliveryOption || "remoteclickandcollect" == order.deliveryOption && !order.isThirdPersonDelivery

        // Null status values become empty strings so that the comparisons and OrderStatusHelper
        // receive non-null text.
        val status1 = order.orderStatus ?: ""
        val actualOrderStat = order.actualOrderState ?: ""

        // Cancelled or rejected orders are struck through, drawn entirely in dark grey, and given
        // the fixed cancelled label.
        if (status1 == "Order Cancelled" || "REJECTED" == actualOrderStat) {
            viewHolder.dateText.paintFlags =
                viewHolder.dateText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            viewHolder.orderIdText.paintFlags =
                viewHolder.orderIdText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            viewHolder.orderCostText.paintFlags =
                viewHolder.orderCostText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            dateTextColour = ContextCompat.getColor(mContext, R.color.dark_grey)
            orderCodeColour = dateTextColour
            statusTextColour = dateTextColour

            status = mContext.getString(R.string.order_list_cancelled)

            orderCostColour = dateTextColour
        } else {
            // The strike-through flag is cleared explicitly, because a holder recycled from a
            // cancelled row would otherwise keep it.
            viewHolder.dateText.paintFlags =
                viewHolder.dateText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            viewHolder.orderIdText.paintFlags =
                viewHolder.orderIdText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            viewHolder.orderCostText.paintFlags =
                viewHolder.orderCostText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

            dateTextColour = ContextCompat.getColor(mContext, R.color.black)

            orderCodeColour = ContextCompat.getColor(mContext, R.color.almost_black)

            statusTextColour = ContextCompat.getColor(mContext, R.color.asda_dark_green)

            val isOrderDelivered = OrderStatusHelper.isDelivered(status1, actualOrderStat, order)
            if (isOrderDelivered) {
                // A delivered order shows its status in the same black as the date instead of
                // green.
                statusTextColour = dateTextColour
            }

            // The status text comes from OrderStatusHelper, which is given the cart manager
            // singleton cast to ICXOCartManager.
            status = OrderStatusHelper.getOrderStatus(
                mContext,
                isOrderDelivered,
                isClickAndCollect,
                order,
                actualOrderStat, CartManager.getInstance() as ICXOCartManager
            )
            orderCostColour = orderCodeColour
        }

        viewHolder.orderStatusText.visibility = View.VISIBLE
        viewHolder.orderStatusText.text = status
        viewHolder.dateText.setTextColor(dateTextColour)
        viewHolder.orderIdText.setTextColor(orderCodeColour)
        viewHolder.slotTypeText.setTextColor(dateTextColour)
        viewHolder.orderStatusText.setTextColor(statusTextColour)
        viewHolder.orderCostText.setTextColor(orderCostColour)

        // The slot-type text is cleared when no branch matches, so a recycled holder does not keep
        // the previous order's label.
        if (AsdaHomeConfig.bookSlotHelper.getSlotTypeByDeliveryOption(order.deliveryOption) == 2 && !order.isThirdPersonDelivery) {
            viewHolder.slotTypeText.setText(R.string.slot_type_cc)
        } else if (order.isDeliveryPassPurchase) {
            // The order of checks sets priority. A slot type of 2 without third-person delivery
            // wins over the delivery pass label, which wins over a slot type of 1.
            viewHolder.slotTypeText.setText(R.string.slot_type_dp)
        } else if (AsdaHomeConfig.bookSlotHelper.getSlotTypeByDeliveryOption(order.deliveryOption) == 1) {
            viewHolder.slotTypeText.setText(R.string.slot_type_hd)
        } else {
            viewHolder.slotTypeText.text = ""
        }

    }

    fun loadMoreItemsIfNecessary(firstVisibleItem: Int, visibleItemCount: Int) {
        val totalItemCount = itemCount

        // The list counts as at its end when the last visible row reaches itemCount, which
        // includes the headers and the loading row. For example, first 15 plus visible 8 gives 23,
        // which is at least a total of 23, so a load starts. A visible count of 0 also triggers a
        // load.
        val isAtEnd = visibleItemCount == 0 || firstVisibleItem + visibleItemCount >= totalItemCount

        if (!mIsLoading && mHasMoreItems && isAtEnd) {
            loadMoreEntries()
        }
    }

    /**
     * The mIsLoading guard prevents overlapping page requests. The flag stays set until onFinish
     * or an error clears it, or no request starts.
     */
    fun loadMoreEntries() {
        if (!mIsLoading) {
            mIsLoading = true

            // onLoadingStarted is reported only until the first onFinish after construction or
            // reload.
            if (mOnInitialItemsLoadedListener != null && !mIsInitialized) {
                mOnInitialItemsLoadedListener!!.onLoadingStarted()
            }

            if (AsdaServiceSettingsConstants.debug) {
                Log.i(TAG, "Loading from offset: $offset")
            }

            val authIds = Authentication.getInstance().identifierAndProfileId
            // Clearing mPageRequest here makes the null check below reflect only this call.
            mPageRequest = null

            // Without an order service or identifiers, no request starts and mIsLoading is cleared,
            // so a later load can try again.
            if (getOrderService() != null && authIds != null) {
                // If either identifier is null, the let chain yields null, no request is made, and
                // mPageRequest stays null.
                mPageRequest = authIds.first?.let { first ->
                    authIds.second?.let { second -> getOrderService()?.getOrders(first, second, PAGE_SIZE, offset) }
                }?.map { odsOrderModel ->
                    when (odsOrderModel) {
                        null -> null
                        else -> mapOdsHistoryToViewOrder(odsOrderModel, offset / PAGE_SIZE + 1)
                    }
                }?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(viewOrderObserver)


            }
            if (mPageRequest == null) {
                mIsLoading = false
            }
        }
    }

    private val viewOrderObserver: ResourceSingleObserver<ViewOrderResponse>
        get() = object : ResourceSingleObserver<ViewOrderResponse>() {
            override fun onSuccess(viewOrderResponse: ViewOrderResponse) {
                onViewOrderSuccess(viewOrderResponse)
            }

            override fun onError(e: Throwable) {
                onViewOrderError(e)
            }
        }

    private fun onViewOrderError(throwable: Throwable) {
        // A 404 means there are no orders; treat it as an empty page
        if (throwable is HttpException && throwable.code() == 404) {
            // The synthetic response has currentPage equal to maxPages and no orders.
            // onViewOrderSuccess therefore stops paging and calls onFinish, which marks the list
            // initialized.
            val viewOrderResponse = ViewOrderResponse()
            viewOrderResponse.status = "200"
            viewOrderResponse.currentPage = 0
            viewOrderResponse.maxPages = 0
            viewOrderResponse.orders = arrayOf()
            onViewOrderSuccess(viewOrderResponse)
        } else {
            // Any other error stops paging and removes the loading row. mIsInitialized stays
            // false, so a later reload reports the loading start again.
            mIsLoading = false
            mHasMoreItems = false
            notifyDataSetChanged()

            mOnInitialItemsLoadedListener?.onError()
        }


    }

    private fun onViewOrderSuccess(data: ViewOrderResponse) {
        // offset grows even if the page came back short or was filtered away.
        offset += PAGE_SIZE
        mNextPage = data.currentPage + 1
        // Paging stops only when the two values are equal. For example, currentPage 3 with
        // maxPages 3 ends it, while currentPage 2 with maxPages 3 keeps the loading row.
        if (data.maxPages == data.currentPage) {
            mHasMoreItems = false
        }

        val orders = data.orders
        if (orders != null && orders.size > 0) {
            for (order in orders) {
                // Filtered orders are skipped before they are queued, so they get neither a row
                // nor a details request.
                if (mFilterDpOrders && order.isDeliveryPassPurchase) {
                    continue
                }

                val wismoApplicable =
                    AsdaHomeConfig.bookSlotHelper.getSlotTypeByDeliveryOptionforODS(order.deliveryOption) == 2

                mOrders.add(order)

                // Orders whose ODS slot type is 2 are queued by id. The page is reported finished
                // only once every queued detail request has completed and emptied the queue.
                if (wismoApplicable) {
                    mOrdersQueue.add(order.orderId)

                    order.orderId?.let {
                        getOrderService()?.getOrderDetails(it)?.map { odsOrderModel ->
                            when (odsOrderModel) {
                                null -> null
                                else -> mapOdsOrderToWismoOrder(odsOrderModel)
                            }
                        }
                    }?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(getOrderListObserver(order))

                } else if (mOrdersQueue.isEmpty()) {
                    // A non-queued order finishes at once while nothing is queued, so onFinish may
                    // run several times for one page. Each run repeats the refresh.
                    mLoadFinish.onFinish()
                }
            }
            // This covers pages whose last orders were queued. Details responses are delivered on
            // the main thread, so they run after this loop finishes.
            if (mOrdersQueue.isEmpty()) {
                mLoadFinish.onFinish()
            }
        } else {
            // A page with a null or empty order array ends the load straight away.
            mLoadFinish.onFinish()
        }
    }

    /**
     * onFinish clears the loading flag, redraws the list, and raises onInitialItemsLoaded once for
     * each construction or reload.
     */
    internal val mLoadFinish: OnLoadFinished = object : OnLoadFinished {
        override fun onFinish() {
            mIsLoading = false
            notifyDataSetChanged()

            if (!mIsInitialized) {
                mIsInitialized = true
                if (mOnInitialItemsLoadedListener != null) {
                    mOnInitialItemsLoadedListener!!.onInitialItemsLoaded()
                }
            }
        }
    }

    fun setOnInitialItemsLoadedListener(onInitialItemsLoadedListener: OnInitialItemsLoadedListener?) {
        mOnInitialItemsLoadedListener = onInitialItemsLoadedListener
    }

    /**
     * The observer captures the order object held in mOrders. Setting fulfillmentType on it
     * changes what the next bind shows, and onFinish triggers that bind.
     */
    private fun getOrderListObserver(order: ViewOrderResponse.Order): ResourceSingleObserver<WismoOrderResponse> {

        return object : ResourceSingleObserver<WismoOrderResponse>() {
            override fun onSuccess(wismoOrderResponse: WismoOrderResponse) {
                if (wismoOrderResponse.payload != null) {
                    if (wismoOrderResponse.payload != null && wismoOrderResponse.payload?.fulfillmentType != null) {
                        order.fulfillmentType = wismoOrderResponse.payload?.fulfillmentType
                    }
                }
                // Each details response, successful or not, removes the id from the queue, and the
                // finish callback runs once the queue is empty.
                mOrdersQueue.remove(order.orderId)
                if (mOrdersQueue.isEmpty() && mLoadFinish != null) {
                    mLoadFinish.onFinish()
                }
            }

            override fun onError(e: Throwable) {
                // On failure the order keeps its earlier fulfillmentType, but its id still leaves
                // the queue so that the page can finish.
                mOrdersQueue.remove(order.orderId)
                if (mOrdersQueue.isEmpty()) {
                    mLoadFinish.onFinish()
                }
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    internal interface OnLoadFinished {
        fun onFinish()
    }

    interface OnInitialItemsLoadedListener {
        fun onError()
        fun onInitialItemsLoaded()
        fun onLoadingStarted()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * The five text views are looked up once per holder. onViewRecycled reads boundOrder to know
     * which order the row last showed.
     */
    class OrderItemViewHolder(itemView: View, viewType: Int) : BaseViewHolder(itemView, viewType) {
        val dateText: TextView
        val orderIdText: TextView
        val slotTypeText: TextView
        val orderStatusText: TextView
        val orderCostText: TextView
        var boundOrder: ViewOrderResponse.Order? = null

        init {
            dateText = ViewUtil.findViewById(itemView, R.id.date_text)
            orderIdText = ViewUtil.findViewById(itemView, R.id.order_id)
            slotTypeText = ViewUtil.findViewById(itemView, R.id.slot_type)
            orderStatusText = ViewUtil.findViewById(itemView, R.id.order_status)
            orderCostText = ViewUtil.findViewById(itemView, R.id.order_cost)
        }
    }
}
