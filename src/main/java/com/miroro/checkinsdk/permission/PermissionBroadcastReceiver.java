/*
 * Base class for listeners of the permission result broadcast. Subclasses register with
 * getIntentFilter and receive the boolean outcome in onPermissionResult. onReceive saves the
 * delivering context for subclasses before calling them.
 */
package com.miroro.checkinsdk.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class PermissionBroadcastReceiver extends BroadcastReceiver {

    public static final String PERMISSION_ACTION = "com.miroro.checkinsdk.PERMISSION";
    public static final String PERMISSION_EXTRA = "PERMISSION_EXTRA";

    protected Context context;

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(PERMISSION_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PERMISSION_ACTION.equals(intent.getAction())) {
            this.context = context;
            // A missing extra reads as false, so an intent without it counts as denied.
            boolean result = intent.getBooleanExtra(PERMISSION_EXTRA, false);
            onPermissionResult(result);
        }
    }

    //on main thread
    protected abstract void onPermissionResult(boolean granted);

}
