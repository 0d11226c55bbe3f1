/*
 * Reports clicks on the refund confirmation screen to analytics. Each trigger method builds a
 * LinkButtonClickEvent from the caller's order id and notification flag, with a fixed button text,
 * channel and screen name, and passes it to the tracker taken from OrdersConfig.
 */
package com.zalmelix.android.orders.refund

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.orders.utils.OrdersConfig

class RefundConfirmationViewModel(application: Application) : AndroidViewModel(application) {
    fun triggerRefundStatusClickEvent(orderId: String, areNotificationsEnabled: Boolean) {
        val event = LinkButtonClickEvent(
            orderId = orderId,
            linkButtonText = "btn_orderDetails_refundStatus",
            isPushEnabled = areNotificationsEnabled,
            channel = "Orders",
            refundOrderValue = null,
            screenName = "refund confirmation"
        )
        // When OrdersConfig has no tracker, the event is dropped without error.
        tracker?.trackEvent(event)
    }

    /**
     * This getter re-reads OrdersConfig on every access, so a tracker set after this view model is
     * created is still used.
     */
    val tracker: ITracker?
        get() = OrdersConfig.tracker

    fun triggerBackToShopClickEvent(orderId: String, areNotificationsEnabled: Boolean) {
        val event = LinkButtonClickEvent(
            orderId = orderId,
            linkButtonText = "btn_refund_backToShop",
            isPushEnabled = areNotificationsEnabled,
            channel = "Orders",
            screenName = "refund confirmation"
        )
        tracker?.trackEvent(event)
    }
}
