/*
 * Hosts AddCartToListFragment in a single fragment container and is started for a result with
 * request code 22. The result defaults to canceled. The activity fetches one shop context when it
 * is created and publishes it to ShopContextModule whenever a fragment attaches or the activity
 * resumes. It clears that context on pause.
 */
package com.zalmelix.android.app.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalmelix.android.R;
import com.zalmelix.android.app.shop.constants.ShopContextModule;
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.products.ui.AsdaProductsConfig;
import com.zalmelix.android.utils.view.ViewUtils;

/**
 * Activity for "Add to List" from cart screen
 *
 */
public class AddCartToListActivity extends AsdaAppCompatActivity {

    private final static String TAG = "AddCartToListActivity";

    private ShopContext mShopContext;

    public static void launch(final Activity activity, final View viewToAnimate) {
        Intent intent = new Intent(activity, AddCartToListActivity.class);
        // The caller receives the outcome in its own onActivityResult under request code 22.
        ViewUtils.INSTANCE.startActivityForResult(activity, intent, 22, viewToAnimate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.container_fragment);
        // Set first, so leaving without anything else setting a result reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        mShopContext = AsdaProductsConfig.INSTANCE.shopContext(true);
        // On recreation the fragment manager restores the existing fragment, so a new one is
        // pushed only on a fresh start.
        if (savedInstanceState == null) {
            final AddCartToListFragment fragment = new AddCartToListFragment();
            push(fragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments can attach before onResume runs, so the context is published here as well,
        // ready while they are created.
        ShopContextModule.setShopContext(mShopContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShopContextModule.setShopContext(mShopContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while paused and set again in onResume, so the module holds this context only
        // while the activity is in the foreground.
        ShopContextModule.setShopContext(null);
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.fragment_container;
    }
}
