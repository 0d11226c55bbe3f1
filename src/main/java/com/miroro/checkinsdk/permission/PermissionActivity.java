/*
 * Asks the user for the location permissions listed in PermissionUseCase, then reports whether all
 * of them were granted and closes itself. The outcome goes to analytics and to a broadcast.
 * onCreate injects dependencies before making the request, so the result callback finds both
 * fields set.
 */
package com.miroro.checkinsdk.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.miroro.checkinsdk.DependencyManager;
import com.miroro.checkinsdk.R;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;

import javax.inject.Inject;

public class PermissionActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_ID = 0;

    @Inject
    IntentBroadcaster intentBroadcaster;
    @Inject
    AnalyticsManager analyticsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // Must run before requestPermissions, because postResult uses analyticsManager and
        // intentBroadcaster.
        DependencyManager.getInstance().getComponent().inject(this);


        requestPermissions();
    }


    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, PermissionUseCase.PERMISSIONS, PERMISSION_REQUEST_ID);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Other request codes are ignored, and the activity stays open.
        if (requestCode == PERMISSION_REQUEST_ID) {
            // Example: with two permissions requested, one granted and one denied, totalGranted
            // ends at 1, which is not 2, so granted is false.
            int totalGranted = 0;
            for (int result : grantResults) {
                if (PackageManager.PERMISSION_GRANTED == result) {
                    totalGranted++;
                }
            }
            // Granted only when every requested permission was granted; an empty result array, as
            // on a cancelled request, counts as denied.
            boolean granted = grantResults.length > 0 && totalGranted == permissions.length;
            postResult(granted);
        }
    }

    private void postResult(boolean result) {
        analyticsManager.permissionsResult(result);
        intentBroadcaster.broadcastPermissionResult(result);
        // Finishing after the broadcast means each request produces one result and the screen does
        // not stay behind.
        finish();
    }

}
