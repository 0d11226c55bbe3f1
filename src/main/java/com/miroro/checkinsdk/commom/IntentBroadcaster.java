/*
 * Publishes check-in events as in-process local broadcasts. Each method builds an Intent with a
 * fixed action and a single extra. ETA, eligible-order and eligible-order-error values are
 * serialized to JSON with the injected Gson, while check-in errors travel as a CheckInError extra.
 * The error and timeout paths report to AnalyticsManager before broadcasting. The three fields are
 * filled by field injection after the empty constructor runs, so instance methods must not be
 * called before injection.
 */
package com.miroro.checkinsdk.commom;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.model.EligibleOrdersError;
import com.miroro.checkinsdk.model.checkin.CheckInError;
import com.miroro.checkinsdk.model.checkin.CheckInRequest;
import com.miroro.checkinsdk.rest.pegasus.model.EligibleOrders;
import com.miroro.gmaps.rest.Displayable;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit2.HttpException;
import retrofit2.Response;

public class IntentBroadcaster {
    private final static String TAG = "IntentBroadcaster";

    @Inject
    LocalBroadcastManager localBroadcastManager;
    @Inject
    @Named("defaultGson")
    Gson gson;
    @Inject
    AnalyticsManager analyticsManager;

    @Inject
    public IntentBroadcaster() {
    }

    /**
     * Static so callers without an injected instance can signal a timeout. It sends two
     * broadcasts: a bare TIMEOUT action, then a CHECK_IN error whose status is "TIMEOUT", so
     * listeners on either action are notified.
     */
    public static void broadcastCheckInTimeout(LocalBroadcastManager localBroadcastManager) {
        localBroadcastManager.sendBroadcast(new Intent("com.miroro.checkinsdk.TIMEOUT"));
        broadcastCheckInError(localBroadcastManager, new CheckInError("TIMEOUT"));
    }

    /**
     * Shares the CHECK_IN action with broadcastStatus; receivers tell the two apart by whether
     * ERROR_EXTRA or STATUS_EXTRA is present.
     */
    private static void broadcastCheckInError(LocalBroadcastManager localBroadcastManager, CheckInError checkInError) {
        Intent intent = new Intent();
        intent.setAction("com.miroro.checkinsdk.CHECK_IN");
        intent.putExtra("ERROR_EXTRA", checkInError);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void broadcastStatus(String status) {
        Intent intent = new Intent();
        intent.setAction("com.miroro.checkinsdk.CHECK_IN");
        intent.putExtra("STATUS_EXTRA", status);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Builds the error, records it in analytics together with the request, then broadcasts it, in
     * that order.
     */
    public void handleError(String status, Throwable throwable, CheckInRequest checkInRequest) {
        CheckInError checkInError = createCheckInError(status, throwable);
        analyticsManager.checkInError(checkInError, checkInRequest);
        broadcastCheckInError(localBroadcastManager, checkInError);
    }

    /**
     * Starts from the status alone. A non-null throwable adds its message, and an HttpException
     * that carries a response also adds the HTTP code. For example, a 401 HttpException yields the
     * status, the exception message and httpResponseStatus 401, while a null throwable yields only
     * the status.
     */
    private CheckInError createCheckInError(String status, Throwable throwable) {
        CheckInError checkInError = new CheckInError(status);

        if (throwable != null) {
            Logger.e(TAG, throwable.getMessage(), throwable);
            checkInError.setExceptionMessage(throwable.getMessage());
        }

        if (throwable instanceof HttpException) {
            Response response = ((HttpException) throwable).response();
            // response() may return null, in which case no HTTP status is set.
            if (response != null) {
                checkInError.setHttpResponseStatus(response.code());
            }
        }

        Logger.e(TAG, checkInError.toString());
        return checkInError;
    }

    /**
     * The Displayable is sent as a JSON string, so receivers must parse it back themselves.
     */
    public void broadcastEta(Displayable displayable) {
        String json = gson.toJson(displayable);
        Intent intent = new Intent();
        intent.setAction("com.miroro.checkinsdk.ETA");
        intent.putExtra("DURATION_JSON_EXTRA", json);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void broadcastHasArrived(boolean hasArrived) {
        Intent intent = new Intent();
        intent.setAction("com.miroro.checkinsdk.HAS_ARRIVED");
        intent.putExtra("HAS_ARRIVED_EXTRA", hasArrived);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void broadcastPermissionResult(boolean hasPermission) {
        Intent intent = new Intent();
        intent.setAction("com.miroro.checkinsdk.PERMISSION");
        intent.putExtra("PERMISSION_EXTRA", hasPermission);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void broadcastLocationServices(boolean servicesEnabled) {
        Intent intent = new Intent();
        intent.setAction("com.miroro.checkinsdk.LOCATION_SERVICES");
        intent.putExtra("LOCATION_SERVICES_EXTRA", servicesEnabled);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void broadcastUnauthorized() {
        localBroadcastManager.sendBroadcast(new Intent("com.miroro.checkinsdk.UNAUTHORIZED"));
    }

    public void broadcastEligibleOrders(EligibleOrders eligibleOrders) {
        String json = gson.toJson(eligibleOrders);
        Intent intent = new Intent();
        intent.setAction("com.miroro.checkinsdk.ELIGIBLE_ORDERS");
        intent.putExtra("ELIGIBLE_ORDERS_JSON_EXTRA", json);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void broadcastEligibleOrdersError(EligibleOrdersError eligibleOrdersError) {
        String json = gson.toJson(eligibleOrdersError);
        Intent intent = new Intent();
        intent.setAction("com.miroro.checkinsdk.ELIGIBLE_ORDERS_ERROR");
        intent.putExtra("ELIGIBLE_ORDERS_ERROR_EXTRA", json);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Unlike the static broadcastCheckInTimeout, this records an expiry in analytics before
     * broadcasting.
     */
    public void broadcastTimeout() {
        analyticsManager.checkInExpired();
        broadcastCheckInTimeout(localBroadcastManager);
    }
}
