// Part of the stand-in for Google Play services' location API (see LocationServices): the device's positions and
// providers, read from Android's LocationManager, and the geofences kept in memory.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DeviceLocation {

    static final Map<PendingIntent, GeofencingRequest> GEOFENCES = new ConcurrentHashMap<>();

    private DeviceLocation() {
    }

    static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static boolean providerOn(Context context) {
        LocationManager manager = manager(context);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** The newest last known position of the enabled providers; throws SecurityException without permission. */
    static Location last(Context context) {
        LocationManager manager = manager(context);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
