// Stand-in for the Urban Airship SDK's Autopilot (not served here): the app's subclass, named in the manifest
// meta-data "com.urbanairship.autopilot", builds the config and is told when the SDK is ready.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class Autopilot {

    public static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }

    public void onAirshipReady(UAirship airship) {
    }

    /** Takes off with the Autopilot class named in the application's manifest meta-data, if there is one. */
    public static void automaticTakeOff(Context context) {
        Application application = (Application) context.getApplicationContext();
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            String className = info.metaData == null ? null : info.metaData.getString(AUTOPILOT_MANIFEST_KEY);
            if (className == null) {
                return;
            }
            final Autopilot autopilot = (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
            UAirship.takeOff(application, autopilot.createAirshipConfigOptions(application), autopilot::onAirshipReady);
        } catch (Exception e) {
            Log.e("Autopilot", "Unable to take off with the manifest autopilot", e);
        }
    }
}
