/*
 * Base broadcast receiver for check-in updates: onReceive accepts only CHECK_IN_ACTION intents and
 * forwards their status string and CheckInError to the two abstract callbacks that subclasses
 * implement. Register it with getIntentFilter() so the filter matches the action onReceive checks.
 */
package com.miroro.checkinsdk.checkin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miroro.checkinsdk.model.checkin.CheckInError;

public abstract class CheckInReceiver extends BroadcastReceiver {

    public static final String CHECK_IN_ACTION = "com.miroro.checkinsdk.CHECK_IN";
    public static final String ERROR_EXTRA = "ERROR_EXTRA";
    public static final String STATUS_EXTRA = "STATUS_EXTRA";
    protected Context context;

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(CHECK_IN_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (CHECK_IN_ACTION.equals(intent.getAction())) {
            // Saved before the callbacks run so subclasses can use it inside them; it always holds
            // the context of the latest broadcast.
            this.context = context;
            String status = intent.getStringExtra(STATUS_EXTRA);

            if (status != null) {
                onCheckInStatusReceived(status);
            }

            // The two extras are checked independently, so one intent can fire both callbacks,
            // status first and then error.
            CheckInError error = (CheckInError)intent.getSerializableExtra(ERROR_EXTRA);

            if (error != null) {
                onCheckInErrorReceived(error);
            }
        }
    }

    protected abstract void onCheckInErrorReceived(CheckInError error);

    protected abstract void onCheckInStatusReceived(String status);
}
