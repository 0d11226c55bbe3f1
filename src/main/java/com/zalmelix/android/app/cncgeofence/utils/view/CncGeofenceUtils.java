/*
 * Static helpers for geofence work that check whether location can be used and that manage partial
 * wake locks. Every wake lock step first checks the wake lock permission, so no lock is created
 * without it. acquireWakeLock and releaseWakeLock form a pair around a unit of work.
 * acquireHandOverWakeLock takes a short lock that is never returned and ends only on its own
 * timeout.
 */
package com.zalmelix.android.app.cncgeofence.utils.view;

import android.content.Context;
import android.location.LocationManager;
import android.os.PowerManager;
import android.util.Log;

import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.Permissions;

import java.util.concurrent.TimeUnit;

public class CncGeofenceUtils {
    private CncGeofenceUtils() {
    }

    /**
     * True only when both the Utils.isGPlayAvailable check and the network location provider pass;
     * the GPS provider is not consulted.
     */
    public static boolean isLocationServicesAvailable(Context context) {
        return Utils.isGPlayAvailable(context) && isNetworkProviderEnabled(context);
    }

    public static boolean isNetworkProviderEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void releaseWakeLock(Context context, PowerManager.WakeLock wakeLock) {
        try {
            // Any exception here is swallowed, so a release never fails the caller.
            if (Permissions.isWakeLockPermissionGranted(context) && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null when the permission is missing; otherwise the lock times out after
     * TimeUnit.MINUTES.toMillis(3) = 180000 ms even if it is never released.
     */
    public static PowerManager.WakeLock acquireWakeLock(Context context, String tag) {
        PowerManager.WakeLock wakeLock = null;
        if (Permissions.isWakeLockPermissionGranted(context)) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            Log.d(tag, "wakelock acquired");
            wakeLock.acquire(TimeUnit.MINUTES.toMillis(3));
        }
        return wakeLock;
    }

    public static void acquireHandOverWakeLock(Context context, String tag) {
        if (Permissions.isWakeLockPermissionGranted(context)) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag + " Handover lock");
            // The lock is not returned, so this 10000 ms timeout is the only thing that releases
            // it.
            wakeLock.acquire(TimeUnit.SECONDS.toMillis(10));
        }
    }
}
