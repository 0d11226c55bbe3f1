/*
 * Hosts the add-items-to-a-shopping-list flow. It starts from an intent carrying a list id, stores
 * that id in its ShopContext and pushes AddToListFragment as the root screen. Search suggestions
 * and typed queries go to onSearchRequested, which trims the back stack to that root and pushes a
 * results fragment; voice-search intents and barcode scans are handed to mShopSearch together with
 * this activity. ShopContextModule holds the ShopContext globally only between onResume and
 * onPause, so paths that can run outside that window set it again first. mShopSearch only exists
 * once onPreparePanel has run, so search intents and scan results are ignored before the menu is
 * prepared.
 */
package com.zalmelix.android.app.shoppinglists;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.ErrorEvent;
import com.zalmelix.android.app.shop.BarcodeScanActivity;
import com.zalmelix.android.app.shop.ShelfRecipesTabbedFragment;
import com.zalmelix.android.app.shop.constants.ShopContextModule;
import com.zalmelix.android.app.view.AddListFragmentSwitcher;
import com.zalmelix.android.app.view.AsdaDrawerToggle;
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity;
import com.zalmelix.android.base.interfaces.IActivityController;
import com.zalmelix.android.base.interfaces.ISearchBar;
import com.zalmelix.android.base.interfaces.Searchable;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.products.ui.AsdaProductsConfig;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.search.datasource.RecentSearchDB;
import com.zalmelix.android.search.data.ShopSearch;
import com.zalmelix.android.search.view.ExtendedSearchView;

public final class AddToListActivity extends AsdaAppCompatActivity implements Searchable, IActivityController {

    /**
     * Intent extra with the id of the list being added to; processIntent finishes the activity
     * when it is null or empty.
     */
    public static final String EXTRA_LIST_ID = "extra_list_id";

    private static final String TAG = "AddToListActivity";

    private ShopContext mShopContext;
    private AddListFragmentSwitcher mFragmentSwitcher;
    private ShopSearch mShopSearch;
    private AsdaDrawerToggle mDrawerToggle;
    private MenuItem mSearchItem;


    /**
     * listId must be non-empty, otherwise the started activity logs an error and finishes itself.
     */
    public static void start(Activity activity, String listId) {
        Intent intent = new Intent(activity, AddToListActivity.class);
        intent.putExtra(EXTRA_LIST_ID, listId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_fragment);
        getWindow().setBackgroundDrawableResource(R.color.home_background);
        mShopContext = AsdaProductsConfig.INSTANCE.shopContext(true);

        // On recreation the fragment manager restores the back stack itself, so the list id is
        // read and the root pushed only on a fresh start; pushing again would stack a second
        // AddToListFragment.
        if (savedInstanceState == null) {
            processIntent(getIntent());
        }

        // Each back-stack change reports the current entry count to Tracker as an error event and
        // collapses the search action view, which AddToListFragment expands when the menu is
        // prepared; mSearchItem stays null until onPreparePanel has run.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            Tracker.get().trackEvent(new ErrorEvent("TransactionTooLargeException", "AddToListActivity  Back-stack Count  " + getSupportFragmentManager().getBackStackEntryCount()));
            if (mSearchItem != null)
                MenuItemCompat.collapseActionView(mSearchItem);
        });

        mFragmentSwitcher = new AddListFragmentSwitcher(this,getSupportFragmentManager(), getFragmentContainer());
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.fragment_container;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Paired with the clear in onPause, so this activity's context is global only while it is
        // resumed.
        ShopContextModule.setShopContext(mShopContext);

    }

    @Override
    protected void onPause() {
        super.onPause();
        ShopContextModule.setShopContext(null);
    }

    @Override
    public void onSearchRequested(AsdaSearchData searchData) {
        // Search results replace each other instead of stacking: with three entries on the back
        // stack, popToRoot pops two and the new results fragment sits directly above the root.
        popToRoot();
        ShelfRecipesTabbedFragment fragment = ShelfRecipesTabbedFragment.newInstance(searchData, false, true);
        fragment.setHeaderText(getString(R.string.search_title, searchData.getSearchText()));
        fragment.setTaxonomy("search shopping list");

        push(fragment);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.add_items_to_list_title);
        }
    }

    @Override
    public void popToRoot() {
        // popBackStackImmediate throws IllegalStateException once the state has been saved; the
        // loop then stops and any remaining entries stay in place.
        try {
            FragmentManager fm = getSupportFragmentManager();
            // keep root fragment in place
            while (fm.getBackStackEntryCount() > 1) {
                fm.popBackStackImmediate();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Error trying to popBackStack, probably state already saved", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // onActivityResult runs before onResume, while ShopContextModule is still cleared from
        // onPause, so the context is restored before any handler below uses it.
        ShopContextModule.setShopContext(mShopContext);
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1001 matches the one passed to BarcodeScanActivity.start in onPreparePanel;
        // a scan result that arrives before mShopSearch exists falls through to the other
        // branches.
        if (requestCode == 1001 && mShopSearch != null) {
            mShopSearch.onScanResult(this, this, resultCode, intent);
        } else if (resultCode == 7) {
            finish();
        } else {
            // Any other result is forwarded to the fragment currently shown in the container.
            Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainer());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        // Runs each time the panel is prepared, so a new RecentSearchDB and ShopSearch replace the
        // previous ones on every call, with the search view and mShopSearch sharing one instance.
        // The menu must contain action_search with an ExtendedSearchView as its action view.
        mSearchItem = menu.findItem(R.id.action_search);
        ExtendedSearchView searchView = (ExtendedSearchView) MenuItemCompat.getActionView(mSearchItem);
        RecentSearchDB searchRecentDB = new RecentSearchDB(this,"recent_shoppinglist_searches");
        searchView.setRecentSearchDB(searchRecentDB);
        mShopSearch = new ShopSearch(searchRecentDB);

        // The scan button is enabled only when BarcodeScanActivity reports that the device can
        // scan; the result returns through onActivityResult with code 1001.
        searchView.enableScanButton(BarcodeScanActivity.canScanBarcode(this), view1 -> {
            BarcodeScanActivity.start(AddToListActivity.this, 1001);
        });

        // Set search manager info (config)
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo( new ComponentName(getApplicationContext(), AddToListActivity.class));
        searchView.setSearchableInfo(searchableInfo);

        searchView.setOnSuggestionClickListener(new ISearchBar.OnSuggestionClickListener() {
            @Override
            public void onItemSelected(AsdaSearchData searchData) {
                // Set again before each search so the results fragment sees this activity's
                // context even if ShopContextModule has been cleared.
                ShopContextModule.setShopContext(mShopContext);
                onSearchRequested(searchData);
            }

            @Override
            public void onQuerySubmitted(String query) {
                ShopContextModule.setShopContext(mShopContext);
                // A typed query becomes an exact-type search, with null passed for the third
                // argument.
                onSearchRequested(new AsdaSearchData(query, SearchData.SearchType.SEARCH_TYPE_EXACT, null));
            }
        });

        // Closing the search view turns the title, up arrow and home icon back on.
        searchView.setOnSearchViewCollapsedEventListener(this::restoreActionBar);

        return super.onPreparePanel(featureId, view, menu);
    }

    private void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        if (intent != null) {
            // ACTION_SEARCH intents are handed to mShopSearch and do nothing until onPreparePanel
            // has created it.
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                if (mShopSearch != null) {
                    ShopContextModule.setShopContext(mShopContext);
                    mShopSearch.onVoiceSearchResult(this, this, intent);
                }
            } else {
                // user starting the activity should specify the list he/she's adding to
                String listId = intent.getStringExtra(EXTRA_LIST_ID);
                // TextUtils.isEmpty treats both null and "" as missing.
                if (TextUtils.isEmpty(listId)) {
                    Log.e(TAG, "no list id specified");
                    finish();
                } else {
                    // The id goes into the ShopContext that onResume publishes, and then
                    // AddToListFragment is pushed as the root screen.
                    mShopContext.setSelectedListId(listId);
                    push(new AddToListFragment());
                }
            }
        }
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.add_to_list_menu;
    }
    @Override
    public AddListFragmentSwitcher getFragmentSwitcher() {
        return mFragmentSwitcher;
    }

    @Override
    public AsdaDrawerToggle getDrawerToggle() {
        return this.mDrawerToggle;
    }

    @Override
    public FragmentManager getBaseFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public ActionBar getBaseActionBar() {
        return getSupportActionBar();
    }
}
