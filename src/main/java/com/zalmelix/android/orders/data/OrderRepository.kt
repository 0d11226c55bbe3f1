/*
 * Implements the order data source by calling the OrdersApi service, running each request on the
 * IO scheduler and delivering results on the main thread. Most methods hand back the Single for
 * the caller to subscribe to. getRefundEligibility instead subscribes itself and posts a success
 * or error state into eligibilityLiveData, which callers must observe. getBffOrderDetails takes
 * its schedulers straight from RxJava rather than from the injected SchedulerProvider, so swapping
 * the provider does not change where that call runs.
 */
package com.zalmelix.android.orders.data

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.orders.api.OrdersApi
import com.zalmelix.android.orders.api.ServiceCreator
import com.zalmelix.android.restapi.service.data.BffOdsOrderModel
import com.zalmelix.android.restapi.service.data.LatestOrderQueryParameters
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.OrderDetailsParameters
import com.zalmelix.android.restapi.service.data.orders.CancelAction
import com.zalmelix.android.restapi.service.data.orders.OrderCancellationResponse
import com.zalmelix.android.restapi.service.data.refund.RefundEligibilityResponse
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class OrderRepository(private val schedulerProvider: SchedulerProvider) : IDataSource {

    /**
     * Custom getter with no backing field, so every access asks ServiceCreator for the service
     * again.
     */
    val ordersApi: OrdersApi
        get() = ServiceCreator.getCreatedService()

    private val orderDetailsLiveData: MutableLiveData<BaseStateResponse<OdsOrderModel>> = MutableLiveData()
    /**
     * Receives the outcome of getRefundEligibility, either the response or the error wrapped in
     * BaseStateResponse; observers read it here because that method returns nothing.
     */
    val eligibilityLiveData = MediatorLiveData<BaseStateResponse<RefundEligibilityResponse>>()

    override fun getRefundOrder(orderId: String): Single<RefundOrderResponse>? {
        // The safe call before observeOn makes the expression nullable, which the interface's
        // return type allows.
        return ordersApi.getRefundOrder(orderId)
                .subscribeOn(schedulerProvider.io())
                ?.observeOn(schedulerProvider.mainThread())
    }


    override fun cancelOrder(orderId: String, action: CancelAction): Single<OrderCancellationResponse>? {
        return ordersApi.cancelCXOOrder(orderId, action)
                .subscribeOn(schedulerProvider.io())
                ?.observeOn(schedulerProvider.mainThread())
    }


    /**
     * Starts the request immediately; the outcome arrives only through eligibilityLiveData.
     */
    fun getRefundEligibility(orderId: String) {
        ordersApi.getRefundEligibility(orderId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(object : Consumer<RefundEligibilityResponse> {
                    override fun accept(responseDTO: RefundEligibilityResponse) {
                        // postValue hands the value to the main thread later; if several posts
                        // land before it runs, observers see only the last.
                        eligibilityLiveData.postValue(BaseStateResponse(responseDTO))
                    }
                },
                        object : Consumer<Throwable?> {
                            override fun accept(e: Throwable?) {
                                // The error goes through BaseStateResponse's Throwable
                                // constructor, the counterpart of the success case above.
                                eligibilityLiveData.postValue(BaseStateResponse<RefundEligibilityResponse>(e!!))
                            }
                        })
    }

    override fun getNextOrderDetails(params: LatestOrderQueryParameters): Single<OdsOrderModel>? {
        return ordersApi.getNextOrderDetails(params)
                .subscribeOn(schedulerProvider.io())
                ?.observeOn(schedulerProvider.mainThread())
    }

    /**
     * Parameter names differ from the interface's; Kotlin matches overrides by position, and named
     * arguments through IDataSource use the interface names. The return type narrows the
     * interface's nullable Single to non-null.
     */
    override fun getOrders(identifierValue: String, customerId: String, pageSize: Int, offSet: Int, applyRecencyFilter: Boolean?): Single<OdsOrderModel> {
        return ordersApi.getOrders(identifierValue, customerId, pageSize, offSet, applyRecencyFilter)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
    }

    override fun getBffOrderDetails(params: OrderDetailsParameters): Single<BffOdsOrderModel> {
        return ordersApi.getBffOrderDetails(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
