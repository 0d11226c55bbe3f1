/*
 * Shows the user's order history, with one of two layouts chosen by whether the app runs on a
 * tablet. On phones, one vertical list is filled page by page: callOrderListApi asks the view
 * model for a page, and handleOrderListSuccess appends the result and moves the offset on. When a
 * recency-filtered request returns nothing, it switches to unfiltered requests from offset zero.
 * On tablets, two horizontal lists take paged data from the view model, and status observers
 * switch the loading, empty and error views. loadData restarts loading on every resume, and
 * onDestroyView drops the binding, the phone adapter and the scroll listener.
 */
package com.zalmelix.android.orders.orders.view.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.isVisible
import com.zalmelix.android.base.core.web.model.WebViewModel
import com.zalmelix.android.base.core.web.view.WebViewFragment
import com.zalmelix.android.designlibrary.view.recyclerview.EndlessRecyclerViewScrollListener
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.FragmentOrderListBinding
import com.zalmelix.android.orders.orderdetails.helper.OrderAnalyticsHelper
import com.zalmelix.android.orders.orderdetails.view.fragment.OrderDetailsRedesignFragment
import com.zalmelix.android.orders.orders.view.adapter.OrderListAdapterModified
import com.zalmelix.android.orders.orders.view.adapter.OrderListAdapterTabletModified
import com.zalmelix.android.orders.orders.viewmodel.OrdersListViewModelNew
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

class OrderListFragmentModified : FeaturedFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every use is null-safe, so callbacks that
     * arrive after the view is gone do nothing.
     */
    private var binding: FragmentOrderListBinding? = null
    /**
     * Created only on phones; on tablets it stays null, so the shared mListAdapter?. calls do
     * nothing there.
     */
    private var mListAdapter: OrderListAdapterModified? = null
    /**
     * Non-null exactly while the delivery pass header is attached to mListAdapter;
     * handleDPOrderTip checks it so the header is never added twice or removed when absent.
     */
    private var mDPOrderTip: View? = null
    private var mListView: RecyclerView? = null


    private var ordersListViewModel : OrdersListViewModelNew? = null

    /**
     * Guards callOrderListApi so that only one phone request runs at a time. It is cleared by the
     * success and error observers and reset in loadData.
     */
    private var isLoading = false
    /**
     * Set by onStop and by the order-changed callback from the details screen, and cleared in
     * onStart.
     */
    private var isReloadRequired = false
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Keeps the row built from 3 to one insertion per load; loadData resets it.
     */
    private var isOldOrderHeaderAdded = false

    /**
     * The tablet adapters back rvOrdersList and rvOlderOrdersList, and both open order details on
     * click.
     */
    private var recentOrderAdapter: OrderListAdapterTabletModified? = null
    private var olderOrderAdapter: OrderListAdapterTabletModified? = null

    override fun getActionBarTitle(): String? = if (isAdded) getString(R.string.your_orders) else null

    /**
     * Offset of the next phone page. It grows by pageSize after each response that does not switch
     * off the filter, and it goes back to 0 on reload or on that switch. For example, two filtered
     * pages of 15 leave it at 30.
     */
    var offset: Int = 0
    var pageSize = 15
    /**
     * True for the first phase of a phone load; set to false once filtered results run out, and
     * set back to true by loadData and handleMobileUI.
     */
    var applyRecencyFilter: Boolean? = true


    /**
     * Maps the phone list's load progress onto the shared loading, no-order, error and content
     * views.
     */
    private val onInitialItemsLoadedListener = object : OrderListAdapterModified.OnInitialItemsLoadedListener {
        override fun onLoadingStarted() {
            handleViewVisibility(contentVisibility = View.INVISIBLE, isLoading = true)
        }

        override fun onError() {
            // The error view replaces the list only when no orders are shown yet; a failed later
            // page leaves the listed orders in place.
            if (mListAdapter != null && mListAdapter!!.ordersCount == 0) {
                handleViewVisibility(View.INVISIBLE, isLoadingError = true)

            }
        }

        override fun onInitialItemsLoaded() {
            if (mListAdapter != null && mListAdapter!!.ordersCount == 0) {
                handleViewVisibility(View.INVISIBLE, isNoOrder = true)
            } else {
                handleViewVisibility(contentVisibility = View.VISIBLE)
            }
        }
    }

    private val itemClickListener: OrderListAdapterModified.OnItemClickListener = object : OrderListAdapterModified.OnItemClickListener {
        override fun onItemClick(position: Int) {
            // A position with no order behind it is ignored. Navigation happens first, and then
            // the card click is tracked with the order's id and state.
            val order = mListAdapter?.getOrder(position)
            if (order != null) {
                navigateToOrderDetails(order)
                OrderAnalyticsHelper.trackOrderCardClickEvent(
                    order.orderId,
                    order.actualOrderState
                )
            }
        }

        override fun onContactUsClick() {
            navigateToContactUs()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the view model to the fragment keeps it, and its LiveData, across view
        // recreation.
        ordersListViewModel = ViewModelProvider(this).get(OrdersListViewModelNew::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_order_list, container, false)

        // The same tablet check picks the branch in onViewCreated, loadData and the retry button,
        // so each setup is paired with its own observers and loads. With no activity, neither UI
        // is set up.
        activity?.application?.let {
            if (AsdaBaseUtils.isTablet(it)) handleTabletUI()
            else handleMobileUI()
        }

        handleClicks()
        val viewEvent = PageViewEvent("Your Orders", "Order History", "Home")
        OrdersConfig.tracker?.trackEvent(viewEvent);
        // Throws if the binding is null at this point.
        return binding?.root!!
    }

    private fun handleClicks() {
        // On tablets, retry clears both last-order flags and refreshes both data sources. On
        // phones, it repeats the request with the current offset and filter, so loading resumes at
        // the page that failed; the error observer has already cleared isLoading, which lets the
        // call through.
        binding?.containerError?.brnRetry?.setOnClickListener {
            activity?.application?.let {
                if (AsdaBaseUtils.isTablet(it)){

                    setRecentOrderPagingVisibility(isLoading = true)
                    setOlderOrderPagingVisibility(isLoading = true)
                    recentOrderAdapter?.setLastOrderReached(false)
                    ordersListViewModel?.refreshRecentOrdersHistoryList()
                    olderOrderAdapter?.setLastOrderReached(false)
                    ordersListViewModel?.refreshOlderOrdersHistoryList()
                } else {
                    onInitialItemsLoadedListener.onLoadingStarted()
                    callOrderListApi(pageSize, offset, applyRecencyFilter)
                }

            }
        }

        binding?.containerNoOrder?.btnBookASlot?.setOnClickListener {
            context?.let { OrdersConfig.homeConfig?.launchBookSlotYourSlots(it) }
        }

    }

    private fun handleMobileUI() {
        applyRecencyFilter = true
        val layoutManager = LinearLayoutManager(context)
        mListAdapter = OrderListAdapterModified()


        // Loads the next page when the list is scrolled to its end
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {

                callOrderListApi(pageSize, offset, applyRecencyFilter)
            }
        }

        mListAdapter!!.setOnInitialItemsLoadedListener(onInitialItemsLoadedListener)

        mListAdapter!!.setOnItemClickListener(itemClickListener)


        binding?.rvOrdersList?.apply {
            setLayoutManager(layoutManager)
            adapter = mListAdapter
            scrollListener?.let { addOnScrollListener(it) }
        }

        // A fresh adapter has no header, so the tip reference is cleared to let handleDPOrderTip
        // add the header again.
        mDPOrderTip = null
        handleDPOrderTip()

    }

    private fun handleTabletUI() {
        // Fills in recentOrderWithin from the bootstrap config; if any link in that chain is null,
        // toString() inserts the text "null".
        binding?.tvOlderOrderLabel?.text = getString(R.string.label_older_than_x_days,
        OrdersConfig.bootStrapManager?.getBootStrapResponse()?.data?.siteConfig?.recentOrderWithin.toString())

        binding?.setContactUsClick {
            this.navigateToContactUs()
        }

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time.
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recentOrderAdapter = OrderListAdapterTabletModified { order ->
            navigateToOrderDetails(order)
        }
        binding?.rvOrdersList?.apply {
            setLayoutManager(layoutManager)
            adapter = recentOrderAdapter
        }

        val layoutManager1 = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        olderOrderAdapter = OrderListAdapterTabletModified { order ->
            navigateToOrderDetails(order)
        }
        binding?.rvOlderOrdersList?.apply {
            setLayoutManager(layoutManager1)
            adapter = olderOrderAdapter
        }

    }

    /**
     * Returns at once while a request is pending. Results come back through the LiveData observed
     * in handleObservers, not through a return value.
     */
    fun callOrderListApi(pageSize: Int, offset: Int=0, applyRecencyFilter : Boolean? = null) {
        if (isLoading) {
            return
        }
        isLoading = true
        ordersListViewModel?.getOrders(pageSize = pageSize, offset = offset, applyRecencyFilter = applyRecencyFilter)
        // The footer loader shown here is hidden in handleOrderListSuccess, and only when the
        // response carries a non-null orders array.
        mListAdapter?.showLoading(true)
    }



    /**
     * Every resume, including a return from order details, starts a full reload through loadData.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Observers are registered against viewLifecycleOwner, so they are removed with the view. The
     * tablet branch sets up each data source just before observing it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.application?.let {
            if (AsdaBaseUtils.isTablet(it)){
                ordersListViewModel?.setUpRecentOrderDataSource(true)
                observePagingRecentOrder()
                ordersListViewModel?.setUpOlderOrderDataSource(false)
                observePagingOlderOrder()
            } else {
                handleObservers()
            }
        }
    }

    /**
     * Delivery pass purchases open the active delivery pass screen. Other orders need an orderId
     * and do nothing without one. The change listener is attached only when the returned fragment
     * is an OrderDetailsRedesignFragment.
     */
    protected fun navigateToOrderDetails(order: ViewOrderResponse.Order) {
        if (order.isDeliveryPassPurchase) {
            OrdersConfig.orderUtilManger?.navigateToActiveDPTabbedFragment(this)
        } else {
            val orderId = order.orderId ?: return
            val fragment = OrdersConfig.orderUtilManger?.navigateToOrderDetailsRedesignFragment(this, orderId)
            if (fragment is OrderDetailsRedesignFragment) {
                fragment.setOnOrderCancelledListener(object : OrderDetailsRedesignFragment.OnOrderChangedListener {
                    override fun onOrderChanged() {
                        isReloadRequired = true
                    }
                })
            }
        }
    }

    /**
     * Opens the contact page in a web view with no blocked URLs.
     */
    protected fun navigateToContactUs() {
        push(
            WebViewFragment.newInstance(
                WebViewModel(
                    title = "Contact us",
                    url = "https://contact.example/app/contact",
                    pageName = "Contact us",
                    blockUrls = null
                )
            )
        )
    }

    /**
     * On tablets, both paged sources are refreshed with their end flags cleared. On phones, all
     * paging state is reset before the first request.
     */
    protected fun loadData() {
        activity?.application?.let {
            if (AsdaBaseUtils.isTablet(it)){

                recentOrderAdapter?.setLastOrderReached(false)
                ordersListViewModel?.refreshRecentOrdersHistoryList()
                olderOrderAdapter?.setLastOrderReached(false)
                ordersListViewModel?.refreshOlderOrdersHistoryList()
                setRecentOrderPagingVisibility(isLoading = true)
                setOlderOrderPagingVisibility(isLoading = true)

            } else {
                offset = 0
                applyRecencyFilter = true
                // Must be cleared before callOrderListApi below, or the guard could skip the
                // request entirely.
                isLoading = false
                isOldOrderHeaderAdded = false
                mListAdapter?.clearData()
                // Resetting the endless listener together with clearing the adapter keeps its item
                // count in step with the now-empty list.
                scrollListener?.resetState()
                onInitialItemsLoadedListener.onLoadingStarted()
                callOrderListApi(pageSize, offset, applyRecencyFilter)
            }
        }
    }

    /**
     * Called from handleMobileUI and onShown; on tablets mListAdapter is null, so nothing happens.
     */
    private fun handleDPOrderTip() {
        // Shows the delivery pass tip header while a delivery pass is active, removes it otherwise
        if (mListAdapter != null) {
            if (OrdersConfig.authentication?.getActiveDeliveryPass() == null) {
                if (mDPOrderTip != null) {
                    mListAdapter!!.removeHeaderView()
                    mDPOrderTip = null
                }
            } else {
                if (mDPOrderTip == null) {
                    mDPOrderTip = LayoutInflater.from(context).inflate(
                        R.layout.order_history_list_header,
                        mListView,
                        false
                    )
                    val dpTip =
                        mDPOrderTip!!.findViewById<TextView>(R.id.view_dp_details)
                    val text: Spannable = SpannableStringBuilder(
                        getString(R.string.dp_order_tip_text)
                    )
                    // The colour span runs from the first line break to the end of the tip text,
                    // so only the part after that break is coloured.
                    val startIndex = text.indexOf('\n')
                    text.setSpan(
                        context?.let {
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    it,
                                    R.color.asda_dark_green
                                )
                            )
                        },
                        startIndex,
                        text.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    dpTip.text = text
                    mListAdapter!!.addHeaderView(mDPOrderTip!!)
                    // Tapping the header opens the same delivery pass screen as tapping a delivery
                    // pass order.
                    mDPOrderTip!!.setOnClickListener {
                        OrdersConfig.orderUtilManger?.navigateToActiveDPTabbedFragment(this)
                    }
                }
            }
        }
    }

    /**
     * Re-checks the delivery pass each time the fragment is shown, so the header is added or
     * removed as the pass changes.
     */
    override fun onShown() {
        super.onShown()
        handleDPOrderTip()
    }


    private fun handleObservers(){
        ordersListViewModel?.ordersListSuccessLiveData?.observe(viewLifecycleOwner, Observer {
            handleOrderListSuccess(it)
        })

        ordersListViewModel?.ordersListErrorLiveData?.observe(viewLifecycleOwner, Observer {
            // Clearing isLoading here lets the retry button or further scrolling issue a new
            // request.
            onInitialItemsLoadedListener.onError()
            isLoading = false
        })
    }

    /**
     * Worked example with pageSize 15: a filtered page of 15 orders is added and offset becomes
     * 15. An empty filtered page then sets the filter to false and the offset to 0, but because 15
     * orders are already listed, the unfiltered request is sent only if statusCodeLocal is 404. If
     * the very first filtered page is empty, the count is 0 and the unfiltered request follows at
     * once. Unfiltered pages always advance the offset, even when they are empty.
     */
    private fun handleOrderListSuccess(viewOrderResponse: ViewOrderResponse) {

        if (viewOrderResponse.orders != null) {
            mListAdapter?.showLoading(false)
            handleListData(viewOrderResponse.orders)
        }
        // Cleared before the fallback call below, which would otherwise be blocked by the guard.
        isLoading = false

        if (applyRecencyFilter == true && (viewOrderResponse.orders == null || viewOrderResponse.orders.isEmpty())) {
            applyRecencyFilter = false
            offset = 0

            // Falls back to older orders when no orders are listed yet or the recent orders request returned 404
            if (mListAdapter?.ordersCount == 0  || viewOrderResponse.statusCodeLocal == HTTP_404) {
                callOrderListApi(pageSize, offset, applyRecencyFilter)
            }
        } else {
            offset += pageSize
        }
    }

    /**
     * Adds marker rows before the orders. The row built from 2 is added only when the list is
     * empty and filtered orders arrived. The row built from 3 is added once, before the first
     * non-empty unfiltered page.
     */
    private fun handleListData(orders: Array<ViewOrderResponse.Order>?) {
        // Header row added before the first page fetched with the recency filter
        if (applyRecencyFilter == true) {
            if (mListAdapter?.ordersCount == 0 && orders != null && orders.isNotEmpty()) {
                mListAdapter?.addData(ViewOrderResponse.Order(2))
            }
        }
        // If the second request is made for older orders, then show this header first
        if (applyRecencyFilter != true && !isOldOrderHeaderAdded && orders != null && orders.isNotEmpty()) {
            mListAdapter?.addData(ViewOrderResponse.Order(3))
            isOldOrderHeaderAdded = true
        }
        orders?.let { mListAdapter?.addData(it) }

        // An empty filtered page does not report loaded, so the loading view stays up while the
        // unfiltered fallback runs. Every unfiltered page does report loaded, and with zero orders
        // overall that shows the no-order view.
        if (applyRecencyFilter == false || (applyRecencyFilter == true && orders != null && orders.isNotEmpty())) {
            onInitialItemsLoadedListener.onInitialItemsLoaded()
        }

    }

    private fun observePagingRecentOrder(){
        ordersListViewModel?.pagingStatusRecentOrder?.observe(viewLifecycleOwner, Observer {
            // In state 2, the list is marked as ended when currentData is true, and the content is
            // shown. State 3 hides the loader, and also hides the content when the list is empty.
            // Any other state is ignored.
            when (it.currentState) {
                2 -> {
                    val data = it.currentData
                    if (data is Boolean && data){
                        recentOrderAdapter?.setLastOrderReached(true)
                    }
                    setRecentOrderPagingVisibility()
                }
                3 -> {
                    binding?.viewLoadingRecentOrder?.gone()
                    if (recentOrderAdapter?.itemCount == 0){
                        binding?.groupContent?.gone()
                    }
                }
                else -> return@Observer
            }
        })

        ordersListViewModel?.pagingRecentOrder?.observe(viewLifecycleOwner, Observer<PagedList<ViewOrderResponse.Order>>{
            // Each new PagedList replaces the one the adapter displays.
            recentOrderAdapter?.submitList(it)
        })
    }

    private fun observePagingOlderOrder(){
        ordersListViewModel?.pagingStatusOlderOrder?.observe(viewLifecycleOwner, Observer {
            when (it.currentState) {
                2 -> {
                    val data = it.currentData
                    if (data is Boolean && data){
                        olderOrderAdapter?.setLastOrderReached(true)
                    }
                    setOlderOrderPagingVisibility()
                }
                // The older loader appears in state 1 only while the older list is still empty, so
                // loading later pages does not cover the cards already shown.
                1 -> {
                    if ((olderOrderAdapter?.itemCount ?: 0) == 0) {
                        setOlderOrderPagingVisibility(isLoading = true)
                    }
                }
                3 -> {
                    // The error view is shown only when both lists are empty: a 404 from the older
                    // source shows the no-order view, and any other error shows the loading error.
                    // Otherwise the older content stays visible.
                    if ((recentOrderAdapter?.itemCount == 0) && (olderOrderAdapter?.itemCount == 0)){
                        val error = it?.currentError
                        if (error is HttpException && error.code() == HTTP_404){
                            setOlderOrderPagingVisibility(isContent = false, isNoOrder = true)

                        } else {
                            setOlderOrderPagingVisibility(isContent = false, isLoadingError = true)
                        }
                    } else {
                        setOlderOrderPagingVisibility()
                    }
                }
                else -> return@Observer
            }
        })

        ordersListViewModel?.pagingOlderOrder?.observe(viewLifecycleOwner, Observer<PagedList<ViewOrderResponse.Order>>{
            olderOrderAdapter?.submitList(it)
        })
    }

    /**
     * The no-order and error containers are shared with the older list's setter through
     * handlePagingNoData, so whichever setter runs last decides them. For example, an older-list
     * call with default arguments hides an error view the recent list had shown.
     */
    private fun setRecentOrderPagingVisibility(isContent: Boolean = true,
                                               isNoOrder: Boolean = false,
                                               isLoading: Boolean = false,
                                               isLoadingError: Boolean = false,){
        binding?.viewLoadingRecentOrder?.isVisible(isLoading)
        binding?.groupContent?.isVisible(isContent)
        handlePagingNoData(isNoOrder, isLoadingError)
    }

    private fun setOlderOrderPagingVisibility(isContent: Boolean = true,
                                               isNoOrder: Boolean = false,
                                               isLoading: Boolean = false,
                                               isLoadingError: Boolean = false,){
        binding?.viewLoadingOlderOrder?.isVisible(isLoading)
        binding?.groupContentOlderOrder?.isVisible(isContent)
        handlePagingNoData(isNoOrder, isLoadingError)
    }

    /**
     * The error text is set only when the error view is being shown.
     */
    private fun handlePagingNoData(isNoOrder: Boolean = false,
                                   isLoadingError: Boolean = false){
        binding?.containerNoOrder?.groupLayoutNoOrder?.isVisible(isNoOrder)
        binding?.containerError?.groupLayoutError?.isVisible(isLoadingError)

        if (isLoadingError){
            binding?.containerError?.tvError?.setText(R.string.oops_order_history_error)
        }
    }

    /**
     * Phone-side switch. Content takes a View visibility constant, so callers use INVISIBLE to
     * hide the list while it keeps its layout space.
     */
    protected fun handleViewVisibility(
        contentVisibility: Int = View.VISIBLE,
        isNoOrder: Boolean = false,
        isLoading: Boolean = false,
        isLoadingError: Boolean = false,
    ) {

        binding?.let {
            it.groupContent.visibility = contentVisibility
            it.containerLoading.groupLayoutLoading.isVisible(isLoading)
            handlePagingNoData(isNoOrder, isLoadingError)
        }
    }

    /**
     * The scroll listener is removed before binding is nulled, because afterwards the RecyclerView
     * can no longer be reached.
     */
    override fun onDestroyView() {
        scrollListener?.let { binding?.rvOrdersList?.removeOnScrollListener(it) }
        scrollListener = null
        binding = null
        mListAdapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        refreshIfNecessary()
    }

    /**
     * Only clears the flag; the reload itself happens in loadData on resume.
     */
    private fun refreshIfNecessary() {
        if (isReloadRequired) {
            isReloadRequired = false
        }
    }

    override fun onStop() {
        isReloadRequired = true
        super.onStop()
    }

    override fun hasActionBar(): Boolean = true

    override fun getInternalTag(): String = TAG

    companion object {

        private const val FILTER_DP_ORDERS_KEY = "Filter Dp Success Key"

        /**
         * Compared with both ViewOrderResponse.statusCodeLocal on phones and HttpException.code()
         * on tablets.
         */
        const val HTTP_404 = 404

        /**
         * Stores filterDpOrders in the fragment's arguments under FILTER_DP_ORDERS_KEY.
         */
        fun newInstance(filterDpOrders: Boolean): OrderListFragmentModified {
            val orderListFragment = OrderListFragmentModified()
            val bundle = Bundle()
            bundle.putBoolean(FILTER_DP_ORDERS_KEY, filterDpOrders)
            orderListFragment.arguments = bundle
            return orderListFragment
        }

        const val TAG = "OrderListFragment"
        const val SCREEN_NAME = "Order List Page"
    }
}
