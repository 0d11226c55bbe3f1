/*
 * Shows the signed-in user's favourites as a grid that can be sorted and filtered. There are two
 * ways to load the list. For the purchase date and purchase frequency sorts, pages of PAGE_SIZE
 * items are fetched from the service one at a time as the user scrolls near the end. For every
 * other sort, FavoritesManager supplies the whole list through an observable, and each emission
 * replaces what the adapter holds. Both paths end in finishLoadingItems, which creates or extends
 * the adapter, switches between the loading, empty and list views, and may insert merchandising
 * banners under department headers. mLoading stops loads from overlapping, mCurrentPage and
 * mTotalCount drive paging and the trailing loading row, and onStop disposes subscriptions and
 * rolls back a page that is still in flight.
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdUtils;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.shop.interfaces.OnActionHandler;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.shop.view.MerchandisingHandler;
import com.zalmelix.android.app.shoppinglists.ShoppingListActivity;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.favourites.features.shoppinglists.view.ShopListPreviewFragment;
import com.zalmelix.android.favourites.features.shoppinglists.view.listener.OnClickListener;
import com.zalmelix.android.products.ui.filters.model.AsdaFilter;
import com.zalmelix.android.products.ui.filters.model.ShopFilters;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.exception.GenericRxFailure;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.DateUtil;
import com.zalmelix.android.restapi.service.data.Favorites;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.FavoritesManager;
import com.zalmelix.android.utils.ProductPageUtils;
import com.zalmelix.android.utils.view.ViewUtil;

import io.reactivex.observers.ResourceObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Extends AlternativeItemsFragment so that shop-similar clicks from the adapter and the action
 * handler can go straight to openAlternatives.
 */
public class FavoritesShelfFragment extends AlternativeItemsFragment {

    private static final String TAG = "FavoritesShelfPresenter";

    private static final String SCREEN_NAME = "Favorites";

    /**
     * Number of items asked for per request on the server-paged path; with a totalResult of 60,
     * pages 1, 2 and 3 are requested as the user scrolls.
     */
    public static final int PAGE_SIZE = 25;

    /**
     * Dialog ids handled by onCreateDialog; any other id falls through to the superclass.
     */
    private static final int DIALOG_SORT = 0;
    private static final int DIALOG_DELETING_ITEM = 2;
    private static final int DIALOG_OPENING_SHELF = 3;
    private static final int DIALOG_SHELF_NOT_FOUND = 4;

    /**
     * Department picked through the filter screen in onActivityResult; when empty, all departments
     * are shown, no department sortTerm is sent and the manager gets an empty department filter.
     */
    private String mDepartmentId;
    /**
     * Starts as the "all favourites" label; it is passed to FavoritesManager only while
     * mDepartmentId is set.
     */
    private String mDepartmentName;
    /**
     * Replaced on each load through the manager path and disposed both before that replacement and
     * in onStop, so a stale stream cannot refill the adapter.
     */
    private ResourceObserver<FavoritesManager.FavObservablePairedData> mFavoritesObserver;
    private ResourceObserver<Map<String, String>> mDepartmentsObserver;
    /**
     * Last page asked of the server: it is raised before each request, lowered again on error or
     * when onStop interrupts a request, and otherwise overwritten with the page number the server
     * reports.
     */
    private int mCurrentPage;
    /**
     * Maps each localized sort label to the key the backend and FavoritesManager expect;
     * getCurrentSort finds mSortNames[mSort] here, so the labels in the resource array must match
     * these strings.
     */
    private ArrayMap<String, String> mSortOptions;
    /**
     * Sort labels shown in the sort dialog; their positions are the values mSort can take.
     */
    private String[] mSortNames;

    /**
     * True from the start of a load until its result or error arrives; loadItems returns at once
     * while it is set.
     */
    private boolean mLoading;
    /**
     * Number of favourites expected in total; isFullyLoaded compares the adapter's favourite count
     * against it to decide whether another page and the loading row are needed.
     */
    private int mTotalCount;
    private FavoritesShelfAdapter mAdapter;

    /**
     * Kept in a field so onConfigurationChanged can attach the same lookup to the new layout
     * manager it creates.
     */
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;

    private int mGridColumns;

    private FavoritesManager mFavoritesManager;

    /**
     * Index into mSortNames; it defaults to 0, loadBundleData sets it to 1 for the frequently
     * bought entry point, and it is changed by the sort dialog or the filter result.
     */
    private int mSort = 0;

    private View mLoadingView;
    private Button mFilterButton;
    private TextView mFilterTitle;
    private View mNavContainer;
    private View mView;
    /**
     * Filters returned by FilterActivity; they are passed back into the filter screen each time it
     * is reopened, so earlier choices are kept.
     */
    private AsdaFilter[] mActiveFilters;
    /**
     * Chooses the active or inactive filter icon in updateRefineButtonState.
     */
    private boolean mFiltered;
    private Context mContext;
    private boolean mIsTablet;
    private String mTaxonomy;
    /**
     * Start time of the current load, used by setPageView to report page_load_time.
     */
    private Date loadStartDate;
    private TextView mEmptyView;
    private RecyclerView mRecyclerView;

    @Inject
    ShopContext mShopContext;

    /**
     * Injects mShopContext through the application component; fragments need this no-argument
     * constructor so the framework can recreate them.
     */
    public FavoritesShelfFragment() {
        AsdaApplication.getComponent().inject(this);
    }

    /**
     * Puts the flag in the arguments rather than a field, so it survives recreation;
     * loadBundleData reads it back.
     */
    public static FavoritesShelfFragment newInstance(boolean frequentlyBought) {
        Bundle args = new Bundle();
        args.putBoolean("frequently_bought", frequentlyBought);

        FavoritesShelfFragment fragment = new FavoritesShelfFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void loadBundleData(Bundle args) {
        super.loadBundleData(args);

        // When args is null or the key is missing, mSort stays at its default of 0.
        if (args != null && args.getBoolean("frequently_bought", false)) {
            mSort = 1;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The sort tables are built here rather than in the constructor because getResources and
        // getString need the fragment to be attached.
        mContext = context;
        mIsTablet = RestUtils.isTablet(context);
        mSortNames = getResources().getStringArray(R.array.favorites_sort_options);
        mSortOptions = new ArrayMap<>();
        mSortOptions.put(getString(R.string.department), "department");
        mSortOptions.put(getString(R.string.purchase_frequency), "purchasefrequency");
        mSortOptions.put(getString(R.string.alphabetical), "productname");
        mSortOptions.put(getString(R.string.price_low_high), "price-low-high");
        mSortOptions.put(getString(R.string.price_high_low), "price-high-low");
        mSortOptions.put(getString(R.string.purchase_date), "datepurchased");
        mDepartmentName = getString(R.string.all_favorites);

        mFavoritesManager = FavoritesManager.get(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against onResume arriving while the fragment is detached, when its views and
        // resources cannot be relied on.
        if(!isAdded())
            return;

        // Hidden until a load finishes; both load paths make it visible again.
        if (null != mFilterButton) {
            mFilterButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the existing view only while it still has a parent; otherwise a fresh layout is
        // inflated and every view reference below is rebound to it.
        if (mView != null && mView.getParent() != null) {
            return mView;
        }

        mView = inflater.inflate(R.layout.favorites_shelf_list_layout, container, false);
        mLoadingView = mView.findViewById(R.id.loading_page);
        mNavContainer = mView.findViewById(R.id.navigation_container);

        mFilterButton = mView.findViewById(R.id.filter_button);
        mFilterButton.setVisibility(View.GONE);
        // A new shopping list preview child is added each time the layout is inflated, because the
        // container lives in that layout.
        addShoppingListFragment();
        updateRefineButtonState();
        setupFilterButton();

        mEmptyView = mView.findViewById(R.id.no_items_found_text);

        // Detaches the adapter from the previous RecyclerView before the field is pointed at the
        // new one, so the old view lets go of the adapter.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }

        // When a view is rebuilt after favourites have already loaded, the header is shown at once
        // instead of waiting for the next load.
        if(null != mAdapter && mAdapter.getFavoritesCount() != 0) {
            mView.findViewById(R.id.header_text).setVisibility(View.VISIBLE);
        }

        mRecyclerView = mView.findViewById(R.id.shelf_recycler_view);
        ViewUtil.disableChangeAnimations(mRecyclerView);
        mRecyclerView.setHasFixedSize(false);


        // Column count depends on the current screen; onConfigurationChanged computes it again
        // after a rotation.
        mGridColumns = ShelfListBaseFragment.getGridColumnCount(getContext(), 0);

        GridLayoutManager manager = new GridLayoutManager(getContext(), mGridColumns);
        manager.setAutoMeasureEnabled(false);
        mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (mAdapter == null) {
                    return 1;
                }

                // Layout positions are turned into the adapter's base positions before the lookup;
                // with 4 columns, a sub header takes all 4 spans, a type 9 banner takes 2 and a
                // product takes 1.
                int basePosition = mAdapter.translatePositionToBase(position);

                ShelfListItem item = mAdapter.getItem(basePosition);

                // merchandising banners span two columns, sub headers the full row
                if (item != null && item.type == 9) {
                    return 2;
                } else if (ShelfListAdapter.isASubHeader(item)) {
                    return mGridColumns;
                } else {
                    return 1;
                }
            }

        };
        // Span indexes are cached for speed; after a rotation the adapter is refreshed with
        // notifyDataSetChanged.
        mSpanSizeLookup.setSpanIndexCacheEnabled(true);

        manager.setSpanSizeLookup(mSpanSizeLookup);
        mRecyclerView.setLayoutManager(manager);
        // Clears earlier scroll listeners so that only the one below drives paging.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(mAdapter != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager is a LinearLayoutManager, so this check passes for the
                    // grid set up above.
                    if (layoutManager instanceof LinearLayoutManager) {
                        // The number of attached child views stands in for the number of visible
                        // items.
                        int count = layoutManager.getChildCount();
                        int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                        mAdapter.onScroll(first);
                        // Example: first visible 18 and 8 children against an adapter count of 26
                        // gives 26 >= 26, so the next page is requested.
                        loadMoreItemsIfNecessary(first, count);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // As soon as the user starts dragging, any open add-item bar is closed.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mAdapter != null) {
                    mAdapter.clearAddItemBarIfShowing();
                }
            }
        });

        // Observed with the view lifecycle owner so the observer is removed when this view is
        // destroyed; on each cart update every row is rebound.
        CartManager.Companion.getInstance().getUpdatedCart().observe(getViewLifecycleOwner(), cart -> {
            if (mAdapter != null) {
                mAdapter.clearAddItemBarIfShowing();
                mAdapter.notifyDataSetChanged();
            }
        });

        return mView;
    }

    /**
     * Embeds the shopping list preview as a child fragment; its listener opens the trolley drawer
     * or the full list screen.
     */
    private void addShoppingListFragment() {

        ShopListPreviewFragment shopListPreviewFragment = ShopListPreviewFragment.Companion
                .newInstance(SCREEN_NAME, AsdaServiceFactory.get().getStoreId(), false);

        shopListPreviewFragment.setListener(new OnClickListener() {
            @Override
            public void onGoToTrolleyClick() {
                // Skips the click while the fragment has no activity; the cast expects the host to
                // be an AsdaActivity.
                if(getLifecycleActivity() != null)
                    ((AsdaActivity) getLifecycleActivity()).getDrawerToggle().toggleCart();
            }

            @Override
            public void onViewListClick(String listName) {
                if(getLifecycleActivity() != null)
                    ShoppingListActivity.Companion
                            .launchViewList(getLifecycleActivity(), "", listName, null, 2);
            }
        });

        getASDAFragmentTransaction(getChildFragmentManager())
                .add(R.id.shopping_list_container, shopListPreviewFragment)
                .commit();
    }

    /**
     * Opens the favourites filter screen with request code 50, which onActivityResult handles,
     * passing the current sort index and the active filters.
     */
    public void setupFilterButton() {
        if (null != mFilterButton) {
            mFilterButton.setOnClickListener((view) -> FilterActivity.showFilterForFavorites((Activity)mContext, this, 50,
                    mSort, mActiveFilters, view));
        }
    }

    private String getTaxonomy() {
        return mTaxonomy;
    }
    /**
     * Starts a load on one of the two paths. With ignoreCache set, the server path returns without
     * fetching; the manager path does not read the flag and always reloads.
     */
    private void loadItems(final boolean ignoreCache) {

        if (mLoading)
            return;
        loadStartDate = new Date();
        mLoading = true;

        // This local string shadows the mSort index field and holds the resolved sort key.
        String mSort = getCurrentSort();

        // Only the purchase date and purchase frequency sorts are paged from the server; every
        // other sort is served in full by FavoritesManager.
        if (isNotCached()) {

            // Used by onStart when the adapter already has items, so returning to the screen does
            // not fetch the next page.
            if(ignoreCache)
            {
                mLoading = false;
                return;
            }

            // The page is raised before the request; after reloadAdapter has reset it to 0, the
            // first request asks for page 1.
            ++mCurrentPage;
            // A department sortTerm is sent only when a department is selected.
            String sortTerm = !TextUtils.isEmpty(mDepartmentId) ? "department" : null;
            String nutrition = ShopFilters.Companion.getInstance().getSelectedNutritionIds();

            // safeAdd keeps the subscription so that safeDispose in onStop can cancel it.
            safeAdd(AsdaServiceFactory.get()
                    .getFavorites(PAGE_SIZE, mCurrentPage, mSort, nutrition, sortTerm, mDepartmentId, true, Authentication.getInstance().getProfileId())
                    .subscribe(
                    data -> {
                        mLoading = false;
                        // mLoading is already cleared here, so a detached fragment or a null
                        // response just ends the load without updating mCurrentPage.
                        if (!isAdded() || data == null) {
                            return;
                        }

                        // A response is used only when it matches the requested page, so a
                        // response that does not match adds no rows.
                        if (data.items != null && data.currentPage == mCurrentPage) {
                            mTotalCount = data.totalResult;

                            if (data.availableNutritionsMap != null && data.excludedNutritionsMap != null) {
                                addNutritionFilters(data.availableNutritionsMap, data.excludedNutritionsMap);
                            }

                            setPageView();

                            List<ShelfItem> contentItems = Arrays.asList(data.items);
                            ArrayList<ShelfListItem> items = convertToShelfListItems(new ArrayList<ShelfItem>(contentItems));
                            // The server path supplies no banners or department map.
                            finishLoadingItems(items,null,null);
                            mFilterButton.setVisibility(View.VISIBLE);
                        } else if (data.currentPage == 0) {
                            mLoadingView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                        // Example: if page 2 was asked for and the server reports page 1, the next
                        // scroll asks for page 2 again.
                        mCurrentPage = data.currentPage;

                    },
                    e -> {
                        mLoading = false;
                        // Undoes the earlier increment so the next scroll asks for the same page
                        // again.
                        --mCurrentPage;
                        // Only a GenericRxFailure shows an error; any other error just clears
                        // mLoading and the page number.
                        if (e instanceof GenericRxFailure) {
                            GenericRxFailure failure = (GenericRxFailure) e;
                            handleAPIFailure(failure.getInteger(), null);
                        }
                    }));

        } else {
            // favourites served by the favourites manager

            mLoadingView.setVisibility(View.VISIBLE);
            // Hides the list and the empty text while the manager stream works.
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            String departmentFilter = getDepartmentFilter();


            // Disposes the previous stream first so that a late emission from it cannot overwrite
            // the new list.
            if (mFavoritesObserver != null && !mFavoritesObserver.isDisposed()) {

                mFavoritesObserver.dispose();
            }

            mFavoritesObserver = new ResourceObserver<FavoritesManager.FavObservablePairedData>() {

                // Keeps the latest emission so onComplete can render it once more with its exact
                // total.
                private FavoritesManager.FavObservablePairedData mFavObservablePairedData;

                @Override
                public void onError(Throwable e) {

                    mLoading = false;
                    if (e instanceof RxFailure) {
                        RxFailure failure = (RxFailure) e;
                        handleAPIFailure(failure.getInteger(), failure.asdaResponse);
                    } else {
                        // Errors that are not an RxFailure are reported with a fixed fallback
                        // reason code and no response.
                        handleAPIFailure(90001, null);
                    }
                }

                @Override
                public void onComplete() {
                    // onComplete renders the last emission again, after clearing the adapter, with
                    // an exact total, clears mLoading and records the page view; when nothing was
                    // emitted, mLoading stays true.
                    if (!isAdded()) {
                        return;
                    }

                    if (mFavObservablePairedData != null) {
                        // An exact total makes isFullyLoaded true once the rows are in, which
                        // removes the trailing loading row.
                        mTotalCount = mFavObservablePairedData.getFavorites().size();
                        mLoading = false;

                        if (mAdapter != null) {
                            mAdapter.clear();
                        }
                        setPageView();
                        finishLoadingItems(convertToShelfListItems(mFavObservablePairedData.getFavorites()), mFavObservablePairedData.getFavouritesBanner(), mFavObservablePairedData.getDeptMap());
                        mFilterButton.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onNext(FavoritesManager.FavObservablePairedData favObservablePairedData) {

                    if (!isAdded()) {
                        return;
                    }

                    mFavObservablePairedData = favObservablePairedData;

                    ArrayList<ShelfListItem> items = convertToShelfListItems(favObservablePairedData.getFavorites());
                    // The extra 1 keeps the list counted as not fully loaded until onComplete:
                    // with 10 favourites, 10 < 11 and getCount still adds the loading row.
                    mTotalCount = items.size() + 1;

                    // Each emission replaces the adapter's contents rather than adding to them.
                    if (mAdapter != null) {
                        mAdapter.clear();
                    }

                    // An empty emission leaves the adapter cleared and the loading view shown
                    // until onComplete.
                    if (items.size() > 0) {
                        finishLoadingItems(items, favObservablePairedData.getFavouritesBanner(), favObservablePairedData.getDeptMap());
                    }
                }
            };

            // mLoading stays true until onComplete or onError; loadStartDate is reset once the
            // subscription is in place.
            mFavoritesManager.getFavorites(mSort, departmentFilter).subscribe(mFavoritesObserver);
            loadStartDate = new Date();
        }
    }

    /**
     * Turns the response's nutrition maps into "Nutrition" filters in the shared ShopFilters
     * instance: available entries are marked active and excluded ones inactive. It runs for every
     * page that includes both maps.
     */
    private void addNutritionFilters(Favorites.AvailableNutritionMap availableNutritionMap, Favorites.UnavailableNutritionMap lowInNutritionMap) {
        Map<String, String> availableNutritions = availableNutritionMap.getAvailableFilters();
        Map<String, String> excludedNutritions = lowInNutritionMap.getUnavailableFilters();

        AsdaFilter asdaFilter;
        Refinement refinement;

        for (Map.Entry<String, String> nutrition : availableNutritions.entrySet()) {
            refinement = ProductPageUtils.createCustomRefinement(nutrition.getKey(), null, nutrition.getValue(), "Nutrition", false);
            asdaFilter = new AsdaFilter(refinement);
            asdaFilter.setActive(true);
            ShopFilters.Companion.getInstance().addFavoritesAvailableFilters(asdaFilter);
        }

        for (Map.Entry<String, String> nutrition : excludedNutritions.entrySet()) {
            refinement = ProductPageUtils.createCustomRefinement(nutrition.getKey(), null, nutrition.getValue(), "Nutrition", false);
            asdaFilter = new AsdaFilter(refinement);
            asdaFilter.setActive(false);
            ShopFilters.Companion.getInstance().addFavoritesUnavailableFilters(asdaFilter);
        }
    }

    /**
     * Shows an error dialog for the reason code; when pop() returns false, the screen falls back
     * to the network error text in place of the list.
     */
    private void handleAPIFailure(Integer reasonCode, AsdaResponse failure) {

        if(!isAdded()){
            return;
        }

        AsdaDialogHelper.displayErrorDialog(failure, reasonCode, getContext(), SCREEN_NAME);

        if (!pop()) {
            mLoadingView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setText(R.string.network_error_message);
            mEmptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * True for the two sorts that are paged from the server; it selects the branch in loadItems
     * and the page rollback in onStop.
     */
    private boolean isNotCached() {
        String sort = getCurrentSort();
        return "datepurchased".equals(sort) ||
                "purchasefrequency".equals(sort);
    }

    /**
     * Passes the department name only when a department id is set, so the default "all favourites"
     * label is never sent as a filter.
     */
    private String getDepartmentFilter() {
        return !TextUtils.isEmpty(mDepartmentId) ? mDepartmentName : "";
    }

    /**
     * Wraps each ShelfItem in a ShelfListItem with its chosen image URL. Unavailable items start
     * in delete mode, and items not already marked as suggestions are marked as such when
     * FavoritesManager does not list them as favourites.
     */
    private ArrayList<ShelfListItem> convertToShelfListItems(List<ShelfItem> items) {
        ArrayList<ShelfListItem> list = new ArrayList<>(items.size());
        for (ShelfItem item : items) {
            ShelfListItem shelfListItem = new ShelfListItem(item, true);

            String pickedImageUrl = ViewUtil.INSTANCE.pickImageUrl(item.extraLargeImageURL, item.imageURL);
            shelfListItem.imageURL = ShelfItem.getImageUrl(item.images, pickedImageUrl);

            if (ShelfItem.isUnavailable(shelfListItem.availability)) {
                shelfListItem.isInDeleteMode = true;
            }

            if (!shelfListItem.asdaSuggests) {
                FavoritesManager fm = FavoritesManager.get(getContext());
                shelfListItem.asdaSuggests = !fm.isFavorite(item.id);
            }
            list.add(shelfListItem);

        }
        return list;
    }

    /**
     * Creates the adapter and its listeners on the first call and appends rows on later calls,
     * then shows either the list or the empty state. isInsertRailBanner records whether banners
     * were already inserted in this call, so they are added at most once.
     */
    private void finishLoadingItems(ArrayList<ShelfListItem> items, List<Merchandising.Banner> banners,Map<String, String> deptsMap) {

        boolean isInsertRailBanner = false;

        if(mAdapter == null) {
            mAdapter = new FavoritesShelfAdapter(getContext(), items);
            mAdapter.setOnShopSimilarClickListener(this::openAlternatives);
            mAdapter.setPageName("Favourites");
            // On a tablet, banners are inserted right after creation only when no load is in
            // flight; a manager onNext still has mLoading set, so its banners come from the later
            // step instead.
            if(mIsTablet && !mLoading) {
                isInsertRailBanner = true;
                addMerchandasingBannerToAdapter(banners,deptsMap);
            }
            mAdapter.setOnShelfItemClickListener((item, holder) -> {
                if (item != null) {
                    if (!TextUtils.isEmpty(item.id)) {

                        ProductManager.INSTANCE.launchProductDetail(FavoritesShelfFragment.this, getContext(), item, false, false,true, true, null, null, null);
                    }
                }
            });
            mAdapter.setOnPromotionClickListener((promotionInfo, isMissedPromotion) -> {
                if (getContext() != null) {
                    push(ProductManager.INSTANCE.getLinkSaveFragment(getContext(), promotionInfo.getPromotionId(), promotionInfo.getDisplayText()),
                            true, true, promotionInfo.getDisplayText(), false);
                }
            });

            mAdapter.setCategoryMerchandising("Favourites");
        }
        else
        {
            // On a tablet, the first non-empty batch added to an empty adapter gets its banners
            // right after it is added.
            if(mIsTablet && !mLoading && mAdapter.getItemsCount() == 0 && items != null && !items.isEmpty()) {
                isInsertRailBanner = true;
            }

            mAdapter.addShelfListItems(items);

            if(isInsertRailBanner)
            {
                addMerchandasingBannerToAdapter(banners,deptsMap);
            }
        }

        mLoadingView.setVisibility(View.GONE);

        // The list stays visible when this batch is empty but the adapter already holds favourites
        // from earlier pages.
        if ((items != null && !items.isEmpty()) || mAdapter.getFavoritesCount() != 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mNavContainer.setVisibility(View.VISIBLE);
            mAdapter.sortAsdaSuggest();
            // Department header rows are refreshed only while showing all departments under the
            // department sort.
            mAdapter.updateDepartmentNamesItems(TextUtils.isEmpty(mDepartmentId) && isDepartmentSorting());
            if (!isInsertRailBanner) {
                addMerchandasingBannerToAdapter(banners,deptsMap);
            }

        } else {
            // The filter button is shown in the empty state too, so the user can widen the
            // filters.
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mFilterButton.setVisibility(View.VISIBLE);
        }
        // The adapter is attached only when it differs from the current one.
        if (mRecyclerView.getAdapter() != mAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Inserts a merchandising item for each department header row (type 2) that AdUtils matches to
     * a banner. banners.size() is reached only under the department sort, which the server path
     * never uses, so the null banners from that path are never read.
     */
    private void addMerchandasingBannerToAdapter(List<Merchandising.Banner> banners,Map<String, String> deptsMap)
    {
        if(TextUtils.isEmpty(mDepartmentId) && isDepartmentSorting() && banners.size() > 0) {
            // getCount() is checked again on every pass, so the loop bound grows as items are
            // inserted; the extra increment skips one row after each insert.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                ShelfListItem shelfListItem = mAdapter.getItem(i);
                // department header rows with a matching banner get a merchandising item
                if (shelfListItem != null && shelfListItem.type == 2 && shelfListItem.deptName != null) {
                    Merchandising.Banner banner = new AdUtils().getBannerByDept(shelfListItem.deptName, banners, new HashMap<String, String>(deptsMap));
                    if (banner != null) {

                        mAdapter.insertMerchandisingItem(mActionHandler::onMerchandisingClicked);

                        i++;
                    }
                }
            }
        }
    }

    private boolean isDepartmentSorting() {
        return "department".equals(getCurrentSort());
    }

    /**
     * Resolves the sort index to a backend key through the label in mSortNames. Example: an index
     * outside the array, or a label missing from mSortOptions, gives null, and the method falls
     * back to "department".
     */
    private String getCurrentSort() {
        String lastSearchTerm = mSort >= 0 && mSort < mSortNames.length ? mSortOptions.get(mSortNames[mSort]) : null;
        return TextUtils.isEmpty(lastSearchTerm) ? "department" : lastSearchTerm;
    }

    /**
     * Clears rows and paging state and starts a fresh load; mLoading is cleared first so an
     * unfinished load cannot block it.
     */
    private void reloadAdapter() {

        if (null != mAdapter) {
            mAdapter.clear();
        }
        mCurrentPage = 0;
        mTotalCount = 0;
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mLoading = false;
        loadItems(false);
    }

    /**
     * Builds the dialog for each id. In the sort dialog, picking another index reloads the list,
     * the sort button is marked selected for any index but 0, and the choice is tracked even when
     * it is unchanged.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_SORT: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.sort_by))
                        .setSingleChoiceItems(mSortNames, mSort, (dialog, which) -> {
                            dismissDialog(DIALOG_SORT, true);

                            View sortButton = ViewUtil.findViewById(mView, R.id.sort_button);

                            if (which == 0) {
                                sortButton.setSelected(false);
                            } else {
                                sortButton.setSelected(true);
                            }

                            if (mSort != which) {
                                mSort = which;

                                reloadAdapter();
                            }
                            Tracker.get().trackEvent(new AsdaAnalyticsEvent("sortInteraction")
                                    .putString("sortName", mSortNames[which])
                                    .putString("location", "favorites"));
                        })
                        .setCancelable(true)
                        .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dismissDialog(DIALOG_SORT, true));
                return builder.create();
            }
            case DIALOG_DELETING_ITEM: {
                ProgressDialog dialog = CustomProgressDialog.create(getContext());

                dialog.setCancelable(true);
                dialog.setMessage(getString(R.string.deleting_favorite));
                return dialog;
            }
            case DIALOG_OPENING_SHELF: {
                ProgressDialog dialog = CustomProgressDialog.create(getContext());
                dialog.setCancelable(true);
                dialog.setMessage(getString(R.string.loading));
                return dialog;
            }
            case DIALOG_SHELF_NOT_FOUND: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.shelf_list_no_alternatives)
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.discard), (dialog, which) -> dismissDialog(DIALOG_SHELF_NOT_FOUND, true));
                return builder.create();
            }
        }
        return super.onCreateDialog(id);
    }

    /**
     * Loads more once the last visible position reaches the adapter count, which includes the
     * loading row; nothing is done once every favourite is in.
     */
    private void loadMoreItemsIfNecessary(int firstVisibleItem, int visibleItemCount) {
        if (mAdapter == null)
            return;
        int totalItemCount = mAdapter.getCount();

        if (!isFullyLoaded() && firstVisibleItem + visibleItemCount >= totalItemCount) {
            Log.i(TAG, "loadMoreItemsIfNecessary: first: " + firstVisibleItem + " visibleCount: " + visibleItemCount);
            loadItems(false);
        }
    }

    /**
     * False while there is no adapter; with an adapter and mTotalCount 0, 0 >= 0 makes it true, so
     * no loading row is added.
     */
    private boolean isFullyLoaded() {
        return mAdapter != null && mAdapter.getFavoritesCount() >= mTotalCount;
    }

    public void setTaxonomy(String taxonomy) {
        mTaxonomy = taxonomy;
    }

    private void setPageView() {
        PageViewEvent pageViewEvent = new PageViewEvent("Favourites", "Favourites", "Home")
                .putString("taxonomy", getTaxonomy());
        if (loadStartDate != null)
            pageViewEvent.putString("page_load_time", "" + DateUtil.INSTANCE.computeLoadDuration(loadStartDate));
        pageViewEvent.putString("isPageview", "true");
        pageViewEvent.putString("categoryMerchandising", "Favourites");
        setPageViewEvent(pageViewEvent);
        onShown();
    }

    /**
     * Passes true when rows are already present, so the server path keeps them on return; the
     * manager path reloads anyway.
     */
    @Override
    public void onStart() {
        super.onStart();

        if(mAdapter != null) {

            mAdapter.onStart();
        }
        loadItems(null != mAdapter && mAdapter.getItemsCount() > 0);
    }

    /**
     * Cancels streams and subscriptions; if a server page was still in flight, its increment is
     * undone, so a request for page 2 leaves mCurrentPage at 1 and page 2 is asked for again after
     * restart.
     */
    @Override
    public void onStop() {
        super.onStop();

        if(mAdapter != null) {
            mAdapter.onStop();
        }

        if (mFavoritesObserver != null && !mFavoritesObserver.isDisposed()) {
            mFavoritesObserver.dispose();
        }
        if (mDepartmentsObserver != null && !mDepartmentsObserver.isDisposed()) {
            mDepartmentsObserver.dispose();
        }

        safeDispose();

        if (mLoading && isNotCached()) {
            --mCurrentPage;
        }
        mLoading = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This request and result pair tells the fragment switcher to open the shop tab next,
        // choosing the variant from the taxonomy feature flag.
        if (requestCode == 17 && resultCode == 3) {
            AsdaFragmentSwitcher ts = ((AsdaActivity)getContext()).getFragmentSwitcher();
            if (null != ts) {
                if (AsdaBaseCoreConfig.featureSettingManager.isNewTaxonomyEnabled(mContext))
                    ts.setPending("shop");
                else
                    ts.setPending("shop_old");
            }
        }

        if (50 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the filter result from data, so data must not be null when the result is
                // RESULT_OK.
                final Parcelable PARCELABLE_RESULT = data.getParcelableExtra("filter_result");
                if (PARCELABLE_RESULT != null) {
                    final FilterActivity.Result FILTER_RESULT = (FilterActivity.Result) PARCELABLE_RESULT;
                    mActiveFilters = FILTER_RESULT.activeFilters;

                    // An empty filter array clears the department name.
                    if (mActiveFilters != null && mActiveFilters.length <= 0) {
                        mDepartmentName = "";
                    }
                    mSort = FILTER_RESULT.sort;
                    mFiltered = FILTER_RESULT.isFiltering;

                    // The department is worked out again from scratch: the first filter whose
                    // category equals the localized department label supplies both its id and its
                    // name.
                    mDepartmentId = null;
                    for (AsdaFilter filter : mActiveFilters) {
                        if (mContext.getString(R.string.department).equals(filter.category)) {
                            mDepartmentId = filter.singleDimensionId;
                            mDepartmentName = filter.name;
                            break;
                        }
                    }

                    // The reload and the icon update happen only when an adapter exists; otherwise
                    // the new sort and filters take effect at the next load.
                    if (mAdapter != null) {
                        ProductPageUtils.createFacetArray(mActiveFilters);

                        reloadAdapter();

                        updateRefineButtonState();

                    }
                } else {
                    mFiltered = false;
                }
            }
        }
    }

    /**
     * Recomputes the columns and swaps in a new grid layout manager that reuses the span lookup
     * and scrolls back to the first visible item. On a tablet, the merchandising item is moved to
     * index mGridColumns - 2, which is 2 for 4 columns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mAdapter != null) {
            int currentFirst = 0;

            mGridColumns = ShelfListBaseFragment.getGridColumnCount(getContext(), 0);

            RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();

            if (manager instanceof GridLayoutManager) {
                currentFirst = ((GridLayoutManager) manager).findFirstVisibleItemPosition();
            }

            final GridLayoutManager newLayoutManager = new GridLayoutManager(getContext(), mGridColumns);
            mRecyclerView.setLayoutManager(newLayoutManager);
            newLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
            newLayoutManager.scrollToPosition(currentFirst);

            if(mIsTablet) {
                mAdapter.updateMerchandisingItemPosition(mGridColumns - 2);
            }

            mAdapter.clearAddItemBarIfShowing();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the active filter icon only while the last filter result reported filtering.
     */
    private void updateRefineButtonState() {
        if(null != mFilterButton ) {
            mFilterButton.setCompoundDrawablesWithIntrinsicBounds(mFiltered ? R.drawable.icn_activefilter : R.drawable.icn_inactivefilter, 0, 0, 0);
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.favourites);
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    /**
     * Counts only type 0 rows as favourites for paging, adds a trailing loading row until
     * isFullyLoaded, and reports end of list in the same way.
     */
    private final class FavoritesShelfAdapter extends ShelfListAdapter {

        public FavoritesShelfAdapter(Context context, ArrayList<ShelfListItem> items) {
            super(context, items, R.layout.shelf_list_card, false);
        }

        /**
         * Headers and banners are not counted: 3 headers and 20 products give 20.
         */
        public int getFavoritesCount() {
            int count = 0;
            for (int i = 0; i < getItemsCount(); i++) {
                ShelfListItem item = getItem(i);
                if (item != null && item.type == 0) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // add one item for end-of-list loading indicator
            if (!isFullyLoaded()) {
                count++;
            }

            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int type = super.getItemViewType(position);

            // Positions at or beyond getItemCount() are reported as view type 1 instead of the
            // base type.
            if (position >=getItemCount()) {
                return 1;
            } else {
                return type;
            }
        }

        @Override
        public boolean hasReachedEnd() {
            return isFullyLoaded();
        }
    }

    /**
     * Created with the fragment; its onMerchandisingClicked is passed as the click callback for
     * each inserted merchandising item.
     */
    private final OnActionHandler mActionHandler = new OnActionHandler() {
        @Override
        public void onSimilarClicked(ShelfListItem item) {
            FavoritesShelfFragment.this.openAlternatives(item);
        }

        @Override
        public void onMerchandisingClicked(Merchandising.Banner banner, ImageView imageView) {
            // An IllegalArgumentException from the merchandising handler is swallowed, so a banner
            // it cannot handle does nothing instead of crashing the screen.
            try {
                MerchandisingHandler.handleMerchandisingEvent(getLifecycleActivity(), getCurrentFragmentManager(), banner, imageView, banner.getTrackingCode());
            } catch (IllegalArgumentException ignored) {
            }
        }
    };
}
