/*
 * Reports whether location is usable right now and launches the settings-check activity, either
 * with or without the resolution dialog.
 */
package com.miroro.checkinsdk.location;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Single;

import javax.inject.Inject;

public class LocationServicesStatusUseCase {
    @Inject
    LocalBroadcastManager localBroadcastManager;

    @Inject
    Context context;

    @Inject
    public LocationServicesStatusUseCase() {
    }

    /**
     * Returns true only when the GPS or network provider is on and airplane mode is off. For
     * example, GPS off, network on and airplane mode off gives true. Any exception from the
     * provider queries yields false rather than an error.
     */
    public Single<Boolean> checkLocationServicesEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled;
        boolean networkEnabled;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return Single.just(false);
        }

        return Single.just((gpsEnabled || networkEnabled) && !isAirplaneModeOn());
    }

    private boolean isAirplaneModeOn() {
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * The outcome comes back as a broadcast from the activity, not as a return value from this
     * call.
     */
    public void enableHighAccuracyLocationServices() {
        LocationServicesActivity.startActivity(context, true);
    }

    public void checkHighAccuracyLocationServices() {
        LocationServicesActivity.startActivity(context, false);
    }
}
