/*
 * Shows a full-screen coach screen with the action bar hidden, records in shared preferences that
 * it was shown, and closes when the "got it" button is tapped.
 */
package com.zalmelix.android.app.cnc;

import android.os.Bundle;
import android.widget.Button;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;

public class CheckInCoachMark extends BaseAppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.checkin_coach_mark);
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    // Recorded as soon as the screen is created, so leaving with Back counts the same as tapping
    // the button.
    SharedPreferencesUtil.setShowCheckInCoach(getBaseContext());
    Button btn = (Button) findViewById(R.id.got_it);
    btn.setOnClickListener(view -> this.finish());
  }
}
