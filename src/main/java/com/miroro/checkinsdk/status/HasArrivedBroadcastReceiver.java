package com.miroro.checkinsdk.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Broadcast receiver extended version. Filter other actions and execute callback for has arrived action.
 *
 */
public abstract class HasArrivedBroadcastReceiver extends BroadcastReceiver {
    public static final String HAS_ARRIVED_ACTION = "com.miroro.checkinsdk.HAS_ARRIVED";
    public static final String HAS_ARRIVED_EXTRA = "HAS_ARRIVED_EXTRA";
    protected Context context;

    /**
     * Register with this filter so only HAS_ARRIVED_ACTION is delivered here.
     */
    public static IntentFilter getIntentFilter() {
        return new IntentFilter(HAS_ARRIVED_ACTION);
    }

    /**
     * Any other action is ignored, so registering this receiver with a broader filter does not
     * trigger the callback.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Just filter for HAS_ARRIVED_ACTION and execute callback
        if (HAS_ARRIVED_ACTION.equals(intent.getAction())) {
            // The context is kept so the subclass can use it inside onHasArrivedReceived; it is
            // replaced on every matching broadcast.
            this.context = context;
            this.onHasArrivedReceived(intent.getBooleanExtra(HAS_ARRIVED_EXTRA, false));
        }
    }

    /**
     * This method must be implemented for child class and it will be trigger once HAS_ARRIVED_ACTION sent.
     * @param hasArrived the has arrived extra, false if missing
     */
    protected abstract void onHasArrivedReceived(boolean hasArrived);
}
