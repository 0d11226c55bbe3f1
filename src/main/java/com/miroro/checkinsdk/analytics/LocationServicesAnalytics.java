/*
 * Reports the location service's lifecycle: its configured update interval, each received fix,
 * whether location services are enabled, errors from three distinct sources, and the requested,
 * result and error stages of starting the service. Every method builds an event through the shared
 * AnalyticsManager and tracks it immediately.
 */
package com.miroro.checkinsdk.analytics;

import static com.miroro.checkinsdk.analytics.EventType.LOCATION_SERVICE_EVENT;
import static com.miroro.checkinsdk.analytics.EventType.LOCATION_SERVICE_START_EVENT;

import android.location.Location;

import com.google.android.gms.location.LocationRequest;
import com.miroro.checkinsdk.commom.util.ListUtil;
import com.miroro.checkinsdk.model.checkin.CheckInData;
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder;

import java.util.List;
import java.util.concurrent.TimeUnit;

class LocationServicesAnalytics {

    private final AnalyticsManager analyticsManager;

    LocationServicesAnalytics(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    void locationServiceSet(LocationRequest locationRequest) {
        // getInterval is in milliseconds, and toSeconds truncates, so 15500 ms is reported as 15.
        analyticsManager.track(analyticsManager.buildEvent(LOCATION_SERVICE_EVENT, "set")
                .putLong("frequencyInSec", TimeUnit.MILLISECONDS.toSeconds(locationRequest.getInterval())));
    }

    void locationServiceDestroyed() {
        analyticsManager.track(analyticsManager.buildEvent(LOCATION_SERVICE_EVENT, "stopped"));
    }

    void locationReceived(Location location) {
        // All readings are sent as strings: accuracy and speed through Float.toString, coordinates
        // through Double.toString.
        analyticsManager.track(analyticsManager.buildEvent(LOCATION_SERVICE_EVENT, "received")
                .putString("accuracy", Float.toString(location.getAccuracy()))
                .putString("speed", Float.toString(location.getSpeed()))
                .putString("latitude", Double.toString(location.getLatitude()))
                .putString("longitude", Double.toString(location.getLongitude())));
    }

    void locationServicesAvailability(boolean result) {
        // The flag is sent as the string "true" or "false", not as a boolean field.
        analyticsManager.track(analyticsManager.buildEvent(LOCATION_SERVICE_EVENT, "result")
                .putString("isEnabled", Boolean.toString(result)));
    }

    public void errorCheckingForLocationServices(Throwable t, CheckInData checkInData) {
        // checkInData must be non-null; its orders are reduced to their ids through getId for the
        // orders field.
        List orderIds = ListUtil.mapWith(checkInData.getOrders(), PegasusOrder::getId);
        // All three error methods share the error label; errorType tells apart which check or
        // observable failed.
        analyticsManager.track(analyticsManager.buildEvent(LOCATION_SERVICE_EVENT, "error")
                .putString("errorMessage", t.getMessage())
                .putString("errorType", "locationServicesEnabledCheck")
                .putString("customerId", checkInData.getCustomerId())
                .putObject("orders", orderIds));
    }

    public void errorObservingEtaChanges(Throwable t) {
        analyticsManager.track(analyticsManager.buildEvent(LOCATION_SERVICE_EVENT, "error")
                .putString("errorType", "etaChangeObservable")
                .putString("errorMessage", t.getMessage()));
    }

    public void errorStoppingLocationServices(Throwable t) {
        analyticsManager.track(analyticsManager.buildEvent(LOCATION_SERVICE_EVENT, "error")
                .putString("errorType", "stopCheckInObservable")
                .putString("errorMessage", t.getMessage()));
    }

    /**
     * The three start-stage events carry no fields beyond the event type and the stage label.
     */
    public void locationServiceStartRequested() {
        analyticsManager.track(analyticsManager.buildEvent(LOCATION_SERVICE_START_EVENT, "requested"));
    }

    public void locationServiceStartResult() {
        analyticsManager.track(analyticsManager.buildEvent(LOCATION_SERVICE_START_EVENT, "result"));
    }

    public void locationServiceStartError() {
        analyticsManager.track(analyticsManager.buildEvent(LOCATION_SERVICE_START_EVENT, "error"));
    }
}
