/*
 * Static helpers that check whether network location is usable and manage partial wake locks.
 * Every wake-lock step is skipped when the wake-lock permission is not granted.
 */
package com.zalmelix.android.app.cncgeofence.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.Permissions;

public class CncGeofenceUtils {

  private CncGeofenceUtils() {
    // this is a private Utils.
  }

  /**
   * True only when Google Play services is available and the network location provider is enabled.
   */
  public static boolean isLocationServicesAvailable(Context context) {
    return Utils.isGPlayAvailable(context) && isNetworkProviderEnabled(context);
  }

  public static boolean isNetworkProviderEnabled(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

  }

  /**
   * Releases only a held lock and swallows any exception, so calling it on an already released or
   * timed-out lock is harmless.
   */
  public static void releaseWakeLock(Context context, @NonNull PowerManager.WakeLock wakeLock) {
    try {
      if (Permissions.isWakeLockPermissionGranted(context)) {
        if (wakeLock.isHeld()) {
          wakeLock.release();

        }
      }

    } catch (Exception ignored) {
    }
  }

  @Nullable
  public static PowerManager.WakeLock acquireWakeLock(Context context, String tagName) {
    if (Permissions.isWakeLockPermissionGranted(context)) {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tagName);
      Log.d(tagName, "wakelock acquired");
      wakeLock.acquire(3 * 60 * 1000L /*3 minutes*/); // ensure this release happens

      return wakeLock;
    }

    return null;
  }

  /**
   * No handle is returned, so this lock ends only by its 10-second timeout. Its tag is the given
   * tag plus " Handover lock".
   */
  public static void acquireHandOverWakeLock(Context context, String tag) {
    if (Permissions.isWakeLockPermissionGranted(context)) {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      PowerManager.WakeLock wakeLock = powerManager
          .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag + " Handover lock");
      wakeLock.acquire(10 * 1000L /*10 seconds*/); // ensure this release happens
    }
  }

}
