/*
 * Loads one order's details, turns them into a flat list of typed rows for a trolley adapter and
 * publishes that list through LiveData. It also rebooks an order through the cart manager, and it
 * has helpers that sort rebook errors by code and wrap a message in an error response. All
 * subscriptions go into one composite disposable, which is cleared in onCleared. The re-order
 * callback is read only when a details response is handled, so it must be set before the result
 * arrives.
 */
package com.zalmelix.android.orders.orderdetails.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.orders.data.OrderRepository
import com.zalmelix.android.orders.orderdetails.model.ITrolleyAdapterData
import com.zalmelix.android.orders.orderdetails.model.TrolleyAdapterDataImpl
import com.zalmelix.android.orders.orderdetails.model.TrolleyRowType
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.BffOdsOrderModel
import com.zalmelix.android.restapi.service.data.BffQueryParams
import com.zalmelix.android.restapi.service.data.OrderDetailsParameters
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException

class OrderDetailsViewModel : ViewModel() {
    companion object {
        const val TAG = "OrderDetailsViewModel"
        const val REORDER_ERROR_MESSAGE = "Sorry, you cannot book this order again."
        private const val CART_INVALID_PROFILE_ORDER = "CART_INVALID_PROFILE_ORDER"
        private const val CART_NON_REBOOKABLE_ORDER = "CART_NON_REBOOKABLE_ORDER"
        private const val CART_ORDER_NOT_FOUND = "CART_ORDER_NOT_FOUND"
    }

    /**
     * The repository is created by getOrderRepository on first use, not when the ViewModel is
     * constructed.
     */
    private val repo: OrderRepository by lazy { getOrderRepository() }

    /**
     * Holds the fetch subscription as well as the rebook subscriptions.
     */
    private val gc = CompositeDisposable()

    /**
     * Only the Header row receives this callback, and it gets whatever value the field holds when
     * the response is handled.
     */
    private var reOrderCallback: (() -> Unit)? = null

    private val currOrderDetails =
        MutableLiveData<BaseStateResponse<List<ITrolleyAdapterData>>>()

    internal fun getOrderRepository(): OrderRepository {
        return OrderRepository(SchedulerProvider())
    }

    /**
     * Every call starts a new fetch and returns the same LiveData instance, so repeated calls can
     * post more than once.
     */
    fun getOrderDetailsLiveData(orderId: String): LiveData<BaseStateResponse<List<ITrolleyAdapterData>>> {
        fetchOrderDetails(orderId)
        return currOrderDetails
    }

    private fun fetchOrderDetails(orderId: String) {
        // With no authentication the profile id is an empty string, and the request is still sent.
        val profileId = ServiceGenerator.authentication?.getProfileId() ?: ""
        val queryParams =
                BffQueryParams(orderId, "customer_id", profileId, "2", offset = 0, limit = 1)
        // If the repository returns null, nothing is subscribed and the LiveData never gets a
        // value.
        repo.getBffOrderDetails(OrderDetailsParameters(queryParams))
            ?.subscribe({ bffOdsOrderModel ->
                handleBffOrderDetailsResponse(bffOdsOrderModel)
            }, {
                Log.e(TAG, it.message ?: "")
                // A failure is posted as an error state in place of row data.
                currOrderDetails.postValue(BaseStateResponse(it))
            })
                ?.let { gc.add(it) }
    }

    /**
     * Five fixed leading rows come first, and they are posted even when the response has no order
     * lines.
     */
    private fun handleBffOrderDetailsResponse(bffOdsOrderModel: BffOdsOrderModel?) {
        val trolleyAdapterData = ArrayList<ITrolleyAdapterData>()
        trolleyAdapterData.add(
                TrolleyAdapterDataImpl(
                        TrolleyRowType.Header,
                        reOrderCallback
                )
        )
        trolleyAdapterData.add(
            TrolleyAdapterDataImpl(
                TrolleyRowType.OrderedItemHeader,
                null
            )
        )
        trolleyAdapterData.add(
            TrolleyAdapterDataImpl(
                TrolleyRowType.Trolley1dpDivider,
                null
            )
        )
        trolleyAdapterData.add(
            TrolleyAdapterDataImpl(
                TrolleyRowType.TrolleyOrderDetailsHeader,
                null
            )
        )
        trolleyAdapterData.add(
            TrolleyAdapterDataImpl(
                TrolleyRowType.Trolley1dpDivider,
                null
            )
        )

        // Only the first payload entry is read; a null anywhere in this chain leaves only the
        // leading rows.
        val orderLines = bffOdsOrderModel
                ?.data
                ?.order
                ?.payload
                ?.firstOrNull()
                ?.orderLines
        if (orderLines != null) {
            val addedDeptNames = HashSet<String>()
            // Sorting by deptName puts each department's lines together, so each header appears
            // once before its items. Null names sort first and get no header. For example, Dairy,
            // Bakery, Dairy gives Bakery header, item, divider, Dairy header, item, item.
            orderLines.sortedBy { it.deptName }.forEach { orderLine ->
                orderLine.deptName?.let {
                    if (!addedDeptNames.contains(it)) {
                        if (addedDeptNames.size > 0) {
                            // Show a divider only from 2nd item
                            trolleyAdapterData.add(
                                TrolleyAdapterDataImpl(
                                    TrolleyRowType.Trolley1dpDivider,
                                    null
                                )
                            )
                        }
                        addedDeptNames.add(it)
                        trolleyAdapterData.add(
                            TrolleyAdapterDataImpl(
                                TrolleyRowType.OrderedItemDeptNameHeader,
                                it
                            )
                        )
                    }
                }
                trolleyAdapterData.add(
                    TrolleyAdapterDataImpl(
                        TrolleyRowType.OrderedItem,
                        orderLine
                    )
                )
            }
        }
        // postValue can be called from any thread.
        currOrderDetails.postValue(BaseStateResponse(trolleyAdapterData))
    }

    fun setReOrderCallback(callback: (() -> Unit)) {
        reOrderCallback = callback
    }

    /**
     * If cxoCartManager is null, neither callback runs, and onSuccess is only ever given true.
     */
    fun rebookOrder(
        orderId: String,
        onSuccess: ((Boolean) -> Unit),
        onError: ((Throwable) -> Unit)
    ) {
        // This subscription is added to gc, so it is disposed in onCleared and callbacks do not
        // run after the ViewModel is cleared.
        OrdersConfig.cxoCartManager?.rebookOrder(orderId)
            ?.subscribe({
                onSuccess.invoke(true)
            }, {
                onError.invoke(it)
            })
            ?.let { gc.add(it) }
    }

    /**
     * Returns true only for an HttpException whose error body contains one of the three cart
     * codes. Any exception while reading the body gives false, as does any other error type.
     */
    internal fun responseBodyContainsKnownErrorCode(e: Throwable): Boolean {
        return try {
            // An OkHttp response body can be read only once, so later reads of this error body get
            // nothing.
            val errorBody = (e as? HttpException)?.response()?.errorBody()?.string()
            errorBody?.contains(CART_INVALID_PROFILE_ORDER).orFalse() ||
                    errorBody?.contains(CART_ORDER_NOT_FOUND).orFalse() ||
                    errorBody?.contains(CART_NON_REBOOKABLE_ORDER).orFalse()
        } catch (exception: Exception) {
            false
        }
    }

    /**
     * Builds a response that carries exactly one error with the given message.
     */
    internal fun getErrorResponse(message: String): AsdaResponse {
        val response = AsdaResponse()
        val error = AsdaResponse.Error()
        error.errorMessage = message
        response.errors = arrayOf(error)
        return response
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every tracked subscription, and the container can still be used
        // afterwards.
        gc.clear()
    }
}
