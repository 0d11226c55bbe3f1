/*
 * Base receiver for ETA broadcasts: subclasses register with getIntentFilter() and get the parsed
 * duration through onEtaReceived. On each broadcast it first injects its Gson from the library's
 * DependencyManager component. It then reads the JSON string extra, parses it into a Displayable
 * and hands the result, or null on failure, to the subclass.
 */
package com.miroro.checkinsdk.eta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.miroro.checkinsdk.DependencyManager;
import com.miroro.checkinsdk.di.LibComponent;
import com.miroro.gmaps.rest.Displayable;

import javax.inject.Inject;
import javax.inject.Named;

public abstract class EtaBroadcastReceiver extends BroadcastReceiver {

    public static final String ETA_ACTION = "com.miroro.checkinsdk.ETA";
    public static final String DURATION_JSON_EXTRA = "DURATION_JSON_EXTRA";

    @Inject
    @Named("defaultGson")
    Gson gson;

    /**
     * Matches only ETA_ACTION, the same action that onReceive checks, so a receiver registered
     * with this filter always passes that check.
     */
    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ETA_ACTION);
    }

    /**
     * Callback for when eta is received.
     *
     * @param duration parsed duration. can be null if an error occurred in parsing duration
     */
    protected abstract void onEtaReceived(Displayable duration);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection runs on every broadcast, not once, because the receiver instance may be
        // created by the system rather than by the library's dependency graph.
        setupInjection();
        // Intents carrying any other action are ignored, and onEtaReceived is not called for them.
        if (ETA_ACTION.equals(intent.getAction())) {
            String durationjson = intent.getStringExtra(DURATION_JSON_EXTRA);
            // Any parse error lands in the catch and reports null. This includes the case where
            // gson was never injected because the component was null. When the extra is missing,
            // Gson returns null for a null string, so the subclass also receives null.
            try {
                Displayable duration = gson.fromJson(durationjson, Displayable.class);
                onEtaReceived(duration);
            } catch (Exception e) {
                onEtaReceived(null);
            }
        }
    }

    private void setupInjection() {
        LibComponent component = DependencyManager.getInstance().getComponent();
        if (component != null) {
            component.inject(this);
        }
    }

}
