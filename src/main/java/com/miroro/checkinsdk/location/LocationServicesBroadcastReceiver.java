/*
 * Base receiver that filters for the location-services action and hands its boolean availability
 * extra to a subclass callback.
 */
package com.miroro.checkinsdk.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class LocationServicesBroadcastReceiver extends BroadcastReceiver {
    public static final String LOCATION_SERVICES_ACTION = "com.miroro.checkinsdk.LOCATION_SERVICES";
    public static final String LOCATION_SERVICES_EXTRA = "LOCATION_SERVICES_EXTRA";

    /**
     * Set from the latest matching onReceive just before the callback runs, so subclasses can use
     * it inside onLocationServicesResult.
     */
    protected Context context;

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(LOCATION_SERVICES_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LOCATION_SERVICES_ACTION.equals(intent.getAction())) {
            this.context = context;
            // A missing extra is read as unavailable.
            boolean available = intent.getBooleanExtra(LOCATION_SERVICES_EXTRA, false);
            onLocationServicesResult(available);
        }
    }

    protected abstract void onLocationServicesResult(boolean available);
}
