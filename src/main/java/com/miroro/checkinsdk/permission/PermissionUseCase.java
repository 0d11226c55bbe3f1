/*
 * Checks whether the app holds both location permissions and, if needed, opens PermissionActivity
 * to ask for them. The outcome arrives later as a broadcast, not as a return value.
 */
package com.miroro.checkinsdk.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import javax.inject.Inject;

public class PermissionUseCase {

    protected static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Inject
    Context context;

    @Inject
    public PermissionUseCase() {
    }

    public boolean hasAllPermissions() {
        // Stays true only while every permission checked so far is granted. Once it is false, the
        // && short-circuits and the remaining checks are skipped.
        boolean result = true;
        for (String permission : PERMISSIONS) {
            result = result && hasPermission(permission);
        }
        return result;
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions() {
        Intent i = new Intent(context, PermissionActivity.class);
        // Needed to start an activity from a context that may not be an activity, such as the
        // application context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


}
