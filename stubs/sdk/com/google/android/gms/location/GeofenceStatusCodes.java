// Part of the stand-in for Google Play services' location API (see LocationServices).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GeofenceStatusCodes extends CommonStatusCodes {
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;

    private GeofenceStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        return statusCode == GEOFENCE_NOT_AVAILABLE ? "GEOFENCE_NOT_AVAILABLE"
                : CommonStatusCodes.getStatusCodeString(statusCode);
    }
}
