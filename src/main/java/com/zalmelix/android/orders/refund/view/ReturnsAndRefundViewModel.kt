/*
 * Backs a returns and refunds screen for one order. It loads the order's refund summary as
 * LiveData of loading, error or summary states, and orders refund items into a display list. It
 * also requests refund eligibility and sends analytics events. Eligibility results from
 * OrderRepository reach observers only through eligibilityLiveData, which the init block connects
 * to the repository's LiveData.
 */
package com.zalmelix.android.orders.refund.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.analytics.events.ReturnProductDetailsEvent
import com.zalmelix.android.analytics.info.RefundProductInfo
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.orders.data.OrderRepository
import com.zalmelix.android.orders.refund.data.IRefundDataSource
import com.zalmelix.android.orders.refund.data.RefundRepository
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.orders.utils.addReturnItems
import com.zalmelix.android.orders.utils.constructStateItems
import com.zalmelix.android.restapi.service.data.refund.RefundEligibilityResponse
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse.Item
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse.RefundSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch

class ReturnsAndRefundViewModel : ViewModel() {

    val eligibilityLiveData = SingleEventMediator<BaseStateResponse<RefundEligibilityResponse>>()
    val dataSource: IRefundDataSource = RefundRepository(Dispatchers.IO)

    val repository = OrderRepository(SchedulerProvider())

    init {
        // Forwards each value from the repository's eligibility LiveData unchanged, so a result
        // started by callRefundEligibilityApi appears on this mediator.
        eligibilityLiveData.addSource(repository.eligibilityLiveData){
            eligibilityLiveData.value = it
        }
    }
    fun getRefundDetails(orderId: String): LiveData<BaseStateResponse<RefundSummary>> =
        liveData {
            // A blank id yields an error state at once and the data source is never called.
            if (orderId.isBlank()) {
                emit(BaseStateResponse(Throwable()))
                return@liveData
            }
            // This state is emitted before the flow is collected, so observers see it ahead of any
            // summary or error.
            emit(BaseStateResponse(1))
            // Exceptions thrown by the upstream flow become an error state instead of cancelling
            // the block.
            dataSource.getRefundSummaryDetails(orderId).catch {
                emit(BaseStateResponse(it))
            }.collect {
                // A null response, or a null anywhere along data, refund or summary, emits a
                // generic error state. Each flow value emits exactly one state.
                it?.data?.refund?.summary?.let { summary ->
                    emit(BaseStateResponse(summary))
                } ?: emit(BaseStateResponse(Throwable()))
            }
        }


    /**
     * The call order fixes the section order of the mixed list: requested, then return items, then
     * agreed, then declined.
     */
    fun sortRefundDetails(items: List<Item>): MutableList<Any> {
        val list = mutableListOf<Any>()
        items.constructStateItems("Refund requested", list)
        items.addReturnItems(list)
        items.constructStateItems("Refund agreed", list)
        items.constructStateItems("Refund declined", list)
        return list
    }


    fun callRefundEligibilityApi(orderId: String){
        // The state is set before the repository call so that observers see it before the
        // forwarded result.
        eligibilityLiveData.value = BaseStateResponse(1)
        repository.getRefundEligibility(orderId)

    }
    fun getTracker(): ITracker? = OrdersConfig.tracker

    /**
     * Only Item entries become product info and other entries are skipped. A missing refund amount
     * is sent as the string "null". With the default false, the event is a page view and endOfPage
     * is false.
     */
    fun triggerPageLoadEvent(sortedItems: List<Any> , isEndOfPage: Boolean = false){
        val products = sortedItems.filterIsInstance<Item>().map {
            RefundProductInfo(
                productId = it.itemDetails?.itemId,
                productPrice = it.refundDetails?.amount.toString(),
                productQty = it.refundDetails?.quantity,
                refundType = it.refundDetails?.refundState
            )
        }.toTypedArray()
        // Nothing is tracked when OrdersConfig has no tracker.
        getTracker()?.trackEvent(
            ReturnProductDetailsEvent(
                pageName = "Order Details",
                channel = "Orders",
                previousPage = "YR&R Page",
                returnInfo = products,
                endOfPage = isEndOfPage,
                isPageView = !isEndOfPage
            )
        )
    }

    fun triggerAskForRefundButtonClickEvent(orderId: String, linkText: String){
        getTracker()?.trackEvent(
            LinkButtonClickEvent(
                orderId = orderId,
                linkButtonText = linkText ,
                screenName = "YR&R Page",
                channel = "Orders"
            )
        )
    }
}
