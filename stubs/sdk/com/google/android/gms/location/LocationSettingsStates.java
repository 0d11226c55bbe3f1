// Part of the stand-in for Google Play services' location API (see LocationServices): which providers are usable,
// as a settings resolution reports it back in its result intent (the stand-in's resolution, the system's location
// settings page, reports none).
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {
    private static final String EXTRA_GPS = "com.google.android.gms.location.EXTRA_GPS_USABLE";

    private final boolean gpsUsable;

    private LocationSettingsStates(boolean gpsUsable) {
        this.gpsUsable = gpsUsable;
    }

    public static LocationSettingsStates fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_GPS)) return null;
        return new LocationSettingsStates(intent.getBooleanExtra(EXTRA_GPS, false));
    }

    public boolean isGpsUsable() {
        return gpsUsable;
    }
}
