/*
 * Extends the AppCompat search view into a search bar that lays a suggestions popup over the host
 * activity's root layout. When the bar expands, the popup is inflated once from the activity and
 * added above the bottom navigation bar with a slide-in animation. It is then filled with popular
 * and recent searches from the recent-search store, whose LiveData drives the adapters and an
 * impression event. Typing two or more characters publishes the query to the search view model and
 * switches the popup to a child search fragment, whose suggestion, category, product, promotion
 * and trolley callbacks navigate through the activity's fragment switcher and send analytics.
 * Collapsing removes that fragment, and the popup detaches itself once the search icon is laid out
 * visible again, restoring the keyboard mode it changed.
 */
package com.zalmelix.android.search.view;

import android.app.Activity;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.analytics.AnalyticsConfig;
import com.zalmelix.android.analytics.events.EACInteractionsEvent;
import com.zalmelix.android.analytics.events.FrequentSearchImpressionEvent;
import com.zalmelix.android.analytics.model.FrequentSearchItem;
import com.zalmelix.android.base.core.data.SearchInfo;
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig;
import com.zalmelix.android.base.core.view.AdaptiveGridLayoutManager;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity;
import com.zalmelix.android.base.core.view.ui.ItemQuantityController;
import com.zalmelix.android.base.interfaces.IActivityController;
import com.zalmelix.android.base.interfaces.ICXOCartManager;
import com.zalmelix.android.base.interfaces.IFragmentSwitcher;
import com.zalmelix.android.base.interfaces.IRecentSearchDB;
import com.zalmelix.android.base.interfaces.ISearchBar;
import com.zalmelix.android.base.interfaces.SuggestionProvider;
import com.zalmelix.android.products.ui.filters.model.ShopFilters;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.utils.StringExtensionsKt;
import com.zalmelix.android.search.AsdaSearchConfig;
import com.zalmelix.android.search.R;
import com.zalmelix.android.search.datasource.RecentSearchDB;
import com.zalmelix.android.search.datasource.provider.ShopSuggestionProvider;
import com.zalmelix.android.search.formatter.SearchTypeForPageViewFormatter;
import com.zalmelix.android.search.model.TypeAheadResult;
import com.zalmelix.android.search.utils.UtilsKt;
import com.zalmelix.android.search.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * This class is an overriding of {@link SearchView} class.
 * Additionally, it allows for a {@link SearchableInfo} object to be assigned after the view is inflated.
 * This class also automatically sets the search query and submit button layouts optimized for
 * phones when used in non-tablet layouts.
 */
public class ExtendedSearchView extends SearchView implements ISearchBar {

    /**
     * Receives item selections and submitted queries. Every navigating path checks it for null, so
     * without a listener, searches are still recorded in the store but nothing is opened.
     */
    private ISearchBar.OnSuggestionClickListener mSuggestionClickListener;
    /**
     * Set when showSearchFragmentIfNeeded adds the fragment and cleared by collapse, so repeated
     * expand clicks add at most one fragment per expand-collapse cycle.
     */
    private boolean isSearchFragmentAdded = false;

    /**
     * Notified from onActionViewCollapsed before the base class collapses the view.
     */
    public interface OnSearchViewCollapsedEventListener {
        void onSearchViewCollapsed();
    }

    /**
     * Notified from onActionViewExpanded before the recent-search data is refreshed.
     */
    public interface OnSearchViewExpandedEventListener {
        void onSearchViewExpanded();
    }

    /**
     * Host activity's top-level layout, found by the id the main controller supplies. The popup is
     * added to and removed from it, and its context is cast to the activity controller to reach
     * the fragment manager and switcher.
     */
    private ViewGroup mRootLayout;
    private ImageView mSearchButton;
    private ImageView mCloseButton;
    private ImageView mVoiceButton;
    private ImageView mScanButton;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    /**
     * Read once at construction; onMeasure uses it so the exact-width measure applies only on
     * phones.
     */
    private boolean mIsTablet;

    /**
     * Built only once, by initFrequentSearch. It stays null while the context is not an Activity
     * or no setup method has run, and each method that uses the popup checks for that first.
     */
    private ViewGroup mFrequentSearchView;
    private IRecentSearchDB mRecentSearchDB;
    private Animation mAlphaAnimation;
    private Animation mFrequentSearchAnimation;
    /**
     * The window's keyboard mode from the moment the popup was built, put back each time the popup
     * detaches.
     */
    private int mOriginalSoftInput;

    private OnSearchViewCollapsedEventListener mSearchViewCollapsedEventListener;
    private OnSearchViewExpandedEventListener mOnSearchViewExpandedEventListener;
    /**
     * Created or updated only by setRecentSearchDB.
     */
    private AsdaSearchResultAdapter mAdapter;
    /**
     * Caller's listener, kept here by the overriding setter so the internal handler registered in
     * initialize can do the expand work first and then forward the click.
     */
    private View.OnClickListener mOnSearchClickListener;

    /**
     * Frequent Search View components
     */
    private NestedScrollView frequentSearchScroll;
    private View autoSuggestContainer;
    private View oldFrequentSearchContainer;
    private View newFrequentSearchContainer;
    private View popularSearchContainer;
    private View yourSearchContainer;

    private FrequentSearchAdapter frequentSearchAdapter;
    private PopularSearchAdapter popularSearchAdapter;
    private YourSearchAdapter yourSearchAdapter;

    /**
     * Child fragment that shows type-ahead results; created by showSearchFragmentIfNeeded and
     * dropped by collapse.
     */
    private SearchFragment searchFragment;

    /**
     * Created lazily and reused, so every expansion passes LiveData the same instance; a repeat
     * registration of one observer with the same owner is ignored by LiveData rather than added
     * twice.
     */
    private Observer<Boolean> mSearchDataObserver;

    //<editor-fold desc="Contructors">
    public ExtendedSearchView(Context context, AttributeSet attrs) {
        // The base constructor inflates the search view layout, so the child lookups in initialize
        // work only after it returns.
        super(context, attrs);
        initialize(context);
    }

    public ExtendedSearchView(Context context) {
        this(context, null);
    }
    //</editor-fold>

    private void initialize(Context context) {
        mIsTablet = RestUtils.isTablet(context);

        // These ids come from the base search view layout, which is why they resolve on this view
        // before any popup exists.
        mSearchButton = (ImageView) findViewById(R.id.search_button);
        mSearchAutoComplete = (SearchAutoComplete) findViewById(R.id.search_src_text);
        LinearLayout submitArea = (LinearLayout) findViewById(R.id.submit_area);

        // With parity on, the bar gets rounded gray borders and replacement close and voice icons;
        // otherwise the query and submit areas get underline backgrounds. The close and voice
        // buttons are only looked up in the parity branch.
        if (isSearchBarParityEnabled()) {
            mSearchAutoComplete.setHintTextColor(ContextCompat.getColor(context, R.color.gray_cc));
            mSearchAutoComplete.setTextColor(ContextCompat.getColor(context, R.color.gray));
            findViewById(R.id.search_plate).setBackgroundResource(R.drawable.gray_rounded_border);
            submitArea.setBackgroundResource(R.drawable.gray_rounded_border);

            mCloseButton = (ImageView) findViewById(R.id.search_close_btn);
            mCloseButton.setImageResource(R.drawable.ic_atoms_icons_24_x_24_basic_close);

            mVoiceButton = (ImageView) findViewById(R.id.search_voice_btn);
            mVoiceButton.setImageResource(R.drawable.ic_atoms_icons_24_x_24_system_mic);
        } else {
            mSearchAutoComplete.setHintTextColor(ContextCompat.getColor(context, R.color.text_color_primary));
            findViewById(R.id.search_plate).setBackgroundResource(R.drawable.searchview_query_underline);
            submitArea.setBackgroundResource(R.drawable.searchview_submit_underline);
        }

        // Adds the scan button to the submit area next to the voice button; enableScanButton later
        // sets its visibility and click handler.
        inflate(context, R.layout.scan_button, submitArea);
        mScanButton = (ImageView) findViewById(R.id.scan_button);

        if (isSearchBarParityEnabled()) {
            mScanButton.setImageResource(R.drawable.ic_atoms_icons_24_x_24_system_camera);
        }

        // Default store so clicks and submits can record searches even before a setter replaces
        // it.
        mRecentSearchDB = new RecentSearchDB(context, "recent_product_searches");

        setOnQueryTextListener(
                new OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Records the query and hands it to the listener; returning true tells the
                        // base class the submit is handled, so it performs no default search
                        // action.
                        viewAllResults(query);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        // The containers exist only after initFrequentSearch has run, so before
                        // that, or while the map screen is on top, this returns false and leaves
                        // the text change to the base class.
                        if (isMapFragment() || autoSuggestContainer == null || popularSearchContainer == null || yourSearchContainer == null) {
                            return false;
                        }

                        // Each text change reapplies the plate style: a green border with parity,
                        // the underline backgrounds without.
                        if (isSearchBarParityEnabled()) {
                            findViewById(R.id.search_plate).setBackgroundResource(R.drawable.green_rounded_border);
                        } else {
                            findViewById(R.id.search_plate).setBackgroundResource(R.drawable.searchview_query_underline);
                            submitArea.setBackgroundResource(R.drawable.searchview_submit_underline);
                        }

                        // Only queries of two or more characters reach the view model. For
                        // example, "m" hides the type-ahead container and brings back the popular
                        // and recent lists, while "mi" publishes "mi" and shows the type-ahead
                        // container instead.
                        if (!query.isEmpty() && query.length() >= 2) {
                            SearchViewModel.Companion.getPublishSubject().onNext(query);

                            autoSuggestContainer.setVisibility(View.VISIBLE);
                            if (isNewFrequentSearchesEnabled()) {
                                popularSearchContainer.setVisibility(View.GONE);
                                updateYourSearchVisibility(View.GONE);
                            } else {
                                oldFrequentSearchContainer.setVisibility(View.GONE);
                            }
                        } else {
                            autoSuggestContainer.setVisibility(View.GONE);
                            if (isNewFrequentSearchesEnabled()) {
                                popularSearchContainer.setVisibility(View.VISIBLE);
                                // Shows the recent list only when the store holds recent searches.
                                updateYourSearchVisibility(View.VISIBLE);
                            } else {
                                oldFrequentSearchContainer.setVisibility(View.GONE);
                            }

                            // Clears the fragment's last results, so a list for an older query is
                            // not kept once the text drops below two characters.
                            if (searchFragment != null) {
                                searchFragment.emptySearchResults();
                            }
                            // Attaches the popup again if it was detached, for example after the
                            // search icon was shown.
                            showFrequentSearchIfNeeded();
                        }
                        return true;
                    }
                });

        // Stays 0 until setupFrequentSearch sees an Activity context and raises it to 1.
        mSearchAutoComplete.setThreshold(0);
        // Leaves the text field without its own item click handling; suggestions are handled by
        // the popup adapters and the search fragment.
        mSearchAutoComplete.setOnItemClickListener(null);
        final View plateView = findViewById(R.id.search_plate);
        final Animation animationSlideInLeft = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        // Registered on super because this class's setter only stores the caller's listener. Order
        // matters here: showFrequentSearchIfNeeded must attach the popup first, since
        // showSearchFragmentIfNeeded returns early while the popup has no parent.
        super.setOnSearchClickListener(v -> {
            plateView.clearAnimation();
            submitArea.clearAnimation();
            // Resetting the shared animation lets it restart from its first frame on every click.
            animationSlideInLeft.reset();

            plateView.startAnimation(animationSlideInLeft);
            submitArea.startAnimation(animationSlideInLeft);
            showFrequentSearchIfNeeded();

            // Leaves the text field with no adapter, so it has no dropdown of its own under the
            // popup.
            mSearchAutoComplete.setAdapter(null);
            showSearchFragmentIfNeeded();
            onActionViewExpanded();
            if (mOnSearchClickListener != null) {
                mOnSearchClickListener.onClick(v);
            }
        });

        setOnSuggestionListener(
                new OnSuggestionListener() {
                    @Override
                    public boolean onSuggestionSelect(int position) {
                        // dummy method, returns true.
                        return true;
                    }

                    @Override
                    public boolean onSuggestionClick(int position) {
                        // dummy method, returns false. hence, we won't handle this suggestion click
                        return false;
                    }
                });
    }

    /**
     * Its body runs once per view because of the null check, so later calls from the setters reuse
     * the same popup. The inflated layout supplies every container and list that the query
     * listener and show methods later touch.
     */
    private void initFrequentSearch(Activity act) {
        if (mFrequentSearchView == null) {
            mOriginalSoftInput =
                    act.getWindow().getAttributes().softInputMode; // Original keyboard mode
            mRootLayout = act.findViewById(AsdaSearchConfig.INSTANCE.getMainController().getRootLayoutId()); // Highest Root Layout ID
            final LayoutInflater layoutInflater = LayoutInflater.from(act);
            // Inflated against the root only for layout parameters and not attached;
            // showFrequentSearchIfNeeded attaches it with its own RelativeLayout parameters.
            mFrequentSearchView = (ViewGroup) layoutInflater.inflate(R.layout.frequent_search_popup, mRootLayout, false);
            autoSuggestContainer = mFrequentSearchView.findViewById(R.id.autosuggest_container);
            frequentSearchScroll = mFrequentSearchView.findViewById(R.id.scroll_view);
            newFrequentSearchContainer = mFrequentSearchView.findViewById(R.id.new_frequent_search_container);
            popularSearchContainer = mFrequentSearchView.findViewById(R.id.popular_search_container);
            yourSearchContainer = mFrequentSearchView.findViewById(R.id.your_search_container);
            oldFrequentSearchContainer = mFrequentSearchView.findViewById(R.id.old_frequent_search_container);
            RecyclerView recyclerView = (RecyclerView) mFrequentSearchView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(act));
            RecyclerView yourSearchRecyclerView = (RecyclerView) mFrequentSearchView.findViewById(R.id.your_recycler_view);
            yourSearchRecyclerView.setLayoutManager(new LinearLayoutManager(act));
            RecyclerView frequentSearchRecyclerView = (RecyclerView) mFrequentSearchView.findViewById(R.id.frequent_recycler_view);
            frequentSearchRecyclerView.setLayoutManager(
                    new AdaptiveGridLayoutManager(
                            8,
                            8
                    )
            );
            // Every adapter routes clicks through onAdapterItemClick, so list taps are recorded
            // and submitted in the same way.
            if (isNewFrequentSearchesEnabled()) {
                newFrequentSearchContainer.setVisibility(View.VISIBLE);
                oldFrequentSearchContainer.setVisibility(View.GONE);
                popularSearchAdapter = new PopularSearchAdapter(act);
                popularSearchAdapter.setClickListener(this::onAdapterItemClick);
                recyclerView.setAdapter(popularSearchAdapter);

                yourSearchAdapter = new YourSearchAdapter(act);
                yourSearchAdapter.setClickListener(this::onAdapterItemClick);
                yourSearchRecyclerView.setAdapter(yourSearchAdapter);
            } else {
                newFrequentSearchContainer.setVisibility(View.GONE);
                popularSearchContainer.setVisibility(View.GONE);
                yourSearchContainer.setVisibility(View.GONE);
                frequentSearchAdapter = new FrequentSearchAdapter(act);
                frequentSearchAdapter.setClickListener(this::onAdapterItemClick);
                frequentSearchRecyclerView.setAdapter(frequentSearchAdapter);
            }
            mAlphaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            mFrequentSearchAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);
            // Fires on each layout of the search button. When that button is visible, meaning the
            // bar shows its icon again, the popup leaves the root and the resize keyboard mode set
            // when it was shown is undone.
            mSearchButton.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (mFrequentSearchView != null && v.getVisibility() == View.VISIBLE) {
                    // Search button visible again: remove Frequent Search View from hierarchy
                    if (mRootLayout != null) {
                        mRootLayout.removeView(mFrequentSearchView);
                    }
                    act.getWindow().setSoftInputMode(mOriginalSoftInput); // Revert to original keyboard mode
                }
            });
        }
    }

    /**
     * The item is recorded even with no listener. With a listener, the shop filters are reset, the
     * page-view search type is formatted from the item, and the previous term is cleared before
     * the item is passed on.
     */
    private void onAdapterItemClick(AsdaSearchData item) {
        mRecentSearchDB.addSearch(item);
        if (mSuggestionClickListener != null) {
            ShopFilters.Companion.getInstance().clearAllFilters();
            SearchInfo.INSTANCE.setSearchType(new SearchTypeForPageViewFormatter().format(new Pair(item, true)));
            SearchInfo.INSTANCE.setPreviousSearchTerm("");
            mSuggestionClickListener.onItemSelected(item);
        }
    }

    /**
     * Called by every recent-store setter and by setSearchableInfo, so whichever runs first with
     * an Activity context builds the popup; otherwise there is no popup and the threshold stays 0.
     */
    private void setupFrequentSearch() {
        final Context ctx = getContext(); // Context of this view

        if (ctx instanceof Activity) {
            initFrequentSearch((Activity) ctx);
            mSearchAutoComplete.setThreshold(1);
        } else {
            mSearchAutoComplete.setThreshold(0);
        }
    }

    private void showSearchFragmentIfNeeded() {
        // Needs the popup built and already attached, so it only works after
        // showFrequentSearchIfNeeded has run.
        if (autoSuggestContainer == null || popularSearchContainer == null || mRootLayout == null || mFrequentSearchView == null || mFrequentSearchView.getParent() == null) {
            return;
        }

        // The root layout's context must implement the activity controller, or this cast throws.
        FragmentManager fragmentManager = ((IActivityController) mRootLayout.getContext()).getBaseFragmentManager();
        // Skipped while a fragment from this view is active, or when the manager already holds a
        // fragment tagged "Search"; in that case searchFragment keeps its current value.
        if (fragmentManager == null || isSearchFragmentAdded) {
            return;
        }

        boolean isSearchFragmentAlIReadyAddedForOverryedSearch = false;
        if (fragmentManager.findFragmentByTag("Search") != null) {
            isSearchFragmentAlIReadyAddedForOverryedSearch = true;
        }

        if (!isSearchFragmentAlIReadyAddedForOverryedSearch) {
            // Captured once here and read later by the trolley-change callback.
            ICXOCartManager cartManager = AsdaSearchConfig.INSTANCE.getCartManager();
            // Store id, API key, login state, ship date and engine flag are read once, when the
            // fragment is created.
            searchFragment = SearchFragment.Companion.newInstance(
                    AsdaSearchConfig.INSTANCE.getAsdaService().getStoreId(),
                    AsdaServiceSettings.getApiKey(),
                    AsdaSearchConfig.INSTANCE.getAuthentication().isLoggedIn(),
                    AsdaSearchConfig.INSTANCE.getCmsRepository().getShipDate(),
                    AsdaSearchConfig.featureSettingManager.isSolrEACEngineEnabled(mRootLayout.getContext())
            );

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Allowing state loss lets the add go through even after the activity has saved its
            // state. The container stays hidden until a query of two or more characters arrives.
            fragmentTransaction.add(autoSuggestContainer.getId(), searchFragment).commitAllowingStateLoss();
            autoSuggestContainer.setVisibility(View.GONE);
            // Suggestion clicks submit the query to the listener without recording it in the
            // store, unlike viewAllResults, and then send a "Commonly Searched" interaction.
            searchFragment.setOnSuggestionClick((query, position, eacPlacementRef) -> {
                // mSuggestionClickListener is called only when set, as in
                // onAdapterItemClick and viewAllResults.
                if (mSuggestionClickListener != null) {
                    mSuggestionClickListener.onQuerySubmitted(query);
                }

                sendEACInteractionAnalytics("Commonly Searched", position, eacPlacementRef,query);

                return Unit.INSTANCE;
            });
            // Hides the keyboard, then opens the shop screen in taxonomy mode with the item's ids.
            // Without a switcher, nothing is opened and no event is sent.
            searchFragment.setOnCategoryItemClick((taxonomyItem, position, category) -> {
                ViewUtil.hideKeyboard(this);
                IFragmentSwitcher switcher = ((IActivityController) mRootLayout.getContext()).getFragmentSwitcher();
                if (switcher != null) {
                    Bundle extras = new Bundle();
                    extras.putString("DIMENSION_ID", taxonomyItem.getDimensionId());
                    extras.putString("HIERARCHY_ID", taxonomyItem.getHierarchyId());
                    extras.putString("TAXONOMY_TYPE", taxonomyItem.getTaxonomyType());
                    extras.putString("CATEGORY_ID", taxonomyItem.getId());
                    extras.putString("TITLE", taxonomyItem.getResult());
                    extras.putBoolean("ARG_TAXONOMY", true);
                    switchToShopFragment(switcher, extras);

                    // Falls back to the dimension id. For example, an empty hierarchy id,
                    // dimension id "D1" and result "Bread" give the partial term "Bread | D1".
                    String hId = !TextUtils.isEmpty(taxonomyItem.getHierarchyId()) ? taxonomyItem.getHierarchyId() : taxonomyItem.getDimensionId();
                    sendEACInteractionAnalytics("Top Category", position, category, taxonomyItem.getResult() + " | " + hId);
                }
                return Unit.INSTANCE;
            });
            searchFragment.setOnProductsClick((product, position, category) -> {
                ViewUtil.hideKeyboard(this);
                IFragmentSwitcher switcher = ((IActivityController) mRootLayout.getContext()).getFragmentSwitcher();
                if (switcher != null) {
                    Bundle extras = new Bundle();
                    extras.putParcelable("product_details", UtilsKt.convertToShelfItem(product));
                    extras.putBoolean("open_product_details", true);
                    // A null category becomes an empty search term in the extras, so the shop
                    // screen always receives a string.
                    if (category == null) {
                        extras.putString("search_analytics_search_term", "");
                    } else {
                        extras.putString("search_analytics_search_term", category);
                    }
                    extras.putString("search_analytics_previous_search_module", "auto suggest search results");
                    switchToShopFragment(switcher, extras);

                    // For example, brand "B", name "Loaf" and id "42" give "B Loaf | 42".
                    String eacPlacement = product.getBrand() + " " + product.getSkuName() + " | " + product.getSkuId();
                    sendEACInteractionAnalytics(
                            "Product Click",
                            position, category, eacPlacement
                    );
                }

                return Unit.INSTANCE;
            });
            // Opens the shop screen with a promotion built from the clicked promo. Unlike the
            // category and product paths, it leaves the keyboard as it is.
            searchFragment.setOnPromoClick((promo, category, position, partialSearchTerm) -> {
                IFragmentSwitcher switcher = ((IActivityController) mRootLayout.getContext()).getFragmentSwitcher();
                if (switcher != null) {
                    PromotionInfo.Data promoInfo = new PromotionInfo.Data(promo.getPromoId(), 1, "", category, true, true, promo.getPromoOfferTypeCode(), null, null, promo.getPromoType());
                    Bundle extras = new Bundle();
                    extras.putSerializable("promotion", promoInfo);
                    switchToShopFragment(switcher, extras);

                    // The category is trimmed first. For example, " Deals " with promo id "P1"
                    // gives "Deals | P1".
                    String eacPlacement = category.trim() + " | " + promo.getPromoId();
                    sendEACInteractionAnalytics("Linksave", position, partialSearchTerm,eacPlacement);
                }

                return Unit.INSTANCE;
            });
            // Sets the analytics cart id to the current basket id, or to "" when there is none,
            // before forwarding the fragment's event to the tracker.
            searchFragment.setOnTrolleyChange(event -> {
                String basketId = cartManager.getBasketId() != null ? cartManager.getBasketId() : "";
                AnalyticsConfig.INSTANCE.setCartId(basketId);
                AsdaSearchConfig.INSTANCE.getTracker().trackEvent(event);
                return Unit.INSTANCE;
            });
            searchFragment.setOnUserLoggedOut((items, index, partialSearchTerm, eacPlacement) -> {
                onUserLoggedOut(items, index, partialSearchTerm, eacPlacement);
                return Unit.INSTANCE;
            });
            // Behaves like a keyboard submit, so the query is recorded and passed on, and then a
            // "see all" interaction is sent.
            searchFragment.setOnViewAllResultsClick((query, placementRef) -> {
                viewAllResults(query);

                sendEACInteractionAnalytics("see all", query, placementRef,"see all");

                return Unit.INSTANCE;
            });
            // Set only on the path that created the fragment.
            isSearchFragmentAdded = true;
        }
    }

    private void switchToShopFragment(IFragmentSwitcher switcher, Bundle extras) {
        switcher.switchToFragment("shop", extras);
    }

    /**
     * The user id stays "" unless the user is logged in and has a user view response; only then is
     * the profile id used.
     */
    private void sendEACInteractionAnalytics(String eacTitle, String itemIndex, String eacPlacementRef, String partialTerm) {
        String userId = "";
        if (AsdaSearchConfig.INSTANCE.getAuthentication().isLoggedIn() && AsdaSearchConfig.INSTANCE.getAuthentication().getUserViewResponse() != null) {
            userId = AsdaSearchConfig.INSTANCE.getInterfaceProfileIdEmitter().getProfileId();
        }
        AsdaSearchConfig.INSTANCE.getTracker().trackEvent(new EACInteractionsEvent(userId, eacPlacementRef, itemIndex, eacTitle, partialTerm));
    }

    /**
     * Builds an add-to-trolley request and hands it to the main controller with "Search Overlay"
     * as its source. The bundle carries the sku id and the quantity from the quantity controller,
     * plus the analytics fields.
     */
    private void onUserLoggedOut(TypeAheadResult.Payload.AutoSuggestionItem items, int position, String partialSearchTerm, String eacPlacementRef) {
        final ItemQuantityController mQuantityController = new ItemQuantityController(
                RestUtils.poundStringToBigDecimal(items.getPrice()),
                items.getAvgWeight(),
                items.getPricePerUOM(),
                StringExtensionsKt.parseFloat(items.getMaxQty(), 0.01f, 99f),
                false
        );

        // Joined with "^". For example, term "lo", brand "B", name "Loaf", position 3 and id "42"
        // give "lo^B Loaf^3^42".
        String eacPlacement = partialSearchTerm + "^" + items.getBrand() + " " + items.getSkuName() + "^" + position + "^" + items.getSkuId();

        // A null on-sale flag counts as not on sale. Sale prices are used as given, while the
        // regular price loses a leading pound sign, so "£1.50" becomes "1.50".
        String price = (items.getOnSale() != null && items.getOnSale()) ? items.getSalePrice() : StringsKt.removePrefix(items.getPrice(), "£");

        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", position);
        bundle.putString("PARTIAL_SEARCH_TERM", partialSearchTerm);
        bundle.putString("PROMOTION", eacPlacementRef);
        bundle.putString("SKU_NAME", items.getSkuName());
        bundle.putString("EAC_PLACEMENT", eacPlacement);
        bundle.putString("PRICE", price);
        bundle.putString("ids", items.getSkuId());
        bundle.putString("qtys", mQuantityController.getItemQtyForCartAdd());

        // Casts the context, so this path needs the view to live directly in an Activity.
        AsdaSearchConfig.INSTANCE.getMainController().startOnTrolleyUpdate((Activity) getContext(), "Search Overlay", bundle);
    }

    private void showFrequentSearchIfNeeded() {
        // Does nothing until the popup is built, and nothing while it is attached, so repeated
        // calls from clicks and text changes never add it twice.
        if (mFrequentSearchView != null && mRootLayout != null && mFrequentSearchView.getParent() == null) {
            // Apply Layout parameters to the Frequent Search View
            RelativeLayout.LayoutParams lParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Fills the root but ends above the bottom navigation bar; this rule only takes effect
            // when the root is a RelativeLayout.
            lParams.addRule(RelativeLayout.ABOVE, AsdaSearchConfig.INSTANCE.getMainController().getBottomNavBarId());
            mFrequentSearchView.setLayoutParams(lParams);

            mRootLayout.addView(mFrequentSearchView);
            mFrequentSearchView.clearAnimation();
            mFrequentSearchAnimation.reset();
            // Each time it is shown, the popup starts scrolled to the top.
            frequentSearchScroll.scrollTo(0, 0);
            // The lists are hidden during the slide-in so they can fade in when it ends.
            if (isNewFrequentSearchesEnabled()) {
                popularSearchContainer.setVisibility(View.GONE);
                updateYourSearchVisibility(View.GONE);
            } else {
                oldFrequentSearchContainer.setVisibility(View.GONE);
            }
            mFrequentSearchView.startAnimation(mFrequentSearchAnimation);
            mFrequentSearchAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // On finish, the popular list fades in, and the recent list fades in
                            // only if the store has recent searches. The window then switches to
                            // resize mode for the keyboard, which the search button's layout
                            // listener later undoes.
                            mAlphaAnimation.reset();
                            if (isNewFrequentSearchesEnabled()) {
                                oldFrequentSearchContainer.setVisibility(View.GONE);
                                popularSearchContainer.setVisibility(View.VISIBLE);
                                popularSearchContainer.clearAnimation();
                                popularSearchContainer.startAnimation(mAlphaAnimation);

                                if (!mRecentSearchDB.getRecentSearches().isEmpty()) {
                                    updateYourSearchVisibility(View.VISIBLE);
                                    yourSearchContainer.clearAnimation();
                                    yourSearchContainer.startAnimation(mAlphaAnimation);
                                }
                            } else {
                                popularSearchContainer.setVisibility(View.GONE);
                                yourSearchContainer.setVisibility(View.GONE);
                                oldFrequentSearchContainer.setVisibility(View.VISIBLE);
                                oldFrequentSearchContainer.clearAnimation();
                                oldFrequentSearchContainer.startAnimation(mAlphaAnimation);
                            }

                            if (getContext() instanceof Activity) {
                                ((Activity) getContext())
                                        .getWindow()
                                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // SearchView hides the submit area unless a submit or voice button shows, so the scan
        // button in it shows the area again before each measure.
        if (mScanButton.getVisibility() == View.VISIBLE) {
            findViewById(R.id.submit_area).setVisibility(View.VISIBLE);
        }
        // On phones, the expanded SearchView is measured with exactly the available width.
        if (!isIconified() && !mIsTablet) {
            // For example, an at-most spec of 1080 pixels is passed on as exactly 1080.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setOnSearchClickListener(View.OnClickListener listener) {
        // Not passed to super; the handler registered in initialize calls it after its own expand
        // work.
        mOnSearchClickListener = listener;
    }

    /**
     * Replaces the store, keeps the result adapter pointed at it, and builds the popup if this is
     * the first setup call with an Activity context.
     */
    public void setRecentSearchDB(RecentSearchDB adapter) {
        mRecentSearchDB = adapter;
        if (mAdapter == null) {
            mAdapter = new AsdaSearchResultAdapter(getContext(), new ShopSuggestionProvider(getContext()), adapter);
        } else {
            mAdapter.setRecentSearchesProvider(adapter);
        }
        setupFrequentSearch();
    }

    public void setSuggestionsProvider(SuggestionProvider<AsdaSearchData> suggestionsProvider, RecentSearchDB adapter) {
        // Replaces the store and builds the popup if it does not exist yet.
        mRecentSearchDB = adapter;
        setupFrequentSearch();
    }

    public IRecentSearchDB getRecentSearchDB() {
        return mRecentSearchDB;
    }

    @Override
    public void onActionViewCollapsed() {
        if (mSearchViewCollapsedEventListener != null) {
            mSearchViewCollapsedEventListener.onSearchViewCollapsed();
        }

        super.onActionViewCollapsed();
    }

    @Override
    public void onActionViewExpanded() {
        if (mOnSearchViewExpandedEventListener != null) {
            mOnSearchViewExpandedEventListener.onSearchViewExpanded();
        }
        if (isNewFrequentSearchesEnabled()) {
            // Asks the store to refresh; the results arrive through the LiveData observed below,
            // not as a return value.
            mRecentSearchDB.updateSearchData();

            // Without a LifecycleOwner context, nothing observes the store, so the adapters are
            // not refreshed and no impression event is sent.
            if (getContext() instanceof LifecycleOwner) {
                if (mSearchDataObserver == null) {
                    mSearchDataObserver = isUpdated -> {
                    // Only a true flag refreshes the lists; false updates are ignored.
                    if (isUpdated) {
                        if (yourSearchAdapter != null && mRecentSearchDB != null && mRecentSearchDB.getYourSearchData() != null) {
                            setYourSearchViewVisibility();
                            yourSearchAdapter.update(mRecentSearchDB.getYourSearchData());
                        }
                        if (popularSearchAdapter != null && mRecentSearchDB != null && mRecentSearchDB.getPopularSearchData() != null) {
                            popularSearchContainer.setVisibility(View.VISIBLE);
                            popularSearchAdapter.update(mRecentSearchDB.getPopularSearchData());
                        }
                        // Impression order is recent first, then popular. For example, 2 recent
                        // and 3 popular searches give a 5-item list.
                        List<AsdaSearchData> searchData = new ArrayList<>();
                        if (mRecentSearchDB.getYourSearchData() != null) {
                            searchData.addAll(mRecentSearchDB.getYourSearchData());
                        }
                        if (mRecentSearchDB.getPopularSearchData() != null) {
                            searchData.addAll(mRecentSearchDB.getPopularSearchData());
                        }
                        sendFrequentSearchImpressionEvent(searchData);
                    }
                    };
                }
                mRecentSearchDB.getSearchDataUpdatedLiveData().observe((LifecycleOwner) getContext(), mSearchDataObserver);
            }
        } else {
            if (frequentSearchAdapter != null) {
                frequentSearchAdapter.update(mRecentSearchDB);
            }
        }

        // The base class expands last, after the listener and the data refresh.
        super.onActionViewExpanded();
    }

    private void sendFrequentSearchImpressionEvent(List<AsdaSearchData> searchData) {
        String userId = "";
        if (AsdaSearchConfig.INSTANCE.getAuthentication().isLoggedIn() && AsdaSearchConfig.INSTANCE.getAuthentication().getUserViewResponse() != null) {
            userId = AsdaSearchConfig.INSTANCE.getInterfaceProfileIdEmitter().getProfileId();
        }
        AsdaSearchConfig.INSTANCE.getTracker().trackEvent(
                new FrequentSearchImpressionEvent(
                        userId,
                        getFrequentSearchItemList(searchData)
                )
        );
    }

    /**
     * The array has one entry per search, in list order, each pairing the search text with its
     * formatted search type.
     */
    private FrequentSearchItem[] getFrequentSearchItemList(List<AsdaSearchData> searchData) {
        final FrequentSearchItem[] frequentSearchItems = new FrequentSearchItem[searchData.size()];
        for (int i = 0; i < searchData.size(); i++) {
            frequentSearchItems[i] = new FrequentSearchItem(
                    searchData.get(i).getSearchText().toString(),
                    new SearchTypeForPageViewFormatter().format(new Pair(searchData.get(i), true))
            );
        }
        return frequentSearchItems;
    }

    /**
     * Hides the recent list only when the store returns a non-null empty list; a null list leaves
     * it visible, unlike updateYourSearchVisibility.
     */
    private void setYourSearchViewVisibility() {
        if (mRecentSearchDB.getRecentSearches() != null && mRecentSearchDB.getRecentSearches().isEmpty()) {
            yourSearchContainer.setVisibility(View.GONE);
        } else {
            yourSearchContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSuggestionsAdapter(CursorAdapter adapter) {
        //dummy method
    }

    @Override
    public void setSearchableInfo(SearchableInfo searchable) {
        // The hint is set after super, so it replaces whatever hint the base class took from the
        // searchable info.
        super.setSearchableInfo(searchable);

        if (mSearchAutoComplete != null) {
            if (isSearchBarParityEnabled()) {
                mSearchAutoComplete.setHint(R.string.search_bar_text_new);
                mSearchAutoComplete.setHintTextColor(getResources().getColor(R.color.color_gray_767676));
            } else {
                mSearchAutoComplete.setHint(R.string.search_bar_text);
            }
        }

        // This is also a setup entry point, so setting searchable info can build the popup.
        setupFrequentSearch();
    }

    /**
     * Ignored if the text field was not found.
     */
    public void setTextHint(String hint) {
        if (mSearchAutoComplete != null) {
            mSearchAutoComplete.setHint(hint);
        }
    }

    @Override
    public void setOnSuggestionClickListener(OnSuggestionClickListener suggestionClickListener) {
        this.mSuggestionClickListener = suggestionClickListener;
    }

    public void setOnSearchViewCollapsedEventListener(
            OnSearchViewCollapsedEventListener onSearchViewCollapsedEventListener) {
        this.mSearchViewCollapsedEventListener = onSearchViewCollapsedEventListener;
    }

    public void setOnSearchViewExpandedEventListener(
            OnSearchViewExpandedEventListener onSearchViewExpandedEventListener) {
        this.mOnSearchViewExpandedEventListener = onSearchViewExpandedEventListener;
    }

    /**
     * With text in the field, the base class's first iconify call only clears the query, so a
     * second call is needed to collapse the view. The fragment is then removed through the
     * activity's support manager and the flag reset, so the next expansion creates a new one.
     */
    public void collapse() {
        setIconified(true);
        setIconified(true);

        if (searchFragment != null && mRootLayout != null) {
            // Casts the root layout's context, so the host must be a BaseAppCompatActivity.
            BaseAppCompatActivity activity = (BaseAppCompatActivity) mRootLayout.getContext();
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(searchFragment).commitAllowingStateLoss();
            isSearchFragmentAdded = false;
            searchFragment = null;
        }

        if (autoSuggestContainer != null) {
            autoSuggestContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the switcher's top fragment has the tag "maps"; false before the popup has
     * found the root layout or when no switcher or top fragment exists.
     */
    public boolean isMapFragment() {
        IFragmentSwitcher fragmentSwitcher = null;
        if (mRootLayout != null) {
            fragmentSwitcher = ((IActivityController) mRootLayout.getContext()).getFragmentSwitcher();
        }

        if (fragmentSwitcher != null && fragmentSwitcher.getTopFragment() != null) {
            return "maps".equals(fragmentSwitcher.getTopFragment().getTag());
        }

        return false;
    }

    /**
     * Same order as the click handler: un-iconify, attach the popup, then run the expand work and
     * notify listeners.
     */
    public void expand() {
        setIconified(false);
        showFrequentSearchIfNeeded();
        onActionViewExpanded();
    }

    /**
     * Allows the Scan button to be shown or hidden from the ActionBar's SearchView.
     *
     * @param enable        Set this value to true to allow the Scan button to appear, and false to
     *                      hide it.
     * @param clickListener The OnClickListener that will be used on the Scan button.
     */
    @Override
    public void enableScanButton(boolean enable, View.OnClickListener clickListener) {
        // onMeasure keeps the submit area visible while this button is visible, since the base
        // class would otherwise hide it.
        mScanButton.setOnClickListener(clickListener);
        mScanButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isSearchIconified() {
        return isIconified();
    }

    @Override
    public void setSearchTextHint(String hint) {
        setTextHint(hint);
    }

    @Override
    public void setSuggestionsProvider(SuggestionProvider<AsdaSearchData> suggestionProvider, IRecentSearchDB
            iRecentSearchDB) {
        // Same as the other overload but takes the store's interface type: it replaces the store
        // and builds the popup if needed.
        mRecentSearchDB = iRecentSearchDB;
        setupFrequentSearch();
    }

    @Override
    public void setSearchBarSearchableInfo(SearchableInfo searchableInfo) {
        // Goes through the override, so the hint and popup setup run too.
        setSearchableInfo(searchableInfo);
    }

    @Override
    public void setSearchBarOnQueryTextFocusChangeListener(View.OnFocusChangeListener onQueryTextFocusChangeListener) {
        setOnQueryTextFocusChangeListener(onQueryTextFocusChangeListener);
    }

    /**
     * GONE is always applied, VISIBLE only when the store has recent searches, and any other value
     * changes nothing.
     */
    private void updateYourSearchVisibility(int visibility) {
        if (visibility == View.GONE) {
            yourSearchContainer.setVisibility(visibility);
        } else if (visibility == View.VISIBLE && mRecentSearchDB.getRecentSearches() != null && !mRecentSearchDB.getRecentSearches().isEmpty()) {
            yourSearchContainer.setVisibility(visibility);
        }
    }

    /**
     * Filters and the search type are reset before submitting. An empty query is not recorded but
     * is still passed to the listener.
     */
    private void viewAllResults(String query) {
        ShopFilters.Companion.getInstance().clearAllFilters();
        SearchInfo.INSTANCE.setSearchType("");
        SearchInfo.INSTANCE.setPreviousSearchTerm("");

        if (!TextUtils.isEmpty(query)) {
            mRecentSearchDB.addSearch(new AsdaSearchData(query, SearchData.SearchType.SEARCH_TYPE_EXACT, null));
        }

        if (mSuggestionClickListener != null) {
            mSuggestionClickListener.onQuerySubmitted(query);
        }
    }

    /**
     * Read on each call, so a setting change affects later calls only; the styling chosen in
     * initialize stays as it was at construction.
     */
    private boolean isSearchBarParityEnabled() {
        return AsdaBaseCoreConfig.featureSettingManager.isSearchBarParityEnabled(getContext());
    }

    /**
     * Returns true on every call, so each check of it takes the popular and recent list branch.
     */
    private boolean isNewFrequentSearchesEnabled() {
        return true;
    }
}
