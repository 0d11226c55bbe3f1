/*
 * Keeps one loaded snapshot of the signed-in user's orders and hands it to registered callbacks.
 * fetchOrders either replays the cached snapshot or clears state and requests a page of orders.
 * The response is split into active and processed lists, with total and pending counts. When any
 * order is not a legacy check-in, a check-in manager is built, a silent check-in is started and
 * eligible orders are streamed, each merged into its matching active order. mIsLoading stops loads
 * from overlapping, callbacks are held weakly and dropped once notified, and all subscriptions
 * share one CompositeDisposable.
 */
package com.zalmelix.android.service.base

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.R
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.main.view.DynamicAppShortcuts
import com.zalmelix.android.app.model.createCheckinNotification
import com.zalmelix.android.app.orders.ods.getOrderService
import com.zalmelix.android.app.orders.ods.mapOdsHistoryToViewOrder
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.lastmile.ASDALastMileCheckinManager
import com.zalmelix.android.lastmile.interfaces.LastMileCheckinManager
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.slots.utils.SlotUtils
import com.zalmelix.android.utils.Utils
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList

class OrderManager {
    /**
     * Posted true each time a streamed eligible order is merged into an active order; exposed
     * through getPegasusSuccessLiveData.
     */
    private val pegasusSuccessLiveData = MutableLiveData<Any>()
    /**
     * Return views orders from server and notify callbacks
     * there is a one hour caching (ten hours in debug builds) unless {@code shouldCache} is false
     *
     * @param callback Order callback
     * @param shouldCache if true and orders you have previously loaded will allow you to use the
     * cached value
     */
    @JvmOverloads
    fun fetchOrders(callback: Callback?, shouldCache: Boolean = true) {
        // Signed out with a callback: it is answered at once with whatever counts and lists are
        // held, nothing is registered and no load starts. With a null callback this check is
        // skipped and the load below can still run.
        if (!Authentication.getInstance().isLoggedIn() && callback != null) {
            callback.onFinished(mTotal, mPending, mOrders, mProcessedOrders)
            return
        }

        if (callback != null) {
            // Registering during a load that is already running queues the callback for that
            // load's result.
            mCallbacks.add(WeakReference(callback))
        }

        // While a load is running nothing new starts; the callback added above is answered when
        // that load finishes.
        if (!mIsLoading) {
            // CACHE_TIME is one hour (60*60*1000 ms), so debug builds keep data for ten hours.
            // Example: loaded 30 minutes ago in a release build gives 1,800,000 <= 3,600,000, so
            // cached data is returned without a request.
            val cacheTime = if (Utils.isDebug()) CACHE_TIME * 10 else CACHE_TIME
            if (shouldCache && mIsOrdersLoaded && System.currentTimeMillis() - mLastLoadTime <= cacheTime) {
                returnData()
                return
            }
            mIsLoading = true
            // Counts and lists must be emptied first because onFetchOrderSuccess adds to them
            // rather than replacing them.
            clearInternal()
            // Only the first page is requested: PAGE_NUM is 1 and PAGE_SIZE is 20.
            fetchOrder(PAGE_SIZE, PAGE_NUM)
        }
    }

    /** Loads the orders from the server even when a cached result is still fresh. */
    fun fetchOrdersWithNoCaching(callback: Callback?) {
        fetchOrders(callback, false)
    }

    /** Stops notifying [callback] of order results. */
    fun removeCallback(callback: Callback?) {
        mCallbacks.removeAll { it.get() == null || it.get() === callback }
    }

    /**
     * This overload starts a fresh load without a callback, replacing the current counts and
     * lists.
     */
    fun fetchOrders() {
        if (!Authentication.getInstance().isLoggedIn()) {
            return
        }
        fetchOrders(null, false)
    }

    private fun fetchOrder(pageSize: Int, num: Int) {
        val pair = Authentication.getInstance().identifierAndProfileId
        // The service takes a zero-based page index, hence num - 1 (page 1 becomes 0), while the
        // mapper receives the one-based number. Missing identifiers are sent as empty strings.
        getOrderService()?.getOrders(pair?.first ?: "", pair?.second ?: "", pageSize, num - 1)
            ?.map { odsOrderModel -> mapOdsHistoryToViewOrder(odsOrderModel, num) }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(fetchOrdersObservable)
            ?.let { mCompositeDisposable.add(it) }
    }

    /**
     * A new observer is built on every read, because a ResourceSingleObserver can be subscribed
     * only once.
     */
    private val fetchOrdersObservable: ResourceSingleObserver<ViewOrderResponse>
        get() = object : ResourceSingleObserver<ViewOrderResponse>() {
            override fun onSuccess(viewOrderResponse: ViewOrderResponse) {
                onFetchOrderSuccess(viewOrderResponse)
            }

            override fun onError(throwable: Throwable) {
                // A 404 is treated as an empty order history: an empty response goes through the
                // normal success path, so callers get zero counts instead of onFailed.
                if(throwable is HttpException && throwable.code() == 404){
                    //Set 0 max pages
                    val totalPages = 0
                    val totalItems = 0
                    val viewOrderResponse = ViewOrderResponse()
                    viewOrderResponse.status = "200"
                    viewOrderResponse.currentPage = totalPages
                    viewOrderResponse.maxPages = totalItems
                    viewOrderResponse.orders = arrayOf()

                    onFetchOrderSuccess(viewOrderResponse)
                }else {
                    // Any other error calls onFailed on every live callback, drops all callbacks
                    // and ends the load; mIsOrdersLoaded stays false, so the next fetch goes to
                    // the server.
                    for (cb in mCallbacks) {
                        cb.get()?.onFailed() ?: continue
                    }
                    mCallbacks.clear()
                    mIsLoading = false
                }
            }
        }

    private fun onFetchOrderSuccess(viewOrderResponse: ViewOrderResponse) {
        // The cache window checked in fetchOrders is measured from this time.
        mLastLoadTime = System.currentTimeMillis()
        var callPegasus = false

        viewOrderResponse.orders?.let { orders ->
            for (order in orders) {
                // One order that is not a legacy check-in is enough to take the check-in path
                // below.
                if(!order.isLegacyCheckin && !callPegasus) {
                    callPegasus = true
                }

                // Delivery pass purchases are excluded by isOrderPending and also skipped just
                // below, so they never reach the counts or lists.
                if (isOrderPending(order)) {
                    mPending++
                }

                if (order.isDeliveryPassPurchase) {
                    continue
                }
                // Placed, Processing and PickComplete (the last matched ignoring case) go to the
                // active list; any other status goes to the processed list. Example: statuses
                // Placed, PickComplete and Delivered give mTotal 3, mPending 1, two active orders
                // and one processed.
                mTotal++

                if ("Order Placed".equals(order.orderStatus)
                    || "Order Processing".equals(order.orderStatus)
                    || "Order PickComplete".equals(order.orderStatus, true)) {
                    mOrders.add(order)
                } else {
                    mProcessedOrders.add(order)
                }
            }

            // Shortcuts are built from the full response, delivery pass purchases included.
            DynamicAppShortcuts.setupShortcuts(AsdaApplication.getInstance(), viewOrderResponse.orders)
        }

        //if we find out that orders are not eligible for Pegasus checkin then avoid the call to the servers.
        if(!callPegasus) {
            // With only legacy check-in orders, or no orders at all, the load finishes here and
            // completion is posted.
            mIsOrdersLoaded = true
            mIsLoading = false
            returnData()
            fetchOrdersCompletion.postValue(true)
            return
        }

        val context = AsdaApplication.getInstance() ?: return
        val asdaApiKeysConfig = SlotUtils.getAPIKeys(context as Context)
        val googlePlacesApiKey = asdaApiKeysConfig?.checkingMapsApiKey
        // The check-in manager is built only when API keys and the maps key are available;
        // otherwise it is null and the legacy fallback below runs.
        val checkinManager: LastMileCheckinManager? = if(asdaApiKeysConfig != null && googlePlacesApiKey != null){
            ASDALastMileCheckinManager.getInstance(
                context as Application,
                context.getString(R.string.checkin_sdk_asda_consumer_id),
                context.getString(R.string.checkin_sdk_asda_env),
                context.getString(R.string.checkin_sdk_cine_version_asda),
                context.getString(R.string.checkin_sdk_pegasus_version_asda),
                googlePlacesApiKey,
                context.getString(R.string.checkin_sdk_asda_tenant_id),
                context.getString(R.string.checkin_sdk_asda_vertical_id),
                Authentication.getInstance(),
                AsdaActivity::class.java.name
            )
        }else null

        val profileIdAndCustomerId = Authentication.getInstance().identifierAndProfileId
        val customerId = profileIdAndCustomerId?.second
        // Without a customer id or a check-in manager, the callers get the legacy data and the
        // load is marked finished.
        if(customerId.isNullOrEmpty()  || checkinManager == null){
            mIsOrdersLoaded = true
            mIsLoading = false
            OrdersConfig.asdaLogger?.log(eventName = "PEGASUS_API_EVENT", message = "OrdersManger: profileId or customerId is null here so we will not be able to get " +
                    "the eligible orders without customerId, falling back to legacy Wismo card")
            Log.d(
                TAG,
                "profileId or customerId is null here so we will not be able to get the eligible orders " +
                        "without customerId, falling back to legacy Wismo card"
            )
            returnData()
            return
        }

        // Passes orders, the combined copy of active and processed lists, so the silent check-in
        // sees every order that is not a pass purchase. Its result is not used beyond keeping the
        // subscription in mCompositeDisposable.
        val silentCheckin = checkinManager.silentCheckin(
            orders,
            customerId,
            createCheckinNotification(context as Context)
        )
        mCompositeDisposable.add(silentCheckin.subscribe())

        // No subscribeOn is applied here, so the stream runs on whatever scheduler
        // getEligibleOrders uses; results are handled on the main thread.
        val disposableEligibleOrders = checkinManager.getEligibleOrders(customerId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object: ResourceObserver<Any>(){
            // Called once per streamed item; only ViewOrderResponse.Order items are merged, but
            // any item still triggers returnData.
            override fun onNext(mappedPegasusOrder: Any) {
                OrdersConfig.asdaLogger?.log(eventName = "PEGASUS_API_EVENT", message = "OrdersManger: getEligibleOrders(): onSuccess() called")
                if(Utils.isDebug()) {
                    Log.e(TAG, "Success on getting pegasus orders ${mappedPegasusOrder}")
                }
                if(mappedPegasusOrder is ViewOrderResponse.Order){
                    val order: ViewOrderResponse.Order = mappedPegasusOrder
                    // Matching searches the active list only and ignores case, so a processed
                    // order is never updated.
                    val legacyViewOrderObject: ViewOrderResponse.Order? =
                        getCheckinEleigibleOrderFromLegacyOrders(order.orderId)

                    if (legacyViewOrderObject != null) {
                        legacyViewOrderObject.orderId = order.orderId
                        legacyViewOrderObject.isCheckinEligible = order.isCheckinEligible
                        when {
                            // A streamed order without its own status shows its check-in display
                            // state as the status.
                            order.orderStatus == null -> {
                                legacyViewOrderObject.orderStatus = order.checkinEligibleOrderDisplayState
                            }
                            else -> {
                                legacyViewOrderObject.orderStatus = order.orderStatus
                            }
                        }
                        legacyViewOrderObject.accessPointInfos = order.accessPointInfos
                        legacyViewOrderObject.reservation = order.reservation

                        // Each match is recorded so that isLegacyCheckinOrder returns false for
                        // that id; the list is emptied only by clearInternal.
                        mCheckinEligibleOrders.add(legacyViewOrderObject)
                        pegasusSuccessLiveData.postValue(true)
                        OrdersConfig.asdaLogger?.log(eventName = "PEGASUS_API_EVENT", message = "OrdersManager: Pegasus Api: getEligibleOrders onSuccess() called: Check-in Eligible Orders are " +
                                "${mCheckinEligibleOrders.size} in size")
                    } else {
                        OrdersConfig.asdaLogger?.log(eventName = "PEGASUS_API_EVENT", message = "OrdersManger: getEligibleOrders(): onSuccess() called: Checkin Eligible Order does not exist, mCheckinEligibleOrders.size= ${mCheckinEligibleOrders.size}")
                        if (Utils.isDebug()) {
                            Log.d(
                                TAG,
                                "Checkin Eligible Order does not exist in view order response!!"
                            )
                        }
                    }
                }

                // Callbacks registered since the last notification get the merged data after each
                // item; once notified they are removed, so later items reach only callbacks added
                // since.
                returnData()
            }

            override fun onError(e: Throwable) {
                // An error still delivers the data held so far and marks the load finished, but
                // fetchOrdersCompletion is not posted on this path.
                mIsOrdersLoaded = true
                mIsLoading = false
                OrdersConfig.asdaLogger?.log(eventName = "PEGASUS_API_EVENT",error = IAsdaLogger.AsdaError(message = "OrdersManager: Error while getting eligible orders", desc = e.message, exception = e),message = "Pegasus Api: getEligibleOrders onError() called")
                if(Utils.isDebug()) {
                    Log.e(TAG, "error getting eligible orders ${e.message}")
                }
                returnData()
                mCompositeDisposable.clear()
            }

            // Normal end of the stream: the load is marked finished, callbacks are answered,
            // completion is posted and every held subscription is disposed, the silent check-in
            // included.
            override fun onComplete() {
                mIsOrdersLoaded = true
                mIsLoading = false
                returnData()
                fetchOrdersCompletion.postValue(true)
                mCompositeDisposable.clear()
            }
        })
        mCompositeDisposable.add(disposableEligibleOrders)
    }

    private fun returnData() {
        // Collected callbacks are skipped; the set is cleared afterwards, so each registration
        // gets at most one answer.
        for (cb in mCallbacks) {
            val callback = cb.get()
            callback?.onFinished(mTotal, mPending, mOrders, mProcessedOrders) ?: continue
        }
        mCallbacks.clear()
    }

    /**
     * Returns a fresh copy, active orders first and then processed ones, so callers cannot change
     * the internal lists.
     */
    val orders: ArrayList<ViewOrderResponse.Order>
        get() {
            return ArrayList(mOrders).apply {
                addAll(mProcessedOrders)
            }
        }

    /**
     * A null id, or an id absent from the eligible list, counts as legacy; matching ignores case.
     */
    fun isLegacyCheckinOrder(orderId: String?): Boolean {
        if(orderId == null){
            return true
        }
        for(order in mCheckinEligibleOrders){
            if(orderId.equals(order.orderId, true)){
                if(Utils.isDebug()){
                    Log.e(TAG, "orderId=${orderId} order.orderId=${order.orderId}")
                }
                return false
            }
        }

        return true
    }

    /** True when [orderId] is one of the check-in eligible orders that the check-in SDK returned. */
    fun isNotLegacyCheckinOrderPresentInCheckinEligileOrdersFromSdk(orderId: String?): Boolean {
        return !isLegacyCheckinOrder(orderId)
    }

    fun getPegasusSuccessLiveData(): MutableLiveData<Any> {
        return pegasusSuccessLiveData
    }

    /**
     * Only active orders are searched, and the first id match decides: true when its
     * fulfillmentType is CNC in any case, false when the type is null or no active order has the
     * id.
     */
    fun isEligibleForCNC(orderId: String?): Boolean {
        for(order in mOrders){
            if(order.orderId != null && order.orderId.equals(orderId, true)){
                return order.fulfillmentType?.equals("CNC", true)?:false
            }
        }

        return false
    }

    /**
     * A load that was in flight is cancelled and, while logged in, started again from scratch;
     * the callbacks already registered stay queued for it.
     */
    fun reset() {
        // State is cleared even when no load is running, so cached data is dropped and the next
        // fetch goes to the server.
        clearInternal()
        // if we are waiting for request, force request
        if (mIsLoading) {
            mCompositeDisposable.clear()
            mIsLoading = false
            if (Authentication.getInstance().isLoggedIn()) {
                // A null callback skips the sign-in check in fetchOrders, so that check is
                // repeated here; shouldCache defaults to true, but clearInternal has already reset
                // the loaded flag.
                fetchOrders(null)
            }
        }
    }

    /**
     * Returns the active order itself, not a copy, so the caller's edits change mOrders in place.
     */
    private fun getCheckinEleigibleOrderFromLegacyOrders(orderId: String?): ViewOrderResponse.Order? {
        for (order in mOrders) {
            if (order.orderId != null && order.orderId.equals(orderId, true)) {
                return order
            }
        }
        return null
    }

    /**
     * Resetting the load time with the loaded flag makes the next cached fetch go to the server.
     * The check-in eligible orders are cleared here too.
     */
    private fun clearInternal() {
        mTotal = 0
        mPending = 0
        mCheckinEligibleOrders.clear()
        mIsOrdersLoaded = false
        mOrders.clear()
        mProcessedOrders.clear()
        mLastLoadTime = 0
    }

    /**
     * Searches active and processed orders through the copy from orders; matching ignores case.
     */
    fun getViewOrder(orderId: String): ViewOrderResponse.Order? {
        val orders = orders
        for (order in orders) {
            if (orderId.equals(order.orderId, true)) {
                return order
            }
        }
        return null
    }

    /**
     * Count of orders that are not pass purchases in the last load, active and processed together.
     */
    private var mTotal = 0
    private var mPending = 0
    /**
     * CopyOnWriteArrayList lets callers iterate these lists while a load adds to them, without
     * concurrent modification errors.
     */
    private val mOrders: MutableList<ViewOrderResponse.Order> = CopyOnWriteArrayList()
    private val mProcessedOrders: MutableList<ViewOrderResponse.Order> = CopyOnWriteArrayList()
    private val mCheckinEligibleOrders: MutableList<ViewOrderResponse.Order> = CopyOnWriteArrayList()
    private var mLastLoadTime: Long = 0
    /**
     * True from the start of a request until the load finishes or fails; while true, fetchOrders
     * starts no new load.
     */
    private var mIsLoading = false
    /**
     * Set only when a load finishes; together with mLastLoadTime it decides whether cached data
     * may be returned.
     */
    private var mIsOrdersLoaded = false
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Receives true when a load ends, either with no check-in orders or when the eligible-orders
     * stream completes.
     */
    private val fetchOrdersCompletion = SingleEventMediator<Boolean>()

    /**
     * Orders placed or processing (not delivery pass purchases) in the last load.
     */
    fun getCurrentNewOrderCount(): Int = mPending

    fun isOrdersLoaded(): Boolean = mIsOrdersLoaded

    /**
     * Whether an active order of the last load can still be modified.
     */
    fun hasModifyableOrders(): Boolean = mOrders.any { it.isModifiable() }

    fun getFetchOrderLiveData(): SingleEventMediator<Boolean> {
        return fetchOrdersCompletion
    }

    /**
     * For a registered callback one of these is called once, after which the callback is dropped;
     * onFinished receives the live internal lists, not copies.
     */
    interface Callback {
        @JvmSuppressWildcards
        fun onFinished(
            total: Int,
            pending: Int,
            orders: List<ViewOrderResponse.Order>,
            processedOrders: List<ViewOrderResponse.Order>
        )

        fun onFailed()
    }

    companion object {
        @JvmStatic
        fun get(): OrderManager {
            // Returns the instance held by the application component rather than creating one.
            return AsdaApplication.getComponent().getOrderManager()
        }

        private const val TAG = "OrderManager"
        private const val PAGE_NUM = 1
        private const val PAGE_SIZE = 20
        private const val CACHE_TIME: Long = 60 * 60 * 1000

        /**
         * Exact, case-sensitive match on Placed or Processing; PickComplete orders are active but
         * not pending.
         */
        private fun isOrderPending(order: ViewOrderResponse.Order): Boolean {
            return !order.isDeliveryPassPurchase && ("Order Placed".equals(order.orderStatus) || "Order Processing".equals(
                order.orderStatus
            ))
        }
    }

    /**
     * Weak references keep the manager from holding callers alive; WeakReference does not override
     * equals, so a callback added twice is stored twice and notified twice.
     */
    private val mCallbacks: MutableSet<WeakReference<Callback>> = HashSet()
}
