/*
 * Runs a foreground service that registers with the fused location provider so location results
 * arrive as broadcasts to LocationReceiver. Callers use start, which encodes mode, intervals and
 * notification into an intent through the nested Builder. The service reads these back in
 * onStartCommand to build a LocationRequest. The same pending intent is rebuilt each time, so
 * later calls can remove the registration made earlier. A static flag tracks whether an instance
 * is alive, and uses of injected fields check for null because injection is skipped when no
 * component exists.
 */
package com.miroro.checkinsdk.location;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.miroro.checkinsdk.DependencyManager;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.Logger;
import com.miroro.checkinsdk.di.LibComponent;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class LocationService extends Service {
    /**
     * Process-wide and shared by all instances; true from onCreate until onDestroy and read
     * through isRunning().
     */
    private static boolean isRunning;

    private static final String TAG = "LocationService";
    /**
     * Serves both as the foreground notification id and as the pending intent request code.
     */
    private static final int REQUEST_CODE = 1;

    @Inject
    FusedLocationProviderClient fusedLocationProviderClient;

    @Inject
    AnalyticsManager analyticsManager;

    private LocationRequest locationRequest;

    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Builds and starts the service.
     *
     * @param context  Context
     */
    public static void start(Context context,
                             Long intervalInSeconds,
                             Notification notification,
                             AnalyticsManager analyticsManager) {

        Logger.d(TAG, "start() starting LocationService with interval: " + intervalInSeconds);
        // Both intervals are the same value converted to milliseconds, so 30 seconds gives 30000
        // for each. Because they are set explicitly, the Builder's mode-based defaults are not
        // applied.
        Intent startIntent = new Builder()
                .setMode(Builder.LocationUpdateMode.MODE_REAL_TIME)
                .setInterval(TimeUnit.SECONDS.toMillis(intervalInSeconds))
                .setFastestInterval(TimeUnit.SECONDS.toMillis(intervalInSeconds))
                .setForegroundServiceNotification(notification)
                .build(context);

        analyticsManager.locationServiceStartRequested();

        // The service is started only when the app process ranks high in importance; otherwise the
        // start is skipped and recorded as an error in analytics.
        if (isFullyAwake(context)) {
            context.startService(startIntent);
            analyticsManager.locationServiceStartResult();
        } else {
            analyticsManager.locationServiceStartError();
        }
    }

    /**
     * Looks for a running process entry whose name equals the package name and whose importance is
     * 100 or lower; in ActivityManager, lower importance values mean more important. A missing
     * ActivityManager or an empty process list counts as not awake.
     */
    private static boolean isFullyAwake(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfo = activityManager.getRunningAppProcesses();

        if (processInfo == null || processInfo.isEmpty()) {
            return false;
        }

        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo i : processInfo) {
            if (i.processName.equals(packageName) && i.importance <= 100) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stops the location service
     *
     * @param context  Context
     */
    public static void stop(Context context) {
        // Stopping a running service leads to onDestroy, which removes location updates and the
        // foreground notification.
        Intent intent = new Intent(context, LocationService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When the dependency graph has not been set up, the component is null and the injected
        // fields stay null, which is why later uses check them.
        LibComponent component = DependencyManager
                .getInstance()
                .getComponent();
        if(component != null) {
            component.inject(this);
        }
        isRunning = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Service onStartCommand
     * @see Service#onStartCommand(Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY the system may recreate the service with a null intent; in that case
        // no notification, request or updates are set up.
        if (intent != null) {
            // Enters the foreground with the notification carried in the intent before any updates
            // are requested.
            startForeground(REQUEST_CODE, Builder.getNotification(intent));
            createLocationRequest(intent);
            Logger.d(TAG,"Updating location request");
            startLocationUpdates();
        }
        return START_STICKY;
    }

    /**
     * Creates location request data object
     *
     * @param intent Intent
     */
    protected void createLocationRequest(Intent intent) {
        // On a repeat start command, the updates registered for the earlier request are removed
        // through the matching pending intent before the request is replaced.
        if (locationRequest != null && fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(getLocationPendingIntent());
        }

        // Values missing from the intent fall back to the Builder defaults: balanced priority, a
        // two-minute interval and a five-second fastest interval.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(Builder.getInterval(intent));
        locationRequest.setFastestInterval(Builder.getIntervalFastest(intent));
        locationRequest.setPriority(Builder.getPriority(intent));
        if(analyticsManager != null) {
            analyticsManager.locationServiceSet(locationRequest);
        }
    }

    /**
     * Starts location updates
     */
    protected void startLocationUpdates() {
        try {
            Logger.d(TAG,"Starting location updates");
            if(fusedLocationProviderClient != null) {
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, getLocationPendingIntent());
            }
        } catch (SecurityException unlikely) {
            Logger.i(TAG,String.format(Locale.getDefault(),"Permission is needed: %s", unlikely.getMessage()));
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Stops location updates
     */
    protected void stopLocationUpdates() {
        Logger.d(TAG,"Stopping location updates");
        if(fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(getLocationPendingIntent());
        }
    }
    
    /**
     * The same target, request code and flags on every call yield a pending intent that matches
     * the registered one, which lets removeLocationUpdates find it. From Android 12 a mutability
     * flag is required; it is mutable so the location provider can add its result extras.
     */
    private PendingIntent getLocationPendingIntent() {
        Intent intent = new Intent(this, LocationReceiver.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(getApplicationContext(), REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        return PendingIntent.getBroadcast(getApplicationContext(), REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    

    /**
     * Service onDestroy
     * @see Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // The flag is cleared first, then updates are removed before stopForeground(true) takes
        // the notification down.
        isRunning = false;
        Logger.d(TAG,"Destroying");
        stopLocationUpdates();
        if(analyticsManager != null) {
            analyticsManager.locationServiceDestroyed();
        }
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * LocationService data intent builder
     */
    static class Builder {
        public static final String INTENT_PARAM_PRIORITY = "INTENT_PARAM_PRIORITY";
        public static final String INTENT_PARAM_NOTIFICATION = "INTENT_PARAM_NOTIFICATION";
        public static final String INTENT_PARAM_UPDATE_INTERVAL = "INTENT_PARAM_UPDATE_INTERVAL";
        public static final String INTENT_PARAM_UPDATE_INTERVAL_FASTEST = "INTENT_PARAM_UPDATE_INTERVAL_FASTEST";

        private int mode = DEFAULT_MODE;
        /**
         * -1 equals NOT_DEFINED and marks an interval the caller never set; build replaces it
         * according to the mode.
         */
        private long updateInterval = -1;
        private long updateFastestInterval = -1;
        private Notification foregroundServiceNotification;

        private static final int DEFAULT_MODE = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;

        private static final int NOT_DEFINED = -1;

        private static final long INTERVAL_REAL_TIME = TimeUnit.SECONDS.toMillis(5);
        private static final long INTERVAL_BALANCED = TimeUnit.MINUTES.toMillis(2);

        private static final long DEFAULT_INTERVAL = INTERVAL_BALANCED;
        private static final long DEFAULT_INTERVAL_FASTEST = INTERVAL_REAL_TIME;

        /**
         * Groups the priority constants accepted by setMode; MODE_BALANCED has the same value as
         * DEFAULT_MODE.
         */
        public @interface LocationUpdateMode {
            int MODE_REAL_TIME = LocationRequest.PRIORITY_HIGH_ACCURACY;
            int MODE_LAZY = LocationRequest.PRIORITY_NO_POWER;
            int MODE_BALANCED = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        }

        /**
         * Each reader returns the Builder default when the extra is absent, so an intent not made
         * by build still produces a request.
         */
        static int getPriority(Intent intent) {
            return intent.getIntExtra(INTENT_PARAM_PRIORITY, DEFAULT_MODE);
        }

        static long getInterval(Intent intent) {
            return intent.getLongExtra(INTENT_PARAM_UPDATE_INTERVAL, DEFAULT_INTERVAL);
        }

        static long getIntervalFastest(Intent intent) {
            return intent.getLongExtra(INTENT_PARAM_UPDATE_INTERVAL_FASTEST, DEFAULT_INTERVAL_FASTEST);
        }

        static Notification getNotification(Intent intent) {
            return intent.getParcelableExtra(INTENT_PARAM_NOTIFICATION);
        }

        /**
         * Sets mode to the builder. default value: <code>LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY</code>
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setForegroundServiceNotification(Notification notification) {
            this.foregroundServiceNotification = notification;
            return this;
        }

        /**
         * Sets location update interval.
         * @param interval interval in milliseconds
         * @return The builder
         */
        public Builder setInterval(long interval) {
            this.updateInterval = interval;
            return this;
        }

        /**
         * Sets fastest location update interval.
         * @param fastestInterval fastest interval in milliseconds
         * @return The builder
         */
        public Builder setFastestInterval(long fastestInterval) {
            this.updateFastestInterval = fastestInterval;
            return this;
        }

        /**
         * Builds the intent for configuring LocationService. Creates and sets default values for update intervals if they were not provided in the builder
         * @return configuration intent
         */
        public Intent build(Context context) {
            // Every extra is written, including a null notification, so the readers always find a
            // priority and both intervals.
            Intent result = new Intent(context, LocationService.class);
            result.putExtra(INTENT_PARAM_PRIORITY, mode);
            result.putExtra(INTENT_PARAM_NOTIFICATION, foregroundServiceNotification);
            putInterval(result, INTENT_PARAM_UPDATE_INTERVAL, updateInterval, DEFAULT_INTERVAL);
            putInterval(result, INTENT_PARAM_UPDATE_INTERVAL_FASTEST, updateFastestInterval, DEFAULT_INTERVAL_FASTEST);
            return result;
        }

        /**
         * Puts the interval into the intent, replacing an undefined value
         * with a default based on the mode.
         */
        private void putInterval(Intent intent, String key, long value, long defaultValuePerMode) {
            // Only an unset interval is replaced. Real-time mode gets 5000 ms; the default
            // balanced mode gets the per-key default, 120000 ms for the interval and 5000 ms for
            // the fastest. Any other mode leaves the value unchanged.
            if(value == NOT_DEFINED) {
                switch (this.mode) {
                    case LocationUpdateMode.MODE_REAL_TIME:
                        value = INTERVAL_REAL_TIME;
                        break;
                    case DEFAULT_MODE:
                        value = defaultValuePerMode;
                        break;
                }
            }
            intent.putExtra(key, value);
        }
    }
}
