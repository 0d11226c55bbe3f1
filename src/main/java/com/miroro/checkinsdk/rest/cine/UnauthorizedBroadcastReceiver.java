package com.miroro.checkinsdk.rest.cine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Subclass this and register it with getIntentFilter() to be told when a request comes back with
 * status 401.
 */
public abstract class UnauthorizedBroadcastReceiver extends BroadcastReceiver {

    /**
     * The return of intent.getAction() must equals to com.miroro.checkinsdk.UNAUTHORIZED in order to
     * trigger the onUnauthorized method
     */
    public static final String UNAUTHORIZED_ACTION = "com.miroro.checkinsdk.UNAUTHORIZED";

    protected Context context;

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(UNAUTHORIZED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UNAUTHORIZED_ACTION.equals(intent.getAction())) {
            // The context is stored before the callback so onUnauthorized() can use it.
            this.context = context;
            onUnauthorized();
        }
    }

    /**
     * Called when an intent with the unauthorized action is received, which is broadcast after a
     * request was answered with status code 401
     */
    protected abstract void onUnauthorized();
}
