/*
 * Shows a refine screen in which the user picks filters and a sort order for product search or
 * recipe lists, then hands the choice back to the screen that opened it. One of the static show
 * methods fills an Intent with a mode, sort, query and active filters. onCreate reads those extras
 * through initFromIntent into a FilterAdapter that backs the list. The apply button, or an apply
 * result from a child screen, runs setRefineResult. That method copies the adapter's state into
 * result extras for the mode, logs analytics for search, and closes the screen. The clear controls
 * reset the adapter.
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.info.FilterAnalytics;
import com.zalmelix.android.app.view.AsdaFullScreenActivity;
import com.zalmelix.android.products.ui.filters.model.AsdaFilter;
import com.zalmelix.android.products.ui.filters.model.ShopFilters;
import com.zalmelix.android.restapi.service.data.ViewListResponse;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class FilterActivity extends AsdaFullScreenActivity {
    private static final String TAG = "FilterActivity";
    private static final String MODE_SEARCH = "MODE_SEARCH";
    private static final String MODE_FAVORITES_RECIPES = "MODE_FAVORITES_RECIPES";
    private static final String MODE_SEARCH_RECIPES = "MODE_SEARCH_RECIPES";
    private static final String CATEGORY_MERCH = "category_merch";
    /**
     * Mode string from the "filter_mode" extra; it decides which FilterAdapter constructor is used
     * and which result extras are returned.
     */
    private String mMode;
    private FilterAdapter mAdapter;
    /**
     * Its contents become Result.currentFacets in search mode; the shown code only reads this
     * list.
     */
    private final ArrayList<ViewListResponse.Facet> mOriginFacets = new ArrayList();

    public FilterActivity() {
    }

    /**
     * The clear-all menu action resets the same adapter as the clear button; every other item goes
     * to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_clear_all) {
            this.clearAll();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the adapter from the launch extras and attaches it to the list, so it must run after
     * setContentView.
     */
    private final void initFromIntent(Intent intent) {
        this.mMode = intent.getStringExtra("filter_mode");
        String query = intent.getStringExtra("query");
        boolean specialOffers = intent.getBooleanExtra("special_offers", false);
        AsdaFilter[] activeFilters = null;
        // getParcelableArrayExtra returns a Parcelable[], which cannot be cast straight to
        // AsdaFilter[]. The loop below copies each element with its own cast. A null or empty
        // extra leaves activeFilters null.
        Parcelable[] tempData = intent.getParcelableArrayExtra("active_facets");
        if (tempData != null && tempData.length > 0) {
            activeFilters =
                    new AsdaFilter[intent.getParcelableArrayExtra("active_facets").length];
            int index = 0;

            for (int count = tempData.length; index < count; ++index) {
                activeFilters[index] = (AsdaFilter) tempData[index];
            }
        }


        // A null or unknown mode builds no adapter, so mAdapter keeps its previous value, which is
        // null on first launch.
        if (mMode != null) {
            switch (mMode) {
                case MODE_SEARCH:
                    String sortMode = intent.getStringExtra("sort_mode");
                    this.mAdapter = new FilterAdapter(this, MODE_SEARCH, query, sortMode, activeFilters,
                            specialOffers, "Search");
                    break;
                case MODE_FAVORITES_RECIPES:
                case MODE_SEARCH_RECIPES:
                    String sortBy = intent.getStringExtra("sort_mode");
                    String sortOrder = intent.getStringExtra("extra_filter_recipe_sort_order");
                    // sort_index defaults to 1 when absent. The search-recipes launcher never sets
                    // it, so that mode always gets 1.
                    int position = intent.getIntExtra("sort_index", 1);
                    this.mAdapter = new FilterAdapter(this, mMode, query, sortBy, position, sortOrder,
                            activeFilters, "Recipes Search");

                    break;
            }
        }

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.mAdapter);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Packs the adapter's current choices into the result Intent for the active mode, returns
     * RESULT_OK (-1), and finishes through onBackPressed. Recipe modes return loose extras. Search
     * mode returns one Parcelable Result under "filter_result".
     */
    private final void setRefineResult() {
        AsdaAnalyticsEvent event = null;
        FilterAnalytics[] analyticsFilters = null;
        Result returnValue = new Result();
        Intent returnIntent = new Intent();
        switch (mMode) {
            case MODE_SEARCH:
                returnValue.sortBy = this.mAdapter.getSortBy();
                returnValue.activeFilters = this.mAdapter.getActiveFacets();
                returnValue.specialOffersFilter = this.mAdapter.getSpecialOffer();
                returnValue.currentFacets =
                        this.mOriginFacets.toArray(
                                new ViewListResponse.Facet[this.mOriginFacets.size()]);
                returnValue.isFiltering = this.mAdapter.hasActiveFilters();
                returnValue.hasChanged = this.mAdapter.getHasChanged();
                returnIntent.putExtra("filter_result", returnValue);
                // The result is set before the analytics work below and before onBackPressed, so
                // the caller gets it as soon as the activity finishes.
                this.setResult(-1, returnIntent);
                ArrayList selectedSpecialOffersFilter = null;

                // Special offers is a boolean in the adapter, not a facet. Here it is turned into
                // a one-element filter list so analytics reports it alongside the facet filters.
                if (returnValue.specialOffersFilter) {
                    selectedSpecialOffersFilter = new ArrayList();
                    AsdaFilter specialOfferFilter = new AsdaFilter();
                    specialOfferFilter.category = "specialOffer";
                    specialOfferFilter.name = "special offers";
                    selectedSpecialOffersFilter.add(specialOfferFilter);
                }

                event = new AsdaAnalyticsEvent("filterInteraction").putString("name",
                        "Search Result").putString("searchTerm",
                        getIntent().getStringExtra("query"));
                // Arrays.asList throws on a null array, so this step depends on getActiveFacets
                // returning an array.
                ArrayList selectedFacetFilters = new ArrayList(Arrays.asList(returnValue.activeFilters));
                analyticsFilters = Utils.formatAnalyticsFilters(selectedFacetFilters,
                        this.mAdapter.getSelectedNutritionFilters(), selectedSpecialOffersFilter);

                // The custom nutrition filter comes from the ShopFilters singleton, not from the
                // adapter, and is added to the event only when it has a name.
                if (ShopFilters.Companion.getInstance().getSelectedCustomNutritionFilter() !=
                        null && ShopFilters.Companion.getInstance().getSelectedCustomNutritionFilter().getFilterName() != null) {
                    event.putString("customFilter", ShopFilters.Companion.getInstance().getSelectedCustomNutritionFilter().getFilterName());
                }
                break;
            case MODE_FAVORITES_RECIPES:
                returnIntent.putExtra("extra_filter_result_facets",
                        new ArrayList(Arrays.asList(this.mAdapter.getActiveRecipeFacets())));
                returnIntent.putExtra("extra_filter_result_sort_by",
                        this.mAdapter.getSortBy());
                // Only the favourites mode returns a sort index. The search-recipes branch below
                // returns the same extras except this one.
                returnIntent.putExtra("extra_filter_result_sort_index",
                        this.mAdapter.getSortMode());
                returnIntent.putExtra("extra_filter_recipe_sort_order",
                        this.mAdapter.getSortOrder());
                this.setResult(-1, returnIntent);
                break;
            case MODE_SEARCH_RECIPES:
                returnIntent.putExtra("extra_filter_result_facets",
                        new ArrayList(Arrays.asList(this.mAdapter.getActiveRecipeFacets())));
                returnIntent.putExtra("extra_filter_result_sort_by",
                        this.mAdapter.getSortBy());
                returnIntent.putExtra("extra_filter_recipe_sort_order",
                        this.mAdapter.getSortOrder());
                this.setResult(-1, returnIntent);
                break;

        }

        // analyticsFilters stays null in both recipe modes, so an event is tracked only in search
        // mode, and only when at least one formatted filter exists.
        if (analyticsFilters != null) {
            if (analyticsFilters.length > 0) {
                event.putArray("filterObject", analyticsFilters);
                Tracker.get().trackEvent(event);

            }
        }


        // Closes the screen; the result set above is what reaches the caller.
        this.onBackPressed();
    }

    private final void clearAll() {
        this.mAdapter.clearAll();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.shelf_filter_layout);
        // Must follow setContentView, because initFromIntent looks up the recycler view in this
        // layout.
        this.initFromIntent(this.getIntent());
        this.setHeaderText(this.getString(R.string.refine_title));
        View applyFilters = this.findViewById(R.id.apply_filters);
        View clearAllFilters = this.findViewById(R.id.clear_all_filters);
        Button applyView = (Button) applyFilters;
        Button clearView = (Button) clearAllFilters;
        applyView.setVisibility(View.VISIBLE);
        clearView.setVisibility(View.VISIBLE);

        // Both buttons start hidden or visible according to the layout; here they are forced
        // visible for every mode.
        applyView.setOnClickListener(v -> setRefineResult());
        clearView.setOnClickListener(v -> clearAll());

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is redrawn after any child screen returns, whatever its result.
        this.mAdapter.notifyDataSetChanged();
        // A child screen can ask for the filters to be applied at once: with RESULT_OK, request
        // code 23 and "apply_filters" true, the current state is returned and the screen closed.
        if (resultCode == -1 && requestCode == 23 && data.getBooleanExtra("apply_filters", false)) {
            this.setRefineResult();
            this.close();
        }

    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch Intent rebuilds the adapter from its extras, replacing the previous
        // selections.
        this.initFromIntent(intent);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.mAdapter != null) {
            this.mAdapter.onDestroy();
        }

    }


    public int getMenuResourceId() {
        return R.menu.filter;
    }

    /**
     * specialOffers may be null. In that case the extra is left out, and initFromIntent's default
     * of false applies.
     */
    public static final void showFilterForSearch(Activity context, Fragment fragment,
                                                 int requestCode,
                                                 String sortMode, String query,
                                                 AsdaFilter[] filters, View initView,
                                                 Boolean specialOffers, String categoryMerch) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra("filter_mode", "MODE_SEARCH");
        intent.putExtra("sort_mode", sortMode);
        intent.putExtra("query", query);
        intent.putExtra(CATEGORY_MERCH, categoryMerch);
        intent.putExtra("active_facets", filters);
        if (specialOffers != null) {
            intent.putExtra("special_offers", specialOffers.booleanValue());
        }

        ViewUtils.startActivityForResult(fragment, intent, requestCode, initView);
    }

    public static final void showFilterForRecipesSearch(Activity context,
                                                        Fragment fragment,
                                                        int requestCode,
                                                        String sortMode,
                                                        String order,
                                                        String query,
                                                        AsdaFilter[] filters,
                                                        View initView) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra("filter_mode", "MODE_SEARCH_RECIPES");
        intent.putExtra("sort_mode", sortMode);
        intent.putExtra("query", query);
        intent.putExtra("active_facets", filters);
        intent.putExtra("extra_filter_recipe_sort_order", order);
        ViewUtils.startActivityForResult(fragment, intent, requestCode, initView);
    }

    /**
     * Unlike the overload above, this one starts the screen for a result from the activity itself,
     * so the result goes to that activity's onActivityResult rather than a fragment's.
     */
    public static final void showFilterForRecipesSearch(Activity context,
                                                        int requestCode,
                                                        String sortMode,
                                                        String order, String query,
                                                        AsdaFilter[] filters,
                                                        View initView) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra("filter_mode", "MODE_SEARCH_RECIPES");
        intent.putExtra("sort_mode", sortMode);
        intent.putExtra("query", query);
        intent.putExtra("active_facets", filters);
        intent.putExtra("extra_filter_recipe_sort_order", order);
        ViewUtils.INSTANCE.startActivityForResult(context, intent, requestCode, initView);
    }

    /**
     * sortMode2 is sent as "sort_index", which initFromIntent reads as the adapter's position
     * argument.
     */
    public static final void showFilterForRecipesFavorites(Activity context,
                                                           Fragment fragment,
                                                           int requestCode,
                                                           String sortMode,
                                                           String order,
                                                           int sortMode2,
                                                           AsdaFilter[] filters,
                                                           View initView) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra("filter_mode", "MODE_FAVORITES_RECIPES");
        intent.putExtra("sort_mode", sortMode);
        intent.putExtra("sort_index", sortMode2);
        intent.putExtra("extra_filter_recipe_sort_order", order);
        intent.putExtra("active_facets", filters);
        ViewUtils.startActivityForResult(fragment, intent, requestCode, initView);
    }

    /**
     * Search-mode result sent back under "filter_result". writeToParcel and the Parcel constructor
     * must read and write fields in the same order: typed filter array, sort int, three strings,
     * then three boolean bytes.
     */
    public static class Result implements Parcelable {
        AsdaFilter[] activeFilters;
        boolean specialOffersFilter;
        ViewListResponse.Facet[] currentFacets;
        int sort;
        String sortBy;
        String department;
        boolean isFiltering;
        boolean hasChanged;
        String recipeSortMode;

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            public Result createFromParcel(Parcel in) {
                return new Result(in);
            }

            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        protected Result(Parcel in) {
            this.activeFilters = in.createTypedArray(AsdaFilter.CREATOR);
            this.sort = in.readInt();
            this.sortBy = in.readString();
            this.recipeSortMode = in.readString();
            this.department = in.readString();

            // Booleans travel as single bytes, 1 for true and 0 for false. Any non-zero byte reads
            // back as true.
            byte flag = in.readByte();
            this.specialOffersFilter = flag != 0;
            flag = in.readByte();
            this.isFiltering = flag != 0;
            flag = in.readByte();
            this.hasChanged = flag != 0;
        }

        public Result() {
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedArray(this.activeFilters, flags);
            dest.writeInt(this.sort);
            dest.writeString(this.sortBy);
            dest.writeString(this.recipeSortMode);
            dest.writeString(this.department);
            // The three flag bytes are written in the order the Parcel constructor reads them:
            // special offers, filtering, changed.
            dest.writeByte((byte)(this.specialOffersFilter ? 1 : 0));
            dest.writeByte((byte)(this.isFiltering ? 1 : 0));
            dest.writeByte((byte)(this.hasChanged ? 1 : 0));
        }

        public int describeContents() {
            return 0;
        }
    }
}
