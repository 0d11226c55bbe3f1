/*
 * Handles the broadcast that ends a check-in. On receipt it tries to inject its dependencies,
 * stops LocationService, stops the check-in through CheckInCoreUseCase when one was injected, and
 * then broadcasts the timeout. getStopServiceReceiver builds the PendingIntent that delivers a
 * broadcast to this receiver. Injection is optional: when no environment is stored, both fields
 * stay null and the receiver falls back to a static broadcast.
 */
package com.miroro.checkinsdk.checkin;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miroro.checkinsdk.DependencyManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.location.LocationService;
import com.miroro.checkinsdk.rest.cine.CineHeadersRepository;

import javax.inject.Inject;

/**
 * Receives the check-in timeout alarm. When the alarm is received, the location service and the check-in are
 * stopped and a broadcast is sent out indicating that the check-in has timed out.
 */
public class TimeoutAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "TimeoutAlarmReceiver";

    /**
     * Part of the PendingIntent's identity, so building it again with the same code and
     * FLAG_UPDATE_CURRENT yields the existing PendingIntent with updated extras rather than a
     * second one.
     */
    private static final int REQUEST_CODE = 2;

    @Inject
    IntentBroadcaster intentBroadcaster;

    @Inject
    CheckInCoreUseCase checkInCoreUseCase;

    /* package */ static PendingIntent getStopServiceReceiver(Context context) {
        final Intent intent = new Intent(context, TimeoutAlarmReceiver.class);
        // From API level S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there; earlier levels use FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Check-in timed out.");
        // Must run before the use case and broadcaster are read below, since both fields are null
        // until injection fills them.
        setupInjection(context);
        LocationService.stop(context);
        // Null when setupInjection skipped injection; the location service has already been
        // stopped regardless.
        if (checkInCoreUseCase != null) {
            checkInCoreUseCase.stopCheckIn();
        }
        broadcastTimeout(context);
    }

    private void setupInjection(Context context) {
        Gson gson = new GsonBuilder().create();
        CineHeadersRepository cineHeadersRepository = new CineHeadersRepository(context, gson);
        // The environment comes from the stored headers; only a non-empty value builds the
        // dependency graph and injects this receiver, otherwise both fields remain null.
        String environment = cineHeadersRepository.getHeaders().getEnvironment();
        if (!TextUtils.isEmpty(environment)) {
            DependencyManager.getInstance().setupDependencyInjection(environment, context).inject(this);
        }
    }

    /**
     * Without an injected broadcaster it falls back to the static broadcast through the app's
     * LocalBroadcastManager, so the timeout is broadcast whether or not injection ran.
     */
    private void broadcastTimeout(Context context) {
        if (intentBroadcaster == null) {
            IntentBroadcaster.broadcastCheckInTimeout(LocalBroadcastManager.getInstance(context));
        } else {
            intentBroadcaster.broadcastTimeout();
        }
    }

}
