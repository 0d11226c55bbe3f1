/*
 * An IntentService that registers the stored geofences with Play services location on its worker
 * thread. Callers use installGeofences, which takes a hand-over wake lock and starts the service
 * in the foreground. onCreate shows the notification and takes its own wake lock, and onDestroy
 * releases it. Each run prunes expired rows, checks location services and permission, and selects
 * the geofences starting within one minute. It sets an alarm for the first geofence that starts
 * later, then replaces every geofence registered under the triggered PendingIntent with the
 * selected ones. An add failure with GEOFENCE_NOT_AVAILABLE while the network provider is on is
 * retried by alarm up to four times. Outcomes are reported as analytics events on the main thread.
 */
package com.zalmelix.android.app.cncgeofence;

import android.Manifest;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.ErrorEvent;
import com.zalmelix.android.app.cncgeofence.broadcastreceivers.CNCGeofenceInstallReceiver;
import com.zalmelix.android.app.cncgeofence.broadcastreceivers.CNCGeofenceTriggeredReceiver;
import com.zalmelix.android.app.cncgeofence.utils.view.CncGeofenceUtils;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.utils.view.NotificationUtils;
import com.zalmelix.android.utils.view.Permissions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CNCGeofenceInstallService extends IntentService {
    private static final String TAG = "CNCGeoInstallService";
    /**
     * Created lazily on the main looper the first time trackError runs.
     */
    private Handler mHandler;

    private static final String ACTION_INSTALL_GEOFENCE = "com.zalmelix.android.app.cncgeofence.INSTALL_GEOFENCE_ACTION";

    private static final String ACTION_SCHEDULED_GEOFENCE_INSTALL = "com.zalmelix.android.app.cncgeofence.SCHEDULED_GEOFENCE_INSTALL_ACTION";

    /**
     * Carried by both the start intent and the alarm intent. In addGeofences it indexes
     * retryDelays.
     */
    private static final String EXTRA_RETRY_COUNT = "retry_count";

    /**
     * Geofences starting within this period are installed right away; later ones get an alarm
     * this long before their start.
     */
    private static final long MAX_RESCHEDULE_PERIOD_MS = 60000L;

    /**
     * Held from onCreate to onDestroy. It is reset to null after release so a second release is
     * skipped.
     */
    private PowerManager.WakeLock mWakeLock;

    private void acquireWakeLock() {
        // The null check stops a repeated call from acquiring and leaking a second lock.
        if (mWakeLock == null)
            mWakeLock = CncGeofenceUtils.acquireWakeLock(this, TAG);
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            CncGeofenceUtils.releaseWakeLock(this, mWakeLock);
            Log.d(TAG, "wakelock released");
            mWakeLock = null;
        }
    }

    public static void installGeofences(Context ctx, int retryCount) {
        Log.d(TAG, "installGeofences: retry count -> " + retryCount);
        Intent intent = new Intent(ctx, CNCGeofenceInstallService.class);
        intent.setAction(ACTION_INSTALL_GEOFENCE);
        intent.putExtra(EXTRA_RETRY_COUNT, retryCount);
        startService(ctx, intent);
    }

    public static void installGeofences(Context ctx) {
        installGeofences(ctx, 0);
    }

    private static void startService(Context ctx, Intent intent) {
        Log.d(TAG, "startService");
        try {
            // The hand-over wake lock is taken before the start request. If either step throws,
            // the error is logged and tracked and the caller never sees the exception.
            CncGeofenceUtils.acquireHandOverWakeLock(ctx, TAG);
            // On Android 8 and later, a service started this way must call startForeground soon
            // after. onCreate does this only when a notification can be built.
            ContextCompat.startForegroundService(ctx, intent);
        } catch (Exception e) {
            Log.d(TAG, "startService failed. Error = ", e);
            Tracker.get().trackEvent(new ErrorEvent("geofenceError", "An exception occurred when attempting to start the GeofenceInstallService. Error = " + e.getMessage()));
        }
    }

    public CNCGeofenceInstallService() {
        super("CNCGeoInstallService");
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();

        Notification notification = NotificationUtils.buildTheNotificationForService(this, TAG);
        if (notification != null) {
            // The service's own wake lock is taken only when the foreground notification was
            // built.
            startForeground(1, notification);
            acquireWakeLock();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        releaseWakeLock();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent()");

        // Cleaning up
        CNCGeofenceModel geofenceModel = CNCGeofenceModel.getInstance(this);
        // Pruning runs before reading, so rows with end_time earlier than now are never installed.
        geofenceModel.clearExpired();

        // Ascending start_time order is required, because the loop below stops at the first
        // geofence that starts too late.
        List<CNCGeofenceHolder> allGeofences = geofenceModel.getAllGeofencesSorted();

        // Check Google Play Services before continuing
        if (!CncGeofenceUtils.isLocationServicesAvailable(this)) {
            String errorCause;
            Log.d(TAG, "No GooglePlay Services installed nor Network Location Provider Enabled");
            int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            // If Play services itself is fine but location is still unavailable, the reported
            // cause is the fixed message rather than a Play services error string.
            if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
                errorCause = "Network Location Provider Enabled";
            } else {
                errorCause = GoogleApiAvailability.getInstance().getErrorString(googlePlayServicesAvailable);
            }
            trackError(allGeofences, errorCause);
            return; // Don't try to install new geofences if there aren't any location services running
        }

        if(!Permissions.isLocationPermissionGranted(this)) { // Don't try to install new geofences if don't have location permission
            trackError(allGeofences, "No granted location permission");
            return;
        }

        // Check which geofences we need to install
        ArrayList<CNCGeofenceHolder> currentGeofences = new ArrayList<>();
        if (!allGeofences.isEmpty()) {
            // For example, at 10:00:00 with geofences starting at 09:55, 10:00:30 and 10:20, the
            // first two are selected. An alarm is set for 10:19 and the loop stops. Anything after
            // 10:20 is handled by the later run.
            long maxStartTimeToClear = System.currentTimeMillis() + MAX_RESCHEDULE_PERIOD_MS;
            for (CNCGeofenceHolder g : allGeofences) {
                long start = g.getStartTime();

                if (start <= maxStartTimeToClear) { // checking for [install time + 1 minute] geofences to install
                    currentGeofences.add(g);
                } else { // if there are geofences after this one, reschedule re-installation
                    long nextAlarmTime = start - MAX_RESCHEDULE_PERIOD_MS;
                    Log.d(TAG, "handleInstallGeofence : scheduling alarm to " + new Date(nextAlarmTime).toString());
                    rescheduleService(this, nextAlarmTime);
                    // Stopping here is correct only because the list is sorted. Every later entry
                    // starts even further out.
                    break;
                }
            }
        } else {
            Log.d(TAG, "handleInstallGeofence : No geofences to install");
        }

        // A null intent is treated as a first attempt.
        int retryCount = (intent != null) ? intent.getIntExtra(EXTRA_RETRY_COUNT, 0) : 0;
        // This is called even with an empty list, so previously registered geofences are still
        // removed.
        setGeofences(currentGeofences, retryCount);
    }

    private void setGeofences(ArrayList<CNCGeofenceHolder> geofences, int retryCount) {
        GoogleApiClient googleApiClient = GoogleApiClientFactory.buildApiClient(this, LocationServices.API);
        // blockingConnect blocks the worker thread until connected or failed, which is allowed
        // here because onHandleIntent runs off the main thread.
        ConnectionResult result = googleApiClient.blockingConnect();
        if (result.isSuccess()) {
            PendingIntent pendingIntent = getGeofenceTriggeredPendingIntent(this);
            // Removing everything registered under this PendingIntent first makes each run replace
            // the active set instead of adding to it. An empty list leaves no geofences
            // registered.
            clearAllGeofences(googleApiClient, pendingIntent);
            if (!geofences.isEmpty())
                addGeofences(geofences, googleApiClient, pendingIntent, retryCount);

            // Disconnecting happens only after both await() calls have returned.
            googleApiClient.disconnect();
        } else {
            Log.d(TAG,"setGeofences: no connection to GoogleApiClient");
            trackError(geofences, "no connection to GoogleApiClient : " + result.getErrorCode());
        }
    }

    private void clearAllGeofences(GoogleApiClient googleApiClient, PendingIntent pendingIntent) {
        Status status = LocationServices.GeofencingApi.removeGeofences(googleApiClient, pendingIntent).await();
        Log.d(TAG, "setGeofences : clear geofences status " + GeofenceStatusCodes.getStatusCodeString(status.getStatusCode()));
    }

    private void addGeofences(ArrayList<CNCGeofenceHolder> geofences, GoogleApiClient googleApiClient, PendingIntent pendingIntent, int retryCount) {
        // Retry delays 5sec, 15sec, 1min, 2min
        long[] retryDelays = new long[]{5000L, 15000L, 60000L, 120000L};

        int permCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // This fine-location check is separate from the earlier Permissions check. It reports a
        // geofenceSetup event, not a geofenceError.
        if(permCheck  != PackageManager.PERMISSION_GRANTED) {
            String deviceType = RestUtils.isTablet(this) ? "tablet" : "phone";
            String geofenceStatus = "no access fine location permission to add geofences";
            trackError(geofences, new AsdaAnalyticsEvent("geofenceSetup").putString("deviceType", deviceType).putString("geofenceStatus", geofenceStatus));
            return;
        }

        GeofencingRequest request = CNCGeofenceHolder.createRequest(geofences);
        Log.d(TAG, "addGeofences : adding geofences: " + Arrays.toString(geofences.toArray()));
        // await() blocks until Play services answers.
        Status status = LocationServices.GeofencingApi.addGeofences(googleApiClient, request, pendingIntent).await();
        Log.d(TAG, "addGeofences : add geofences status " + GeofenceStatusCodes.getStatusCodeString(status.getStatusCode()));
        if (!status.isSuccess()) {
            trackError(geofences, "location services error : " + status.getStatusMessage());
            // The bound keeps retryDelays[retryCount] in range. The first failure (count 0)
            // schedules a retry in 5 s with count 1, then 15 s, 60 s and 120 s. A failure at count
            // 4 is only tracked.
            if (retryCount < 4) {
                if (status.getStatusCode() == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE
                        && CncGeofenceUtils.isNetworkProviderEnabled(this)) {
                    Log.w(TAG, "addGeofences : Geofence services not up yet but network provider is on, retrying again in "
                            + retryDelays[retryCount] + "-> Retry #" + retryCount);
                    // The alarm carries retryCount + 1, which arrives back here through the
                    // install receiver.
                    rescheduleService(this, System.currentTimeMillis() + retryDelays[retryCount], retryCount + 1);
                } else {
                    Log.w(TAG, "addGeofences: failed for other reason");
                }
            }
        } else { // SUCCESS
            String deviceType = RestUtils.isTablet(this) ? "tablet" : "phone";
            // Success is reported through the same tracking path, as a geofenceSetup event
            // carrying the status message.
            trackError(geofences, new AsdaAnalyticsEvent("geofenceSetup").putString("deviceType", deviceType).putString("geofenceStatus", status.getStatusMessage()));
        }
    }


    public static void rescheduleService(Context ctx, long triggerTime) {
        rescheduleService(ctx, triggerTime, 0);
    }

    private static void rescheduleService(Context ctx, long triggerTime, int retryCount) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getAlarmPendingIntent(ctx, retryCount);
        // Extras are not part of PendingIntent matching, so any pending install alarm is cancelled
        // and replaced whatever its retry count. FLAG_UPDATE_CURRENT puts the new count into the
        // extras.
        alarmManager.cancel(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, set() may be delayed by batching, so setExact is used to fire at the
            // planned time.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    private static PendingIntent getAlarmPendingIntent(Context ctx, int retryCount) {
        Intent intent = new Intent(ctx, CNCGeofenceInstallReceiver.class);
        intent.setAction(ACTION_SCHEDULED_GEOFENCE_INSTALL);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_RETRY_COUNT, retryCount);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 and later require an explicit mutability flag. The alarm intent needs no
            // changes, so it is immutable.
            return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    static PendingIntent getGeofenceTriggeredPendingIntent(Context ctx) {
        Intent intent = new Intent(ctx, CNCGeofenceTriggeredReceiver.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Mutable on Android 12 and later because Play services fills in the geofence event
            // data when it fires this intent.
            return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    //-----------------------
    // Tracking
    //-----------------------

    private void trackError(List<CNCGeofenceHolder> geofences, AsdaAnalyticsEvent errorEvent) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        // Tracking runs on the main thread. The single event object gets its orderId replaced
        // before each trackEvent call. An empty list tracks nothing.
        mHandler.post(() -> {
            for (CNCGeofenceHolder g : geofences) {
                // The geofence request id is tracked under the "orderId" key
                Tracker.get().trackEvent(errorEvent.putString("orderId", g.getRequestId()));
            }
        });
    }

    private void trackError(List<CNCGeofenceHolder> geofences, String geofenceStatus) {
        // Wraps the status text in a geofenceError event and reports it once per geofence.
        AsdaAnalyticsEvent asdaAnalyticsEvent = new AsdaAnalyticsEvent("geofenceError").putString("geofenceStatus", geofenceStatus);
        trackError(geofences, asdaAnalyticsEvent);
    }

    //----------------------
    // Helper to create API client
    //----------------------

    public static class GoogleApiClientFactory {
        private GoogleApiClientFactory() {
        }

        /**
         * Builds an unconnected client for one API that takes no options. The caller connects and
         * disconnects it.
         */
        static GoogleApiClient buildApiClient(Context context, Api<Api.ApiOptions.NoOptions> api) {
            return new GoogleApiClient.Builder(context).addApi(api).build();
        }
    }
}
