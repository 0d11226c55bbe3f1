// Part of the stand-in for Google Play services' location API (see LocationServices): the device's last position
// and its updates come from Android's LocationManager; each update is sent to the caller's PendingIntent as a
// LocationResult.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusedLocationProviderClient {

    /** Held for the device, as Play services would: a request outlives the client that made it. */
    private static final Map<PendingIntent, LocationListener> UPDATES = new ConcurrentHashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(DeviceLocation.last(context));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        removeLocationUpdates(pendingIntent);
        LocationManager manager = DeviceLocation.manager(context);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    pendingIntent.send(context, 0, LocationResult.create(Collections.singletonList(location))
                            .toIntent(new Intent()));
                } catch (PendingIntent.CanceledException e) {
                    removeLocationUpdates(pendingIntent);
                }
            }

            @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
            @Override public void onProviderEnabled(String provider) { }
            @Override public void onProviderDisabled(String provider) { }
        };
        try {
            for (String provider : manager.getProviders(true)) {
                // one update a fix: the passive provider would repeat the others' fixes
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
                manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, listener,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            manager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        UPDATES.put(pendingIntent, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(PendingIntent pendingIntent) {
        LocationListener listener = UPDATES.remove(pendingIntent);
        if (listener != null) {
            DeviceLocation.manager(context).removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
