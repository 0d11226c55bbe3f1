/*
 * Runs a one-shot check of the device location settings against a high-accuracy request, reports
 * the outcome and then closes itself. onResume injects dependencies and connects the Play services
 * client. onConnected sends the settings check, and its callback either reports at once or, when
 * the launching intent allowed it, shows the system resolution dialog, whose answer comes back in
 * onActivityResult. Each reported outcome goes through broadcastResult, which records analytics,
 * broadcasts availability and finishes the activity, so one check yields one report.
 */
package com.miroro.checkinsdk.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.miroro.checkinsdk.DependencyManager;
import com.miroro.checkinsdk.R;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;

import javax.inject.Inject;

public class LocationServicesActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Intent extra key holding whether the resolution dialog may be shown; showDialog reads it
     * back with false as the default.
     */
    private static final String SHOW_LOCATION_SERVICES_DIALOG_EXTRA = "SHOW_LOCATION_SERVICES_DIALOG_EXTRA";
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult to pick out
     * the settings dialog's answer.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;

    @Inject
    IntentBroadcaster intentBroadcaster;

    @Inject
    AnalyticsManager analyticsManager;

    private GoogleApiClient googleApiClient;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the activity from a context that is not itself an
     * activity.
     */
    public static void startActivity(@NonNull Context context, boolean showDialog) {
        Intent intent = new Intent(context, LocationServicesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SHOW_LOCATION_SERVICES_DIALOG_EXTRA, showDialog);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.activity_location_services);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Injection runs on each resume and before connect, so the analytics manager and
        // broadcaster are set before any connection callback can reach broadcastResult.
        DependencyManager.getInstance().getComponent().inject(this);

        // The client is built once and reused; connecting an already connected client does nothing,
        // so the resume after the resolution dialog closes does not trigger a second settings check.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        googleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // High accuracy priority makes the check ask for the settings that precise location needs,
        // not just any location source.
        LocationRequest locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder locationSettingsBuilder =
                new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        PendingResult<LocationSettingsResult> pendingResult = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, locationSettingsBuilder.build());

        // The result arrives later on the callback, and the activity stays open until
        // broadcastResult finishes it.
        pendingResult.setResultCallback(getResultCallback());
    }

    /**
     * Maps the settings status to a result: SUCCESS reports true, and RESOLUTION_REQUIRED shows
     * the system dialog only when the launch extra allowed it, otherwise reporting false. A
     * failure to launch the dialog also reports false.
     */
    @NonNull
    private ResultCallback<LocationSettingsResult> getResultCallback() {
        return result -> {
            Status status = result.getStatus();

            // Other status codes are reported as unavailable.
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    broadcastResult(true);
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        if (showDialog()) {
                            // The user's answer returns through onActivityResult with
                            // REQUEST_CHECK_SETTINGS, so nothing is broadcast on this path yet.
                            status.startResolutionForResult(LocationServicesActivity.this, REQUEST_CHECK_SETTINGS);
                        } else {
                            broadcastResult(false);
                        }
                    } catch (IntentSender.SendIntentException e) {
                        broadcastResult(false);
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    broadcastResult(false);
                    break;
                default:
                    broadcastResult(false);
                    break;
            }
        };
    }

    /**
     * A missing intent or missing extra counts as false, so a check started without the extra
     * never shows a dialog.
     */
    private boolean showDialog() {
        Intent intent = getIntent();

        if (intent != null) {
            return intent.getBooleanExtra(SHOW_LOCATION_SERVICES_DIALOG_EXTRA, false);
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CHECK_SETTINGS == requestCode) {
            // RESULT_OK means the user accepted the settings change; cancelling or any other
            // result code reports false.
            boolean available = (Activity.RESULT_OK == resultCode);
            broadcastResult(available);
        }
    }

    /**
     * Records analytics before broadcasting, then finishes, so every path that calls this closes
     * the activity after a single report.
     */
    private void broadcastResult(boolean available) {
        analyticsManager.locationServicesAvailability(available);

        intentBroadcaster.broadcastLocationServices(available);

        finish();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Failing to connect to Play services is reported as location being unavailable.
        broadcastResult(false);
    }

    @Override
    protected void onDestroy() {
        // The client is still null when the activity is destroyed before its first resume has
        // built it.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }
}
