/*
 * Runs a full-screen refine screen for a shelf, whose list of filter options is built and tracked
 * by a DynamicFilterAdapter and which is opened for a result through showFilterForShelf. The
 * launcher packs the current filters, nutrition filters, sort, dimensions, content path, screen
 * name and flags into the intent, and initFromIntent reads them back to build the adapter. The
 * adapter reports loading through a callback that shows or dismisses one shared progress dialog.
 * Applying, from the button or after the custom nutrition screen returns with its apply flag,
 * reads the adapter's selection, returns it as RESULT_OK data, may send an analytics event, then
 * calls close().
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.info.FilterAnalytics;
import com.zalmelix.android.app.view.AsdaFullScreenActivity;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtils;

import java.util.ArrayList;

public class DynamicFilterActivity extends AsdaFullScreenActivity {
    /**
     * Used as the log tag and as the name registered with the leak detector in onCreate.
     */
    private static final String TAG = "DynamicFilterActivity";


    /**
     * Fallback analytics screen name when the intent carries no usable screen name.
     */
    private static final String SCREEN_NAME = "Shelf";
    /**
     * Key for the selected Refinement in the result intent; the value may be null.
     */
    public static final String EXTRA_RESULT = "filter_result";
    private static final String EXTRA_SEARCH_QUERY = "query";
    public static final String EXTRA_SELECTED_FILTERS = "data_selected_filters";
    public static final String EXTRA_SELECTED_NUTRITION_FILTERS = "extra_selected_nutrition_filters";
    public static final String EXTRA_SORT_BY = "extra_sort_by";
    public static final String EXTRA_CURRENT_DIMENSION = "extra_current_dimension";
    public static final String EXTRA_ORIGIN_DIMENSION = "extra_origin_dimension";
    public static final String EXTRA_CONTENT_PATH = "extra_content_path";
    /**
     * Private key, so only showFilterForShelf sets it; getScreenName reads it back for analytics.
     */
    private static final String EXTRA_SCREEN_NAME = "extra_screen_name";
    public static final String EXTRA_APPLY_FILTERS = "apply_filters";
    /**
     * Read from the custom nutrition screen's result and also written into this screen's own
     * result.
     */
    public static final String EXTRA_HAS_CHANGE = "extra_has_change";
    public static final String EXTRA_NUTRITION_ENABLED = "extra_nutrition_enabled";
    private static final String EXTRA_IS_SPECIAL_OFFERS = "special_offers";

    /**
     * Null until initFromIntent runs, and replaced with a new adapter on every new intent.
     */
    private DynamicFilterAdapter mAdapter;
    /**
     * At most one dialog is kept, because each onLoad dismisses the previous one before creating
     * another.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Must run after setContentView, since it looks up the list view. Lists the caller did not put
     * come back null, nutrition defaults to enabled and special offers to off.
     */
    private void initFromIntent(Intent intent) {
        ArrayList<AsdaFilter> selectedFilters = intent.getParcelableArrayListExtra(EXTRA_SELECTED_FILTERS);
        ArrayList<AsdaFilter> selectedNutritionFilters = intent.getParcelableArrayListExtra(EXTRA_SELECTED_NUTRITION_FILTERS);
        String sortBy = intent.getStringExtra(EXTRA_SORT_BY);
        String currentDimension = intent.getStringExtra(EXTRA_CURRENT_DIMENSION);
        String originDimension = intent.getStringExtra(EXTRA_ORIGIN_DIMENSION);
        String contentPath = intent.getStringExtra(EXTRA_CONTENT_PATH);
        String screenName = intent.getStringExtra(EXTRA_SCREEN_NAME);
        final boolean isNutritionCustomFilterEnabled = intent.getBooleanExtra(EXTRA_NUTRITION_ENABLED, true);
        final boolean isSpecialOffers = intent.getBooleanExtra(EXTRA_IS_SPECIAL_OFFERS, false);

        RecyclerView view = (RecyclerView) findViewById(R.id.activity_filter_list);
        view.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new DynamicFilterAdapter(this, contentPath, currentDimension, originDimension,
                sortBy, isNutritionCustomFilterEnabled, isSpecialOffers, screenName, selectedFilters, selectedNutritionFilters, new DynamicFilterAdapter.OnLoadingListener() {
            @Override
            public void onLoad() {
                // Any exception from building or showing the dialog is logged and swallowed, so
                // loading goes on without it.
                try {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    mProgressDialog = CustomProgressDialog.create(DynamicFilterActivity.this);
                    // Not cancelable, so the dialog stays up until onComplete or onDestroy
                    // dismisses it.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setMessage(getResources().getString(R.string.loading));
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.show();
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }

            @Override
            public void onComplete() {
                try {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }

        });
        view.setAdapter(mAdapter);
    }

    /**
     * The activity is used only to build the intent; the screen is launched through the fragment
     * with requestCode. Null lists are left out of the intent, so initFromIntent receives null for
     * them.
     */
    public static void showFilterForShelf(Activity activity, Fragment fragment, int
            requestCode, View view, ArrayList<AsdaFilter> selectedFilters,
                                          ArrayList<AsdaFilter> selectedNutritionFilters,
                                          String contentPath, String currentDimension,
                                          String originDimension, String sortBy, String screenName, boolean nutritionEnabled, boolean isSpecialOffers) {
        Intent intent = new Intent(activity, DynamicFilterActivity.class);
        intent.putExtra(EXTRA_SORT_BY, sortBy);
        intent.putExtra(EXTRA_CONTENT_PATH, contentPath);
        intent.putExtra(EXTRA_CURRENT_DIMENSION, currentDimension);
        intent.putExtra(EXTRA_ORIGIN_DIMENSION, originDimension);
        intent.putExtra(EXTRA_NUTRITION_ENABLED, nutritionEnabled);
        intent.putExtra(EXTRA_SCREEN_NAME, screenName);
        intent.putExtra(EXTRA_IS_SPECIAL_OFFERS, isSpecialOffers);
        if (selectedFilters != null) {
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_FILTERS, selectedFilters);
        }
        if (selectedNutritionFilters != null) {
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_NUTRITION_FILTERS,
                    selectedNutritionFilters);
        }
        ViewUtils.startActivityForResult(fragment, intent, requestCode, view);
    }

    /**
     * setResult is called before close() so the caller receives the data. The analytics event is
     * sent only when the formatted filter array is non-empty; the result is returned either way.
     */
    private void setRefineResult(@Nullable Refinement refinement,
                                 ArrayList<AsdaFilter> rawFilters,
                                 ArrayList<AsdaFilter> nutritionFilters,
                                 String originDimension, String sortBy, boolean isNutritionEnabled, boolean hasChanges) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, refinement);
        data.putParcelableArrayListExtra(EXTRA_SELECTED_FILTERS, rawFilters);
        data.putParcelableArrayListExtra(EXTRA_SELECTED_NUTRITION_FILTERS, nutritionFilters);
        data.putExtra(EXTRA_SORT_BY, sortBy);
        data.putExtra(EXTRA_ORIGIN_DIMENSION, originDimension);
        data.putExtra(EXTRA_HAS_CHANGE, hasChanges);
        data.putExtra(EXTRA_NUTRITION_ENABLED, isNutritionEnabled);
        setResult(RESULT_OK, data);

        AsdaAnalyticsEvent asdaAnalyticsEvent = new AsdaAnalyticsEvent("filterInteraction")
                .putString("name", getScreenName());

        FilterAnalytics[] filters = Utils.formatAnalyticsFilters(rawFilters, nutritionFilters);

        // The custom filter name is added only when a custom nutrition filter is selected and has
        // a name.
        if (ShopFilters.Companion.getInstance().getSelectedCustomNutritionFilter() != null) {
            if (ShopFilters.Companion.getInstance().getSelectedCustomNutritionFilter().getFilterName() != null) {
                asdaAnalyticsEvent.putString("customFilter", ShopFilters.Companion.getInstance().getSelectedCustomNutritionFilter().getFilterName());
            }
        }

        // For example, when formatAnalyticsFilters returns an empty array, no event is tracked,
        // even if a custom filter name was added.
        if (filters.length > 0){
            asdaAnalyticsEvent.putArray("filterObject", filters );
            Tracker.get().trackEvent(asdaAnalyticsEvent);
        }
        close();
    }

    /**
     * For example, " Offers " gives "Offers", and a null or empty extra gives "Shelf". A blank "
     * " passes the emptiness check and trims to "".
     */
    private String getScreenName(){
        if(getIntent() != null && getIntent().getStringExtra(EXTRA_SCREEN_NAME) != null
                && !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_SCREEN_NAME))){
            return getIntent().getStringExtra(EXTRA_SCREEN_NAME).trim();
        }
        return SCREEN_NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.addNewRefToLeakDetector(TAG, this);
        // The layout has to be set before initFromIntent, which finds the filter list inside it.
        setContentView(R.layout.shelf_filter_layout);
        initFromIntent(getIntent());
        setHeaderText(getString(R.string.refine_title));

        Button applyFilters = (Button) findViewById(R.id.apply_filters);
        Button clearAllFilters = (Button) findViewById(R.id.clear_all_filters);

        applyFilters.setVisibility(View.VISIBLE);
        clearAllFilters.setVisibility(View.VISIBLE);

        applyFilters.setOnClickListener(v -> {
            applyFilters();
        });

        clearAllFilters.setOnClickListener(v -> {
            clearAll();
        });
    }

    /**
     * Back leaves without calling setResult, so no filter data is sent back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Does nothing when no adapter exists. Otherwise it collects the adapter's whole current state
     * and hands it to setRefineResult, which ends the screen.
     */
    private void applyFilters() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            ArrayList<AsdaFilter> selectedFilters = mAdapter.getSelectedFilters();
            ArrayList<AsdaFilter> selectedNutritionFilters = mAdapter.getSelectedNutritionFilters();
            Refinement selectedRefinement = mAdapter.getSelectedRefinement();
            String sortType = mAdapter.getSortType();
            String originDimensionId = mAdapter.getOriginDimensionId();
            boolean hasChanged = mAdapter.hasChanged();
            setRefineResult(selectedRefinement, selectedFilters, selectedNutritionFilters, originDimensionId, sortType, mAdapter.isNutritionEnabled(), hasChanged);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initFromIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23: result of the custom nutrition filter selection screen
        if (resultCode == RESULT_OK && requestCode == 23) {
            //modify adapter with the new instance of custom filter
            if (data.getBooleanExtra(EXTRA_APPLY_FILTERS, false)) {
                // Tells the adapter whether the custom screen changed anything, then applies at
                // once and so closes this screen. Results without the apply flag leave the screen
                // open.
                mAdapter.filterChanged(data.getBooleanExtra(EXTRA_HAS_CHANGE, false));
                applyFilters();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The clear-all menu item comes from the filter menu supplied by getMenuResourceId.
        if (item.getItemId() == R.id.action_clear_all) {
            clearAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clearAll() {
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
    }

    /**
     * Releases the adapter and dismisses any dialog still showing, so it does not outlive the
     * activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.filter;
    }
}
