/*
 * Reports eligible-order lookups for a customer: the request, the list of eligible order ids, or
 * an error. An error event carries its message, kind, reason and an optional HTTP status. Each
 * event is tracked through the shared AnalyticsManager.
 */
package com.miroro.checkinsdk.analytics;

import static com.miroro.checkinsdk.analytics.EventType.ORDER_ELIGIBILITY_EVENT;

import com.miroro.checkinsdk.model.EligibleOrdersError;
import com.miroro.checkinsdk.rest.Kind;
import com.miroro.checkinsdk.rest.pegasus.model.EligibleOrders;
import com.walmartlabs.anivia.AniviaEventAsJson;

class OrderEligibilityAnalytics {

    private final AnalyticsManager analyticsManager;

    OrderEligibilityAnalytics(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    void eligibleOrdersRequested(String customerId) {
        analyticsManager.track(analyticsManager.buildEvent(ORDER_ELIGIBILITY_EVENT, "requested")
                .putString("customerId", customerId));
    }

    /**
     * eligibleOrders must be non-null; its order ids are sent as an object field.
     */
    void eligibleOrdersResult(String customerId, EligibleOrders eligibleOrders) {
        analyticsManager.track(analyticsManager.buildEvent(ORDER_ELIGIBILITY_EVENT, "result")
                .putString("customerId", customerId)
                .putObject("orders", eligibleOrders.getOrderIds()));
    }

    void eligibleOrdersError(String customerId, EligibleOrdersError error) {
        Kind kind = error.getKind();
        // A null kind is sent as a null errorKind instead of failing; otherwise the value of its
        // name() is used.
        AniviaEventAsJson.Builder builder = analyticsManager.buildEvent(ORDER_ELIGIBILITY_EVENT, "error")
                .putString("customerId", customerId)
                .putString("errorMessage", error.getDetailMessage())
                .putString("errorKind", kind == null ? null : kind.name())
                .putString("errorReason", error.getErrorReason());

        Integer responseStatus = error.getResponseStatus();
        // httpStatusCode appears only when the error carries a status, so errors without a
        // response status have no such field.
        if (responseStatus != null) {
            builder.putInt("httpStatusCode", responseStatus);
        }

        analyticsManager.track(builder);
    }
}
