/*
 * Receives broadcasts carrying fused location results and injects its dependencies from the shared
 * component on each delivery. It then passes the most recent location first to analytics and then
 * to the check-in handler. Broadcasts that arrive while no component exists are ignored, and any
 * exception during handling is logged rather than rethrown.
 */
package com.miroro.checkinsdk.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.miroro.checkinsdk.DependencyManager;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.checkin.CheckInLocationReceiver;
import com.miroro.checkinsdk.commom.Logger;
import com.miroro.checkinsdk.di.LibComponent;

import javax.inject.Inject;

/**
 * Broadcast receiver for location updates.
 * The intent coming to this receiver needs to be populated with a LocationResult.
 */
public class LocationReceiver extends BroadcastReceiver {

    private static final String TAG = "LocationReceiver";

    @Inject
    CheckInLocationReceiver checkInRequestUseCase;

    @Inject
    AnalyticsManager analyticsManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null component means the dependency graph has not been set up, so the broadcast is
            // dropped before the injected fields are touched.
            LibComponent component = DependencyManager
                    .getInstance()
                    .getComponent();
            if(component == null) {
                return;
            }
            component.inject(this);
            if(intent == null) {
                return;
            }
            this.processReceivedLocation(intent);
        } catch (Exception e) {
            Logger.e(TAG, "Location receiver error: " + e.getMessage(), e);
            return;
        }
    }

    /**
     * Nothing is forwarded when no location could be extracted; analytics is always notified
     * before the check-in handler.
     */
    private void processReceivedLocation(Intent intent) {
        Location location = extractLocation(intent);
        if (location == null) {
            Logger.d(TAG,"Location is null");
            return;
        }
        Logger.d(TAG,location.toString());
        analyticsManager.locationReceived(location);
        checkInRequestUseCase.onLocationReceived(location);
    }
    
    private Location extractLocation(Intent intent) {
        // Returns null when the intent carries no location result; getLastLocation picks the most
        // recent location in the delivered batch.
        if(!LocationResult.hasResult(intent)) {
            return null;
        }
        LocationResult result = LocationResult.extractResult(intent);
        return result.getLastLocation();
    }
}
