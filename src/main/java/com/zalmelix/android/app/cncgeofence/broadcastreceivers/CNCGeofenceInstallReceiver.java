/*
 * Reacts to two broadcasts, and only when location services are available and the feature is
 * enabled. A location provider change schedules a geofence install 15 seconds later, provided the
 * network provider is on. The scheduled install action runs the install straight away, passing
 * along its retry count. Any other action, or a null action, is ignored.
 */
package com.zalmelix.android.app.cncgeofence.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import com.zalmelix.android.app.cncgeofence.CNCGeofenceInstallService;
import com.zalmelix.android.app.cncgeofence.utils.view.CncGeofenceUtils;
import com.zalmelix.android.utils.Utils;

public class CNCGeofenceInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "CNCGeoInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean locationServicesAvailable = CncGeofenceUtils.isLocationServicesAvailable(context);
        Log.d(TAG, "onReceive -> action: " + intent.getAction()+" location services: "+locationServicesAvailable);
        // Both checks run before the action is read, so nothing is scheduled or installed while
        // either is false.
        if (locationServicesAvailable && Utils.isFeatureEnabled(context)) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case LocationManager.PROVIDERS_CHANGED_ACTION:
                        if (CncGeofenceUtils.isNetworkProviderEnabled(context)) {
                            // The delay is given as an absolute time: the current epoch millis
                            // plus 15 × 1000, so 15 seconds from now.
                            Log.d(TAG, "onReceive: giving some time for platform's Geofence Service");
                            /**
                             * Give some time for the platform to get ready with the capabilities for provider enable.
                             * This is based on the assumption that the platform is getting ready by this time.
                             */
                            CNCGeofenceInstallService.rescheduleService(context, System
                                    .currentTimeMillis() + (15L * 1000));
                        } else {
                            Log.d(TAG, "onReceive: network provider is disabled, not running service");
                        }
                        break;
                    case "com.zalmelix.android.app.cncgeofence.SCHEDULED_GEOFENCE_INSTALL_ACTION":
                        // A missing extra defaults to 0, so an intent without it is treated as a
                        // first attempt.
                        int retryCount = intent.getIntExtra("retry_count", 0);
                        Log.d(TAG, "onReceive: starting scheduled installation");
                        CNCGeofenceInstallService.installGeofences(context,retryCount);
                        break;
                }
            }
        }
    }
}
