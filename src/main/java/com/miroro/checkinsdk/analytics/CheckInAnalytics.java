/*
 * Turns check-in lifecycle moments into analytics events. Each method asks the shared
 * AnalyticsManager for a builder of the check-in, driver-features or ETA event type with a stage
 * label, adds fields, and hands the builder back to track. Request-based events go through
 * trackWithRequest, which appends customer, order, position and ETA fields from the
 * CheckInRequest. The requested and error events first pass through
 * trackWithRequestAndDriverFeatures, which also appends the driver's vehicle and contact details.
 * Network type and battery level are read from the manager's context at the moment the event is
 * built.
 */
package com.miroro.checkinsdk.analytics;

import static com.miroro.checkinsdk.analytics.EventType.CHECK_IN_EVENT;
import static com.miroro.checkinsdk.analytics.EventType.DRIVER_FEATURES_EVENT;
import static com.miroro.checkinsdk.analytics.EventType.ETA_EVENT;

import com.miroro.checkinsdk.commom.util.DeviceUtil;
import com.miroro.checkinsdk.commom.util.ListUtil;
import com.miroro.checkinsdk.model.LatLng;
import com.miroro.checkinsdk.model.checkin.CheckInDriverFeatures;
import com.miroro.checkinsdk.model.checkin.CheckInError;
import com.miroro.checkinsdk.model.checkin.CheckInRequest;
import com.miroro.checkinsdk.model.checkin.CheckInResponse;
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder;
import com.walmartlabs.anivia.AniviaEventAsJson;

import java.util.List;

class CheckInAnalytics {

    /**
     * Fixed check-in status sent by hasArrived, so that event carries the same checkInStatus field
     * that statusBroadcast fills from its argument.
     */
    private static final String ARRIVED = "ARRIVED";

    /**
     * Supplies the builders, the Android context and the track sink; every event in this class
     * goes through it.
     */
    private final AnalyticsManager analyticsManager;

    CheckInAnalytics(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    public void checkedInWhileOngoing(String customerId, List<PegasusOrder> orders) {
        // Orders are reported only as the result of mapping each one through getId, so the
        // "orders" field holds ids rather than order objects.
        List orderIds = ListUtil.mapWith(orders, PegasusOrder::getId);
        analyticsManager.track(analyticsManager.buildEvent(CHECK_IN_EVENT, "ongoing")
                .putString("customerId", customerId)
                .putObject("orders", orderIds));
    }

    void checkInSet(String customerId, List<PegasusOrder> orders) {
        List orderIds = ListUtil.mapWith(orders, PegasusOrder::getId);
        // Unlike the ongoing variant, this event also records network type and battery level, read
        // from the manager's context when the method runs.
        analyticsManager.track(analyticsManager.buildEvent(CHECK_IN_EVENT, "set")
                .putString("customerId", customerId)
                .putObject("orders", orderIds)
                .putString("networkType", DeviceUtil.getNetworkType(analyticsManager.getContext()))
                .putString("batteryLevel", DeviceUtil.getBatteryLevel(analyticsManager.getContext())));
    }

    void checkInRequest(CheckInRequest checkInRequest) {
        // Request events carry driver features as well as request fields; a null request yields an
        // event with neither.
        trackWithRequestAndDriverFeatures(checkInRequest, analyticsManager.buildEvent(CHECK_IN_EVENT, "requested"));
    }

    void checkInResult(CheckInResponse checkInResponse, CheckInRequest request) {
        // Results get request fields but no driver features; hasArrived and checkInStatus are read
        // from the response, which must be non-null.
        trackWithRequest(request, analyticsManager.buildEvent(CHECK_IN_EVENT, "result")
                .putBoolean("hasArrived", checkInResponse.getHasArrived())
                .putString("checkInStatus", checkInResponse.getCheckInStatus()));
    }

    void checkInError(CheckInError error, CheckInRequest request) {
        // The error's HTTP status is stored as an int under httpStatusCode, next to its type and
        // exception message, plus driver features and request fields.
        trackWithRequestAndDriverFeatures(request, analyticsManager.buildEvent(CHECK_IN_EVENT, "error")
                .putString("errorType", error.getErrorType())
                .putString("errorMessage", error.getExceptionMessage())
                .putInt("httpStatusCode", error.getHttpResponseStatus()));
    }

    void explicitStopCheckIn() {
        analyticsManager.track(analyticsManager.buildEvent(CHECK_IN_EVENT, "explicitStop")
                .putString("networkType", DeviceUtil.getNetworkType(analyticsManager.getContext()))
                .putString("batteryLevel", DeviceUtil.getBatteryLevel(analyticsManager.getContext())));
    }

    void checkInStopped(String customerId) {
        analyticsManager.track(analyticsManager.buildEvent(CHECK_IN_EVENT, "stopped")
                .putString("networkType", DeviceUtil.getNetworkType(analyticsManager.getContext()))
                .putString("batteryLevel", DeviceUtil.getBatteryLevel(analyticsManager.getContext()))
                .putString("customerId", customerId));
    }

    void checkInExpired() {
        // Carries no fields beyond the event type and the stage label.
        analyticsManager.track(analyticsManager.buildEvent(CHECK_IN_EVENT, "expired"));
    }

    void statusBroadcast(String checkInStatus, CheckInRequest request) {
        // Shares the clientNotified label with hasArrived and explicitArrival, so the
        // checkInStatus field is what tells these events apart; request fields are added only when
        // request is non-null.
        trackWithRequest(request, analyticsManager.buildEvent(CHECK_IN_EVENT, "clientNotified")
                .putString("checkInStatus", checkInStatus));
    }

    void hasArrived(CheckInRequest request) {
        // Same shape as statusBroadcast, with the status fixed to ARRIVED.
        trackWithRequest(request, analyticsManager.buildEvent(CHECK_IN_EVENT, "clientNotified")
                .putString("checkInStatus", ARRIVED));
    }

    void driverFeaturesSet(CheckInDriverFeatures driverFeatures) {
        AniviaEventAsJson.Builder builder = analyticsManager.buildEvent(DRIVER_FEATURES_EVENT, "set");
        // Reassigns the returned builder; a null driverFeatures leaves it unchanged, so the event
        // is still tracked with only its type and label.
        builder = addDriverFeatures(builder, driverFeatures);
        analyticsManager.track(builder);
    }

    void etaCalculated(Integer eta, LatLng origin, LatLng destination, Integer distance) {
        // Coordinates are sent as two-element arrays, latitude first, then longitude; for example
        // {51.5, -0.12}.
        AniviaEventAsJson.Builder builder = analyticsManager.buildEvent(ETA_EVENT, "result")
                .putObject("origin", new Double[]{origin.getLat(), origin.getLng()})
                .putObject("destination", new Double[]{destination.getLat(), destination.getLng()})
                .putInt("eta", eta);

        // Distance is optional; when it is null the field is left out entirely rather than sent
        // empty.
        if (distance != null) {
            builder.putInt("distance", distance);
        }

        analyticsManager.track(builder);
    }

    void explicitArrival(String customerId, boolean hasArrived) {
        // Reports an arrival flag given directly for a customer, with no request data, under the
        // same clientNotified label as the status events.
        AniviaEventAsJson.Builder builder = analyticsManager.buildEvent(CHECK_IN_EVENT, "clientNotified")
                .putString("customerId", customerId)
                .putBoolean("hasArrived", hasArrived);

        analyticsManager.track(builder);
    }

    /**
     * A null request returns the builder untouched. Coordinates are written as strings through
     * Double.toString, so 51.5 becomes "51.5".
     */
    private AniviaEventAsJson.Builder addCheckInRequest(AniviaEventAsJson.Builder builder, CheckInRequest checkInRequest) {
        if (checkInRequest == null) {
            return builder;
        }
        return builder.putString("customerId", checkInRequest.getCustomerId())
                .putString("orderId", checkInRequest.getOrderNumber())
                .putString("latitude", Double.toString(checkInRequest.getLat()))
                .putString("longitude", Double.toString(checkInRequest.getLon()))
                .putString("eta", checkInRequest.getEtaInSeconds());
    }

    /**
     * Driver features are read only from a non-null request. The builder then always continues to
     * trackWithRequest, so the event is tracked even when there is no request.
     */
    private void trackWithRequestAndDriverFeatures(CheckInRequest request, AniviaEventAsJson.Builder builder) {
        if (request != null) {
            builder = addDriverFeatures(builder, request.getDriverFeatures());
        }
        trackWithRequest(request, builder);
    }

    /**
     * Returns the input builder when driverFeatures is null; otherwise it adds all eight vehicle
     * and driver fields, each as a string.
     */
    private AniviaEventAsJson.Builder addDriverFeatures(AniviaEventAsJson.Builder builder, CheckInDriverFeatures driverFeatures) {
        if (driverFeatures == null) {
            return builder;
        }
        return builder.putString("vehicleColor", driverFeatures.getVehicleColor())
                .putString("transportType", driverFeatures.getTransportType())
                .putString("parkBayNumber", driverFeatures.getParkBayNumber())
                .putString("driverName", driverFeatures.getDriverName())
                .putString("driverPhone", driverFeatures.getDriverPhone())
                .putString("vehicleReg", driverFeatures.getVehicleReg())
                .putString("vehicleMake", driverFeatures.getVehicleMake())
                .putString("vehicleModel", driverFeatures.getVehicleModel());
    }

    /**
     * Final step shared by every request-based event: add the request fields if a request exists,
     * then track.
     */
    private void trackWithRequest(CheckInRequest request, AniviaEventAsJson.Builder builder) {
        builder = addCheckInRequest(builder, request);
        analyticsManager.track(builder);
    }

}
