/*
 * Dagger module that supplies Android and Play services objects from the single Context given at
 * construction: the context itself, the alarm service, the local broadcast manager and a fused
 * location client.
 */
package com.miroro.checkinsdk.di;

import android.app.AlarmManager;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import dagger.Provides;

@dagger.Module
public class LibModule {

    private final Context context;

    public LibModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }

    /**
     * Takes the Context from the graph rather than the field. A null service result is not handled
     * here; the matching factory rejects it with its null check.
     */
    @Provides
    AlarmManager provideAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Provides
    LocalBroadcastManager provideLocalBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    /**
     * Reads the stored context field directly, so this binding needs no graph dependency.
     */
    @Provides
    FusedLocationProviderClient provideFusedLocationProviderClient() {
        return LocationServices.getFusedLocationProviderClient(context);
    }
}
