// Stand-in for the Urban Airship push and inbox SDK (urbanairship-core, not served here). Plain stand-in: it
// "takes off" from the app's Autopilot (see TakeOffProvider; on first use where the host starts no providers) and
// hands the app its context and a PushManager, channel and named user that hold the app's settings locally; no push
// is ever received.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.List;

public class UAirship {

    private static final Object LOCK = new Object();
    private static volatile UAirship sharedAirship;
    private static Application application;
    private static final List<OnReadyCallback> pendingCallbacks = new ArrayList<>();

    private final AirshipConfigOptions configOptions;
    private final PushManager pushManager = new PushManager();
    private final AirshipChannel channel = new AirshipChannel();
    private final NamedUser namedUser = new NamedUser();

    private UAirship(AirshipConfigOptions configOptions) {
        this.configOptions = configOptions;
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    /** Sets up the shared instance, then runs the ready callback and every queued one on the main thread. */
    public static void takeOff(Application app, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        final List<OnReadyCallback> callbacks = new ArrayList<>();
        synchronized (LOCK) {
            if (sharedAirship != null) {
                return;
            }
            application = app;
            sharedAirship = new UAirship(options);
            if (readyCallback != null) {
                callbacks.add(readyCallback);
            }
            callbacks.addAll(pendingCallbacks);
            pendingCallbacks.clear();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnReadyCallback callback : callbacks) {
                callback.onAirshipReady(sharedAirship);
            }
        });
    }

    public static Context getApplicationContext() {
        takeOffFromManifest();
        if (application == null) {
            throw new IllegalStateException("TakeOff must be called first.");
        }
        return application.getApplicationContext();
    }

    public static PackageManager getPackageManager() {
        return getApplicationContext().getPackageManager();
    }

    public static UAirship shared() {
        takeOffFromManifest();
        if (sharedAirship == null) {
            throw new IllegalStateException("TakeOff must be called first.");
        }
        return sharedAirship;
    }

    /** Runs the callback now if the SDK has taken off, otherwise once it does. */
    public static void shared(OnReadyCallback callback) {
        takeOffFromManifest();
        UAirship airship;
        synchronized (LOCK) {
            airship = sharedAirship;
            if (airship == null) {
                pendingCallbacks.add(callback);
                return;
            }
        }
        callback.onAirshipReady(airship);
    }

    /**
     * A host that leaves the manifest's content providers to their first use (Robolectric does) never creates
     * TakeOffProvider at start: the first call to the SDK then takes off with the manifest's Autopilot, as the
     * provider would have.
     */
    private static void takeOffFromManifest() {
        if (sharedAirship != null) {
            return;
        }
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                Autopilot.automaticTakeOff(app);
            }
        } catch (ReflectiveOperationException e) {
            Log.w("UAirship", "No application to take off with", e);
        }
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return configOptions;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }
}
