/*
 * Records analytics events for access point lookups and pickup-time-status checks, and hands them
 * to the shared AnalyticsManager to send. Each method asks the manager for a builder that already
 * carries an event name and action, adds its own extras, and passes the builder to track, which
 * merges the common attributes and sends it. The three pickup-time-status methods share one event
 * name and differ only by action (requested, result, error), so a request can be matched with its
 * outcome by customer and access point id. The two info methods share the "pickupLocationInfo"
 * event name.
 */
package com.miroro.checkinsdk.analytics;

import androidx.annotation.Nullable;

import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.AccessPointPickupTimeStatus;
import com.walmartlabs.anivia.AniviaEventAsJson;

import static com.miroro.checkinsdk.analytics.ActionType.ERROR_ACTION;
import static com.miroro.checkinsdk.analytics.ActionType.REQUESTED_ACTION;
import static com.miroro.checkinsdk.analytics.ActionType.RESULT_ACTION;
import static com.miroro.checkinsdk.analytics.AnalyticsExtra.ACCESS_POINT_ID_EXTRA;
import static com.miroro.checkinsdk.analytics.AnalyticsExtra.CUSTOMER_ID_EXTRA;
import static com.miroro.checkinsdk.analytics.AnalyticsExtra.ERROR_BODY_EXTRA;
import static com.miroro.checkinsdk.analytics.AnalyticsExtra.ERROR_MESSAGE_EXTRA;
import static com.miroro.checkinsdk.analytics.AnalyticsExtra.HTTP_STATUS_CODE_EXTRA;
import static com.miroro.checkinsdk.analytics.AnalyticsExtra.RESULT_EXTRA;
import static com.miroro.checkinsdk.commom.util.ObjectUtil.safeToString;

class AccessPointAnalytics {

    /**
     * The only state; every event is built by this manager and sent back through it, so this class
     * never talks to the tracker itself.
     */
    private final AnalyticsManager analyticsManager;

    AccessPointAnalytics(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    /**
     * Unlike the other methods, the action is chosen by the caller, so any action string, or null,
     * ends up in the event's action field.
     */
    void accessPointInfo(
            @Nullable String action,
            @Nullable String accessPointId
    ) {
        AniviaEventAsJson.Builder accessPointInfoEvent = analyticsManager.buildEvent("pickupLocationInfo", action)
                .putString(ACCESS_POINT_ID_EXTRA, accessPointId);

        analyticsManager.track(accessPointInfoEvent);
    }

    void accessPointInfoError(
            @Nullable String accessPointId,
            @Nullable String errorMessage,
            @Nullable Integer httpStatusCode
    ) {
        // The nullable Integer status code goes through safeToString before being stored, because
        // the builder's putString takes a String.
        AniviaEventAsJson.Builder accessPointInfoErrorEvent = analyticsManager.buildEvent("pickupLocationInfo", ERROR_ACTION)
                .putString(ACCESS_POINT_ID_EXTRA, accessPointId)
                .putString(HTTP_STATUS_CODE_EXTRA, safeToString(httpStatusCode))
                .putString(ERROR_MESSAGE_EXTRA, errorMessage);

        analyticsManager.track(accessPointInfoErrorEvent);
    }

    void accessPointPickupTimeStatusResult(
            @Nullable String customerId,
            @Nullable String accessPointId,
            @Nullable AccessPointPickupTimeStatus result
    ) {
        // The result object goes into the event as a string produced by safeToString, not as a
        // structured object, even though putObject is used.
        AniviaEventAsJson.Builder requestedEvent =
                analyticsManager.buildEvent("accessPointPickupTimeStatus", RESULT_ACTION)
                        .putString(CUSTOMER_ID_EXTRA, customerId)
                        .putString(ACCESS_POINT_ID_EXTRA, accessPointId)
                        .putObject(RESULT_EXTRA, safeToString(result));

        analyticsManager.track(requestedEvent);
    }

    void accessPointPickupTimeStatusRequested(
            @Nullable String customerId,
            @Nullable String accessPointId
    ) {
        AniviaEventAsJson.Builder accessPointEvent =
                analyticsManager.buildEvent("accessPointPickupTimeStatus", REQUESTED_ACTION)
                        .putString(CUSTOMER_ID_EXTRA, customerId)
                        .putString(ACCESS_POINT_ID_EXTRA, accessPointId);

        analyticsManager.track(accessPointEvent);
    }

    void accessPointPickupTimeStatusError(@Nullable String customerId, @Nullable String accessPointId,
                                             @Nullable String errorMessage,
                                             @Nullable Integer httpStatusCode,
                                             @Nullable Object errorBody) {
        // The error event has the most fields of the three pickup-time-status events: both ids,
        // the status code as a string, the message, and the error body as a string.
        AniviaEventAsJson.Builder requestedEvent =
                analyticsManager.buildEvent("accessPointPickupTimeStatus", ERROR_ACTION)
                        .putString(CUSTOMER_ID_EXTRA, customerId)
                        .putString(ACCESS_POINT_ID_EXTRA, accessPointId)
                        .putString(HTTP_STATUS_CODE_EXTRA, safeToString(httpStatusCode))
                        .putString(ERROR_MESSAGE_EXTRA, errorMessage)
                        .putObject(ERROR_BODY_EXTRA, safeToString(errorBody));

        analyticsManager.track(requestedEvent);
    }
}
