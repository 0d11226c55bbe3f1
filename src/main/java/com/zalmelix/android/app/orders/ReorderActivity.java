/*
 * Hosts a single fragment for reordering one order, identified by an order id passed as an intent
 * extra. launchReorderActivity starts it for a result. onCreate pushes a ReorderFragment only on a
 * fresh start, while onSaveInstanceState and the bundle branch of onCreate carry the id across
 * recreation. Up navigation pops the fragment back stack.
 */
package com.zalmelix.android.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtils;

public class ReorderActivity extends AsdaAppCompatActivity {
    private static final String ORDER_ID = "order_id";
    private static final String TAG = "ReorderActivity";
    private String mOrderId;

    public static void launchReorderActivity(Activity activity, String orderId, View view) {
        Intent intent = new Intent(activity, ReorderActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        ViewUtils.startActivityForResult(activity, intent, 21, view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Utils.addNewRefToLeakDetector(TAG, this);
        setContentView(R.layout.container_fragment);
        // Until something sets another result, the caller receives RESULT_CANCELED (0).
        setResult(0);
        // On recreation, only the id is read back and no new fragment is pushed, since the
        // framework restores fragments already added.
        if (bundle != null) {
            this.mOrderId = bundle.getString(ORDER_ID);
            return;
        }
        this.mOrderId = getIntent().getStringExtra(ORDER_ID);
        push(ReorderFragment.newInstance(this.mOrderId));
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.fragment_container;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Utils.informAboutTooLargePayload(bundle, TAG);
        // Saving the id lets the recreated activity read it in onCreate without going through the
        // intent.
        bundle.putString(ORDER_ID, this.mOrderId);
    }

    @Override
    public boolean onSupportNavigateUp() {
        getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The base class handles the item only when exactly one back stack entry exists; false is
        // returned in every case.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            super.onOptionsItemSelected(menuItem);
        }
        return false;
    }
}
