package com.miroro.checkinsdk.checkin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A Broadcast receiver which subclasses can extend to receive the timeout signal when a check-in has ended.
 */
public abstract class CheckInTimeoutReceiver extends BroadcastReceiver {

    /** An Intent action which is broadcast when a check-in has timed out. */
    public static final String TIMEOUT_ACTION = "com.miroro.checkinsdk.TIMEOUT";

    /**
     * Constructs and returns an IntentFilter which is used to register an instance of this receiver.
     *
     * @return IntentFilter matching the timeout action
     */
    public static IntentFilter getCheckInTimeoutIntentFilter() {
        // Subclasses register with this filter, so it must match the action checked in onReceive;
        // a filter for any other action would never reach onCheckInTimeout.
        return new IntentFilter(TIMEOUT_ACTION);
    }

    /**
     * Called when the check-in process has timed out.
     */
    public abstract void onCheckInTimeout();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared before dispatch so that a receiver registered with a broader
        // filter ignores unrelated broadcasts.
        if (TIMEOUT_ACTION.equals(intent.getAction())) {
            onCheckInTimeout();
        }
    }

}
