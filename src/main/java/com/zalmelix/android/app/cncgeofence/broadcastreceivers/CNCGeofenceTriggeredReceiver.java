/*
 * Turns geofence transition broadcasts into order ids, taking each triggering geofence's request
 * id as an order id. It hands those ids to the triggered service's notifyOrders and records an
 * entry analytics event. When the event has an error, or when the list of triggering geofences is
 * null, it records geofenceError events instead.
 */
package com.zalmelix.android.app.cncgeofence.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.cncgeofence.CNCGeofenceTriggeredService;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

public class CNCGeofenceTriggeredReceiver extends BroadcastReceiver {

  private static final String TAG = "CNCGeoTriggeredReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(TAG, "onReceive");
    // The event is built from the intent extras and used without a null check.
    GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
    if (!geofencingEvent.hasError()) {
      List<Geofence> geofences = geofencingEvent.getTriggeringGeofences();
      Log.d(TAG, "triggered Geofences at " + geofencingEvent.getTriggeringLocation());
      if (geofences != null) {
        List<String> orderIds = new ArrayList<>(geofences.size());
        for (Geofence g : geofences) {
          // Request ids were set to order ids, so they are passed on unchanged.
          orderIds.add(g.getRequestId());
        }
        CNCGeofenceTriggeredService.notifyOrders(context, orderIds);
        // Recorded once per broadcast, however many geofences triggered.
        Tracker.get().trackEvent(new AsdaAnalyticsEvent("geofenceEntered"));
      } else {
        Tracker.get().trackEvent(new AsdaAnalyticsEvent("geofenceError")
            .putString("geofenceStatus",
                "Unexpected error - geofences list is null"));
      }
    } else {
      // Two spaces join label and code, giving for example "Geofence error  5" for error code 5.
      String errorString = "Geofence error " + " " +
          geofencingEvent.getErrorCode();
      Log.d(TAG, errorString);
      List<Geofence> geofences = geofencingEvent.getTriggeringGeofences();
      if (geofences != null) {
        AsdaAnalyticsEvent asdaAnalyticsEvent = new AsdaAnalyticsEvent("geofenceError")
            .putString("geofenceStatus", errorString);
        // One error event is tracked per triggering geofence, each given that geofence's request
        // id as orderId.
        for (Geofence g : geofences) {
          Tracker.get().trackEvent(asdaAnalyticsEvent.putString("orderId", g.getRequestId()));
        }
      } else {
        Tracker.get().trackEvent(new AsdaAnalyticsEvent("geofenceError")
            .putString("geofenceStatus", errorString));
      }
    }
  }

}
