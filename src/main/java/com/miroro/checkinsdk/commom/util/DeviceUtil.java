package com.miroro.checkinsdk.commom.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

/**
 * Device state sent with check-in analytics.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * The active network's type name, e.g. "WIFI" or "MOBILE"; "NONE" when offline.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /**
     * Battery charge in percent, from the sticky battery broadcast; "-1" when unknown.
     */
    public static String getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "-1";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? "-1" : Integer.toString(level * 100 / scale);
    }
}
