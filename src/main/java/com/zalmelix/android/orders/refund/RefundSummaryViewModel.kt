/*
 * Sends a refund request and reports refund button clicks to analytics. sendRefundRequest returns
 * LiveData that first emits an initial BaseStateResponse and then the repository's results or its
 * error. The click methods build LinkButtonClickEvent objects and share the tracker read from
 * OrdersConfig.
 */
package com.zalmelix.android.orders.refund

import android.app.Application

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.analytics.info.RefundOrderInfo
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.orders.refund.data.RefundRepository
import com.zalmelix.android.orders.refund.model.RefundOrderRequest
import com.zalmelix.android.orders.refund.model.RequestedRefundResponse
import com.zalmelix.android.orders.refund.model.SelectedOrderItem
import com.zalmelix.android.orders.utils.OrdersConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch

class RefundSummaryViewModel(application: Application) : AndroidViewModel(application) {
    val tag = "RefundSummaryViewModel"

    /**
     * This getter builds a new RefundRepository on Dispatchers.IO on every access, so nothing is
     * cached between requests.
     */
    val repository: RefundRepository
        get() = RefundRepository(Dispatchers.IO)

    fun sendRefundRequest(refundOrderRequest: RefundOrderRequest)
            : LiveData<BaseStateResponse<RequestedRefundResponse>> = liveData {
        // The first state is emitted before the repository is called, so observers get a value
        // before any result arrives.
        emit(BaseStateResponse<RequestedRefundResponse>(1))
        // The catch step handles only exceptions thrown upstream by the repository flow. It turns
        // such an error into a final state, and the flow ends there.
        repository.requestRefundOrder(refundOrderRequest)
            .catch { error ->
                emit(BaseStateResponse<RequestedRefundResponse>(error))
            }.collect {
                emit(BaseStateResponse<RequestedRefundResponse>(it))
            }
    }

    fun sendRefundClickEvent(
        items: List<SelectedOrderItem>,
        orderId: String,
        refundValue: String?,
        screenName: String,
        refundMethod: String
    ) {
        // Each selected item maps to one RefundOrderInfo, and the quantity becomes text, so 2
        // becomes "2". An empty list gives an empty array.
        val refundOrderInfoList = items.map {
            RefundOrderInfo(
                it.comment,
                it.skuId,
                it.quantityToRefund.toString(),
                it.reason
            )
        }.toTypedArray()

        // This method reads the notification setting from the system when it runs, while the other
        // trigger methods take it from the caller.
        val pushedNotificationsOpted =
            NotificationManagerCompat.from(getApplication()).areNotificationsEnabled()

        val event = LinkButtonClickEvent(
            orderId = orderId,
            linkButtonText = "btn_refundsubmit",
            refundMethod = refundMethod,
            isPushEnabled = pushedNotificationsOpted,
            refundOrderInfo = refundOrderInfoList,
            channel = "Orders",
            refundOrderValue = refundValue,
            screenName = screenName
        )
        // When no tracker is configured, the event is dropped.
        tracker?.trackEvent(event)
    }

    val tracker: ITracker?
        get() = OrdersConfig.tracker

    fun triggerDeleteRefundClickEvent(orderId: String, areNotificationsEnabled: Boolean) {
        val event = LinkButtonClickEvent(
            orderId = orderId,
            linkButtonText = "btn_deleteRefundRequest",
            isPushEnabled = areNotificationsEnabled,
            channel = "Orders",
            screenName = "refund summary"
        )
        tracker?.trackEvent(event)
    }
}
