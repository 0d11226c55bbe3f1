/*
 * Reports the three stages of an event-log call (requested, result and error) under the eventLog
 * event type. Each event is tagged with the order number and check-in status when they are
 * available.
 */
package com.miroro.checkinsdk.analytics;

import static com.miroro.checkinsdk.analytics.EventType.EVENT_LOG_EVENT;

import com.miroro.checkinsdk.model.EventLogResponse;
import com.miroro.checkinsdk.model.checkin.CheckInRequest;
import com.walmartlabs.anivia.AniviaEventAsJson;

class EventLogAnalytics {

    private final AnalyticsManager analyticsManager;

    EventLogAnalytics(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    /**
     * checkInRequest must be non-null here because its order number is read without a check;
     * checkInStatus is added even when it is null.
     */
    void eventLogRequested(CheckInRequest checkInRequest, String checkInStatus) {
        analyticsManager.track(analyticsManager.buildEvent(EVENT_LOG_EVENT, "requested").putString("orderId", checkInRequest.getOrderNumber())
                .putString("checkInStatus", checkInStatus));
    }

    void eventLogResult(CheckInRequest checkInRequest, String checkInStatus, EventLogResponse eventLogResponse) {
        // The response must be non-null because its eventId is read. The order and status fields
        // are included only when their sources are non-null.
        AniviaEventAsJson.Builder builder = analyticsManager.buildEvent(EVENT_LOG_EVENT, "result")
                .putString("eventId", eventLogResponse.getEventId());
        if (checkInRequest != null) {
            builder.putString("orderId", checkInRequest.getOrderNumber());
        }
        if (checkInStatus != null) {
            builder.putString("checkInStatus", checkInStatus);
        }

        analyticsManager.track(builder);
    }

    void eventLogError(CheckInRequest checkInRequest, String checkInStatus, Throwable throwable) {
        // The throwable's message becomes errorMessage; the optional fields follow the same null
        // rules as in eventLogResult.
        AniviaEventAsJson.Builder builder = analyticsManager.buildEvent(EVENT_LOG_EVENT, "error")
                .putString("errorMessage", throwable.getMessage());

        if (checkInRequest != null) {
            builder.putString("orderId", checkInRequest.getOrderNumber());
        }

        if (checkInStatus != null) {
            builder.putString("checkInStatus", checkInStatus);
        }

        analyticsManager.track(builder);
    }

}
