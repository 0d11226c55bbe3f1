/*
 * Reports order status lookups for a customer and an order. The events are requested, result with
 * the check-in status, or error with a message and a status code.
 */
package com.miroro.checkinsdk.analytics;

import static com.miroro.checkinsdk.analytics.EventType.ORDER_STATUS_EVENT;

import com.miroro.checkinsdk.commom.util.ObjectUtil;

class OrderStatusAnalytics {

    private final AnalyticsManager analyticsManager;

    OrderStatusAnalytics(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    void orderStatusRequested(String customerId, String orderId) {
        analyticsManager.track(analyticsManager.buildEvent(ORDER_STATUS_EVENT, "requested")
                .putString("customerId", customerId)
                .putObject("orderId", orderId));
    }

    void orderStatusResult(String customerId, String orderId, String checkInStatus) {
        analyticsManager.track(analyticsManager.buildEvent(ORDER_STATUS_EVENT, "result")
                .putString("customerId", customerId)
                .putString("checkInStatus", checkInStatus)
                .putString("orderId", orderId));
    }

    void orderStatusError(String customerId, String orderId, String errorMessage, Integer status) {
        // The Integer status goes through ObjectUtil.safeToString, so httpStatusCode is a string
        // field here, unlike the int used by the check-in and eligibility errors.
        analyticsManager.track(analyticsManager.buildEvent(ORDER_STATUS_EVENT, "error")
                .putString("customerId", customerId)
                .putString("orderId", orderId)
                .putString("httpStatusCode", ObjectUtil.safeToString(status))
                .putString("errorMessage", errorMessage));
    }
}
