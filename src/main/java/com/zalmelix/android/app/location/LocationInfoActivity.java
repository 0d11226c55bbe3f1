/*
 * Shows an explanatory screen whose button asks for the location permission, then acts on the
 * answer. When the result for request code 200 arrives, it reports the request to Permissions and
 * checks the permission. If granted, it sends a local "LocationPermissionGranted" broadcast;
 * otherwise it shows a short toast. Either way the screen then closes, and stopping the screen
 * clears the location-info flag in shared preferences.
 */
package com.zalmelix.android.app.location;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.utils.view.Permissions;

/**
 * Shows why location access is needed before requesting the location permission.
 */
public class LocationInfoActivity extends BaseAppCompatActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.location_services_info);
    ((Button) findViewById(R.id.btnNext)).setOnClickListener(
        v -> Permissions.requestLocationPermission(LocationInfoActivity.this));
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Results with any other request code only reach the superclass call above, and the screen
    // stays open.
    if (requestCode == 200) {
      Permissions.onLocationPermissionRequestReceived(this);
      if (Permissions.isLocationPermissionGranted(this)) {
        // The broadcast stays inside this app's process, so only receivers registered through
        // LocalBroadcastManager for this action see it.
        LocalBroadcastManager.getInstance(LocationInfoActivity.this)
            .sendBroadcast(new Intent("LocationPermissionGranted"));
      } else {
        Toast.makeText(LocationInfoActivity.this, R.string.no_permission_for_location,
            Toast.LENGTH_SHORT).show();
      }
      finish();
    }
  }

  @Override
  protected void onStop() {
    // onStop also runs when the screen merely goes to the background, so the flag is cleared then
    // too, not only on finish.
    SharedPreferencesUtil.INSTANCE.setLocationInfoEnabled(getBaseContext(), false);
    super.onStop();
  }
}
