/*
 * Shows a paged product grid for a shelf, promotion, special-offers list or search, and picks the
 * list adapter and its behaviour from the integer field mMode. onCreateView inflates the layout,
 * grid and refine controls. onStart then calls onRestart, which either resumes the existing
 * ShelfListAdapter or builds a new one in initListView. The fragment registers itself as the
 * adapter's load callback. Its loadMoreEntriesAsync runs a barcode or text search for the
 * requested page and hands each response back through setViewListResponse. The adapter's
 * initial-load and error listeners drive the loading, empty and retry views, the header text and
 * the refine icon. Filter choices return through onActivityResult with request code 50, and a
 * local broadcast of new cache keys drops the adapter and restarts the load.
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.info.AnalyticsBannerInfo;
import com.zalmelix.android.app.direct.DirectActivity;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.shop.view.MerchandisingHandler;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.base.core.SiteSpectPreferences;
import com.zalmelix.android.base.core.data.SearchInfo;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.OnSingleClickListener;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.products.ui.filters.model.AsdaFilter;
import com.zalmelix.android.products.ui.filters.model.ShopFilters;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;
import com.zalmelix.android.restapi.service.data.PushNotificationEvent;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.ViewListResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.search.AsdaSearchCore;
import com.zalmelix.android.search.datasource.RecentSearchDB;
import com.zalmelix.android.search.model.NextTerms;
import com.zalmelix.android.search.model.RelatedTerms;
import com.zalmelix.android.search.model.SearchResultsInfoModel;
import com.zalmelix.android.search.view.RelatedSearchAdapter;
import com.zalmelix.android.search.view.SearchResultsFragment;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.ProductPageUtils;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;

/**
 * Shared base for shelf list screens. The mode and the shelf, promotion and search fields must be
 * set before onCreateView, because that method and initListView read them to set visibility rules
 * and to pick the adapter constructor. Subclasses can supply items through getShelfItems and react
 * to the first search page through handleInitialItemsLoadedData.
 */
public class ShelfListBaseFragment extends AbstractShopFragment implements ViewInterface.LoadItemsCallback {
    /**
     * Bundle key for mDimensionId. onSaveInstanceState writes it only together with a non-empty
     * header text.
     */
    static final String EXTRA_DIMENSION_ID = "extra_dimension_id";
    protected static final String TAG = "ShelfListBaseFragment";
    private static final String SCREEN_NAME = "Shelf List Page";
    /**
     * Bundle key for the header title, read back in loadBundleData.
     */
    private static final String EXTRA_HEADER_TEXT = "extra_header_text";
    /**
     * Pixel threshold for the list's touch listener. While the list's visible top, in global
     * coordinates, is at or above 200 px, that listener returns true and so consumes the touch
     * before the list's own handling.
     */
    public static final int TOP_OFFSET = 200;

    private static final String SEARCH_TYPE_FREQUENT = "frequent";
    private static final String SERACH_TYPE_TEXT = "text";
    private static final String SERACH_TYPE_SCAN = "scan";
    private static final String SERACH_TYPE_VOICE = "voice";
    /**
     * getDefaultSearchType returns this when the auto-suggest flag in shared preferences is off,
     * and the auto-suggest label when it is on.
     */
    private static final String SERACH_TYPE_TYPEAHEAD = "typeAhead";
    private static final String SERACH_TYPE_AUTOSUGGEST = "autoSuggest";
    /**
     * Minimum gap in milliseconds between handled item clicks. For example, clicks at 1000 ms and
     * 1200 ms open only one page, because the second is 200 ms after the first.
     */
    public static final int CLICK_REPEAT_MSEC = 350;

    /**
     * Title text shown in the refine bar and the header layout. It survives recreation through the
     * instance-state bundle, and when a new total arrives it is rebuilt as the title plus a count
     * in round brackets.
     */
    private CharSequence mHeaderText;
    private String mDimensionId;
    private View mContainerView;
    private RecyclerView mRecyclerView;
    private TextView mHeaderView;
    private TextView mDidYouMeanHeader;
    private TextView mLoadingTextView;
    private View mRetryButton;
    private View mEmptyView;
    private View mMissedMultisaveHeader;
    /**
     * Guards getNextSearchItems. The cart-update listener fetches next terms once and then clears
     * this flag. Clicking a related or next term sets it back to true.
     */
    private boolean fetchNextTerms = true;
    private RecyclerView relatedRecyclerView;
    private RelatedSearchAdapter relatedSearchAdapter;
    private ShelfListFragmentViewModel viewModel;
    /**
     * Set in onCreateView from the shelf type and mode. After the first page it is overwritten by
     * the server's specialOffersAvailable value in every mode except 2. It also decides whether
     * the filter screen receives the current special-offers value or null.
     */
    private boolean mSpecialOffersShouldBeVisibleInThisMode;
    /**
     * False in modes 107, 2 and 108, or when the special-offers filter is on. If either this flag
     * or the special-offers flag above is true, refineButtonShouldBeVisible returns true.
     */
    private boolean mFilterButtonShouldBeVisibleInThisMode;

    /**
     * Current sort order. Any value other than relevance+desc counts as an active refinement for
     * the refine icon, the footer and the empty text, but only once an adapter exists.
     */
    private String mSortBy = "relevance+desc";
    /**
     * True when filters are active. It is set from carried-over filters when a new adapter is
     * built, from the filter screen's result, and from shared nutrition filters in onResume.
     */
    private boolean mFiltered;
    protected ShelfListAdapter mListAdapter;
    /**
     * Last requested footer state. onCreateView and onRestart reapply it so that a recreated view
     * shows the same refine controls.
     */
    private boolean mOptionsFooterIsVisible;

    protected String mShelfId;
    /**
     * When true, a set special-offers filter no longer counts as a refinement, and onCreateView
     * turns off the special-offers option.
     */
    boolean mIsSpecialOffersShelf;

    // useful for switching in which mode we operate.
    protected int mMode;

    // multisave: the promotion
    protected PromotionInfo mPromotion;

    // search: needed when loading more items
    protected AsdaSearchData mSearchData;

    private View mLoadingView;

    /**
     * Column count from the latest setupGridLayout. The span lookup reads it so header rows fill a
     * whole row, and on tablets a reattached adapter places its merchandising item at mGridColumns
     * - 2.
     */
    private int mGridColumns;
    //filter
    private AsdaFilter[] mActiveFilters;
    /**
     * Facets returned by the filter screen. If an empty result arrives while filters are active
     * and these facets are non-empty, finishInitialItemsLoaded keeps the refine options so the
     * user can relax the filter.
     */
    private ViewListResponse.Facet[] mCurrentFacets;
    protected boolean mSpecialOffers;
    private TextView mRefineButton;
    private View mRefineBar;
    /**
     * True when the refine button came from the activity's breadcrumb bar and not from this
     * layout. In that case the layout's own refine panel is never looked up.
     */
    private boolean mRefineButtonOnBreadCrumbs;
    /**
     * Preset filters. In mode 102 they replace mActiveFilters, when non-empty, just before the
     * adapter is built.
     */
    protected AsdaFilter[] mFacets;
    protected String[] mShelfIds;
    protected String[] mShelfNames;
    protected String  mBannerContentId;
    protected String  mBannerPromotionListId;
    /**
     * Latest first-page response in mode 100, kept after URL redirection is handled.
     */
    private ViewListResponse mViewListResponse;

    /**
     * Sub-header view, inflated once from the first layout id passed to setHeaderText and reused
     * after that. It is added to the adapter as a header only when a new adapter is built.
     */
    private TextView mHeaderTextLayout;
    protected String mAisleId;
    /**
     * Time of the last handled item click, used to debounce clicks. onStart resets it to 0 so the
     * first click after returning is never dropped.
     */
    private long lastClickedTime;
    private boolean thisOfferWasUnderutilized;

    // restarts the list when new cache keys arrive
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is also registered for the delivery-pass action, but only the cache-key
            // action leads to a restart. The view and isAdded checks make sure the restart has a
            // live, attached view to bind to.
            if ("OnNewCacheKeysReceived".equals(intent.getAction()) && mContainerView != null && isAdded()
                    && ShelfListBaseFragment.super.getView() != null) {
                // The old adapter is shut down and dropped so that onRestart sees null and builds
                // a fresh one through initListView, which reloads from the first page.
                if (mListAdapter != null) {
                    mListAdapter.shutDown();
                    mListAdapter.cleanUp();
                    mListAdapter = null;
                }
                onRestart();
            }
        }
    };

    /**
     * Supplies the items for mode 108. It returns null here, and initListView passes the result
     * straight to the adapter constructor.
     */
    protected ShelfItem[] getShelfItems() {
        return null;
    }


    @Override
    protected void loadBundleData(Bundle state) {
        super.loadBundleData(state);

        if (state != null) {
            // restore title
            mHeaderText = state.getString(EXTRA_HEADER_TEXT, TextUtils.isEmpty(mHeaderText) ? "" : mHeaderText.toString());
            mDimensionId = state.getString(EXTRA_DIMENSION_ID);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.informAboutTooLargePayload(outState, "ShelfListBaseFragment");

        // Both values are written only when a title exists, so a fragment without a title saves no
        // dimension id either.
        if (!TextUtils.isEmpty(mHeaderText)) {
            // store title here
            outState.putString(EXTRA_HEADER_TEXT, mHeaderText.toString());
            outState.putString(EXTRA_DIMENSION_ID, mDimensionId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mContainerView = inflater.inflate(R.layout.shelf_list_layout, container, false);
        // Modes 107, 2 and 108, and an active special-offers filter, hide the filter button. The
        // refine control can still appear later if the special-offers option is allowed.
        if (mMode == 107 || mMode == 2 || mMode == 108 || mSpecialOffers) {
            setRefineButtonVisible(false);
            mFilterButtonShouldBeVisibleInThisMode = false;
        } else {
            mFilterButtonShouldBeVisibleInThisMode = true;
        }

        // The special-offers option is offered only on a shelf that is not itself special offers
        // and outside modes 107, 105, 108, 102 and 2. For example, mode 100 on a normal shelf
        // gives true, and mode 105 gives false.
        mSpecialOffersShouldBeVisibleInThisMode = !mIsSpecialOffersShelf && !(mMode == 107 || mMode == 105 || mMode == 108 || mMode == 102 || mMode == 2);


        // Detaches the adapter from the previous list view before the field points at the newly
        // inflated one, so the old view stops holding it.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }

        mRecyclerView = mContainerView.findViewById(R.id.list);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the list does not scroll while its visible
                // top is at or above TOP_OFFSET pixels. Below that point the event goes on to the
                // list as usual.
                final Rect scrollBounds = new Rect();
                mRecyclerView.getGlobalVisibleRect(scrollBounds);
                return (scrollBounds.top <= TOP_OFFSET);
            }
        });
        relatedRecyclerView = mContainerView.findViewById(R.id.related_recycler_view);
        relatedSearchAdapter = new RelatedSearchAdapter();
        relatedRecyclerView.setAdapter(relatedSearchAdapter);
        // View model scoped to this fragment. It maps a clicked related term's position to a
        // search type and sends click and impression analytics.
        viewModel = ViewModelProviders.of(this).get(ShelfListFragmentViewModel.class);
        // Must run after the two visibility flags above are computed, because it reads them to
        // decide whether to use the layout's refine panel.
        setupRefinePanelView();
        if (mRecyclerView != null) {
            // A null configuration makes getGridColumnCount fall back to measuring the screen
            // width.
            setupGridLayout(null);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    parent.getChildAdapterPosition(view);
                    // Every cell gets zero offsets, so this decoration adds no spacing between
                    // items.
                    outRect.set(0, 0, 0, 0);
                }
            });
            mRecyclerView.addOnLayoutChangeListener((v, left, top, right, bottom,
                                                     oldLeft, oldTop, oldRight, oldBottom) -> {
                // re-apply the item decorations when the width changes.
                if (right != oldRight) {
                    // Posted so that the decorations are invalidated after the current layout pass
                    // rather than during it.
                    mRecyclerView.post(mRecyclerView::invalidateItemDecorations);
                }
            });
            ViewUtil.disableChangeAnimations(mRecyclerView);
        }
        mLoadingView = mContainerView.findViewById(R.id.loading_page);
        mLoadingTextView = mLoadingView.findViewById(R.id.loading_text);
        mRetryButton = mContainerView.findViewById(R.id.retry_button);

        // Applies the remembered footer state to the refine bar and button of the new view.
        setOptionsFooterVisible(mOptionsFooterIsVisible);

        // the view was re-created, so rebuild the list adapter for it.
        if (mListAdapter != null) {
            // The adapter was bound to the old view, so it is shut down and dropped. initListView
            // then builds a new adapter and starts the load again from the first page.
            mListAdapter.shutDown();
            mListAdapter.cleanUp();
            mListAdapter = null;
            initListView();
        }

        return mContainerView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Builds a new grid for the new width so the column count follows rotation. A fresh
        // GridLayoutManager replaces the old one.
        super.onConfigurationChanged(newConfig);
        if (mRecyclerView != null) {
            setupGridLayout(newConfig);
        }
    }


    /**
     * Builds the promotion sub-header. The mix-and-match prefix is coloured black, a space and the
     * promotion name as plain text follow, and any "??" in the name becomes a pound sign. When a
     * start date is given, a second line with the valid-from label and the date is added in grey.
     */
    protected static CharSequence buildMultisaveInfoHeader(Context context, String headerText, String promoValidFrom) {

        SpannableStringBuilder header = new SpannableStringBuilder(context.getString(R.string.mix_and_match_prefix_for_multisave));
        int prefixLength = header.length();
        header.append(' ')
                .append(RestUtils.extractPlainText(headerText.replace("??", "\u00A3")));
        header.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, prefixLength,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        if (!TextUtils.isEmpty(promoValidFrom)) {
            header.append('\n');
            // The grey span starts after the newline, so only the date line is grey and the black
            // prefix span is left as it is.
            int start = header.length();
            header.append(context.getString(R.string.promotion_valid_from))
                    .append(' ')
                    .append(promoValidFrom);
            header.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_grey)), start, header.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return header;
    }

    private int getSearchType() {
        // Search type 0 when there is no search data, which is the value
        // setSearchResultsHeaderIfNeeded needs before it builds a counted title.
        return mSearchData != null ? mSearchData.type
                : 0;
    }

    private String getSearchQuery() {
        // Barcode searches return the joined barcode string, and text searches return the trimmed
        // text. With no search data the result is an empty string, which getCategoryMerchandising
        // and finishInitialItemsLoaded treat as no search.
        if (mSearchData != null) {
            return mSearchData.isBarcodeScanSearch() ? mSearchData.getBarcodesStr()
                    : mSearchData.getSearchText().toString().trim();
        }
        return "";
    }


    public final void setHeaderText(CharSequence headerText) {
        // On tablets this overload does nothing, so only the three-argument form changes the title
        // there. Phones pass no sub-header.
        if (!RestUtils.isTablet(mContext)) {
            setHeaderText(headerText, null, -1);
        }
    }

    /**
     * Stores the title even before any header view exists, and initListView later copies it into
     * the refine bar's title view. The sub-header view is inflated only on the first call with a
     * layout id other than -1, so later ids are ignored, and an empty sub-header text leaves the
     * old text in place.
     */
    public void setHeaderText(CharSequence headerText, CharSequence subHeaderText, int subHeaderLayoutId) {
        mHeaderText = headerText;
        if (mHeaderView != null) {
            mHeaderView.setText(headerText);
        }
        if (subHeaderLayoutId != -1 && mHeaderTextLayout == null) {
            mHeaderTextLayout = (TextView) ViewUtil.inflate(mContext, subHeaderLayoutId);
        }
        if (mHeaderTextLayout != null && !TextUtils.isEmpty(subHeaderText)) {
            mHeaderTextLayout.setText(subHeaderText);
        }
    }

    public String getTitleText() {
        return Utils.toString(mHeaderText);
    }

    private void setupGridLayout(Configuration newConfig) {
        // The width comes from the new configuration's dp value converted to pixels when that
        // value is positive. Otherwise 0 is passed, and the screen width is measured instead.
        int layoutWidth = 0;
        if (newConfig != null && newConfig.screenWidthDp > 0) {
            layoutWidth = ViewUtil.dpToPixels(newConfig.screenWidthDp, mContext);
        }
        // The column count is stored before the null check, so it stays current for the span
        // lookup and the merchandising position even if there is no list.
        mGridColumns = getGridColumnCount(mContext, layoutWidth);
        if (mRecyclerView == null) {
            return;
        }
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, mGridColumns);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header view types (-2, or -10 and below) span the whole row, type 9 spans two
                // columns, sub-header data items span the row, and everything else takes one
                // column. For example, with 4 columns a type 9 cell fills half a row. Without an
                // adapter every position takes one column.
                if (mListAdapter != null) {
                    int type = mListAdapter.getItemViewType(position);
                    if (type <= -10 || type == -2) {
                        // Headers spans all columns
                        return mGridColumns;
                    } else if (type == 9) {
                        // promotions span 2 columns
                        return 2;
                    } else {
                        // Adapter positions include header views, so the position is translated to
                        // a data index before the item is read.
                        final ShelfListItem dataItem = mListAdapter.getItem(mListAdapter.translatePositionToBase(position));
                        if (ShelfListAdapter.isASubHeader(dataItem)) {
                            return mGridColumns;
                        }
                    }
                }
                return 1;
            }
        };
        // Caching span indices lets the grid find a position's span without summing every earlier
        // position's span size again.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(spanSizeLookup);
        layoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Divides the usable width by 175 dp per column, first subtracting the cart panel width when
     * the host activity keeps the cart locked open, and never returns fewer than 2. For example,
     * at 3x density 175 dp is 525 px: a 1080 px phone gives 2, and a 2560 px tablet with a 480 px
     * cart gives (2560-480)/525 = 3.
     */
    public static int getGridColumnCount(Context context, int layoutWidth) {
        int necessaryPadding = 0;
        // leave room for the cart when it is locked open
        if (context instanceof AsdaActivity) {
            if (((AsdaActivity) context).getDrawerToggle().shouldCartBeLocked()) {
                necessaryPadding = context.getResources().getDimensionPixelSize(R.dimen.cart_width);
            }
        }
        if (layoutWidth <= 0) {
            layoutWidth = ViewUtil.getScreenWidth(context);
        }
        return Math.max(2, (layoutWidth - necessaryPadding) / ViewUtil.dpToPixels(175, context));
    }

    /**
     * On tablets the activity's breadcrumb filter button is looked up once and, if found, used in
     * place of a button in this layout. Otherwise, when a refine control is allowed, the layout's
     * refine panel and its filter button are used. Afterwards the click listener and icon are
     * refreshed for whichever button was picked.
     */
    public void setupRefinePanelView() {
        // is there another filter button on the breadcrumbs?
        if (mRefineButton == null && RestUtils.isTablet(mContext) && mContext instanceof AsdaActivity) {
            // check if filter button on the bread crumbs is visible...
            AsdaFragmentSwitcher asdaFragmentSwitcher = ((AsdaActivity) mContext).getFragmentSwitcher();
            if (asdaFragmentSwitcher != null) {
                asdaFragmentSwitcher.getTopFragment();
                mRefineButton = ((AsdaActivity) mContext).findViewById(R.id.filter_button_breadcrumbs);
                mRefineButtonOnBreadCrumbs = mRefineButton != null;
            }
        }
        if (refineButtonShouldBeVisible() && !mRefineButtonOnBreadCrumbs) {
            mRefineBar = mContainerView.findViewById(R.id.refine_panel);
            mRefineButton = mRefineBar.findViewById(R.id.filter_button);
        }
        wireRefineListener();
        updateRefineButtonState();
    }

    private boolean refineButtonShouldBeVisible() {
        return mFilterButtonShouldBeVisibleInThisMode || mSpecialOffersShouldBeVisibleInThisMode;
    }

    private void setOptionsFooterVisible(boolean visible) {
        mOptionsFooterIsVisible = visible;

        // The same refinement test appears in updateRefineButtonState and setNoItemsTextVisible,
        // so the three should be changed together.
        boolean isFilterOrSortBy = (mFiltered || mListAdapter != null && !"relevance+desc".equals(mSortBy)) ||
                (!mIsSpecialOffersShelf && mSpecialOffers);

        // A breadcrumb button lives in the activity and not in this layout, so it is only changed
        // while this fragment is visible.
        if (mRefineButton != null && (isVisible() || !mRefineButtonOnBreadCrumbs)) {
            // The control shows when the footer is wanted and refining is allowed, or whenever a
            // refinement is active. This keeps an active filter or sort reachable even on an empty
            // list, where visible is false.
            setRefineButtonVisible(visible && refineButtonShouldBeVisible() || isFilterOrSortBy);
        }
        if (mRefineBar != null) {
            mRefineBar.setVisibility(visible && refineButtonShouldBeVisible() || isFilterOrSortBy ? View.VISIBLE : View.GONE);
        }

        if (mListAdapter != null) {
            // Sticky headers are used only in mode 2 with the refine bar hidden, and are otherwise
            // turned off by passing null. The cast below holds because setupGridLayout always
            // installs a GridLayoutManager on the list.
            if (mMode != 2 || (mRefineBar != null && mRefineBar.getVisibility() == View.VISIBLE)) {
                mListAdapter.setupStickyViews(null);
            } else {
                mListAdapter.setupStickyViews((ViewGroup) mContainerView.findViewById(R.id.list_view_container));
                final GridLayoutManager llm = (GridLayoutManager) mRecyclerView.getLayoutManager();
                if (mListAdapter.getItemCount() > 0) {
                    // Syncs the sticky header to the first visible row right away, without waiting
                    // for the next scroll.
                    mListAdapter.updateStickyHeader(llm.findFirstVisibleItemPosition());
                }
            }
        }
    }

    private void setRefineButtonVisible(boolean flag) {
        if (mRefineButton != null) {
            mRefineButton.setVisibility(flag ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the filter screen's result (request code 50) is handled, and only while an adapter
        // exists. Any other request, or code 50 with no adapter, goes to the superclass, and a
        // non-OK result changes nothing.
        if (50 == requestCode && mListAdapter != null) {
            if (resultCode == Activity.RESULT_OK) {
                FilterActivity.Result result = data.getParcelableExtra("filter_result");
                // A missing result clears filtering on the adapter without changing the stored
                // filters or sort.
                if (result == null) {
                    mFiltered = false;
                    mListAdapter.setFilter(null, false);
                } else {
                    mActiveFilters = result.activeFilters;
                    mCurrentFacets = result.currentFacets;
                    mSortBy = result.sortBy;
                    mFiltered = result.isFiltering;
                    mSpecialOffers = result.specialOffersFilter;
                    // convert filters to facets
                    ViewListResponse.Facet[] facets = ProductPageUtils.createFacetArray(mActiveFilters);
                    mListAdapter.setFilter(facets, result.hasChanged);
                    // When setSpecialOffers returns true, the title is rebuilt with the adapter's
                    // item count in brackets. If the adapter is idle and empty, the no-items text
                    // is shown.
                    if (mListAdapter.setSpecialOffers(mSpecialOffers)) {
                        setHeaderText(Utils.removeRoundBrackets(getTitleText()) + " (" + mListAdapter.getItemsCount() + ')');
                        // and display "no items" text
                        if (!mListAdapter.isLoadingItems() && mListAdapter.getItemCount() == 0) {
                            setNoItemsTextVisible(true, "");
                        }
                    }
                }

                updateRefineButtonState();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Shows or hides the loading view and disables the list while loading.
     */
    private void showLoadingView(boolean show) {
        if (show) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView != null) {
                mRecyclerView.setEnabled(false);
            }
        } else {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            if (mRecyclerView != null) {
                mRecyclerView.setEnabled(true);
            }
        }
    }

    /**
     * Builds an adapter if none exists, choosing its constructor by mode, then adds headers,
     * listeners and the cart observer, attaches the adapter to the list and starts the first page
     * load. When an adapter already exists it is only reattached and rewired, and no new load
     * starts.
     */
    private void initListView() {
        showLoadingView(true);

        mLoadingTextView.setText(R.string.loading);

        boolean initAdapter = mListAdapter == null;
        // check if we have to initialize a new adapter.
        if (initAdapter) {
            // Filtering counts as active from the start when filters were carried over from an
            // earlier state.
            mFiltered = mActiveFilters != null && mActiveFilters.length > 0;
            // Initialize a new list adapter by default.
            if (mMode == 100) {
                // implement merchandising activities.
                ViewInterface.OnMerchandisingClickListener listener = null;
                // Merchandising clicks get a handler only on tablets, and phones pass a null
                // listener.
                if (RestUtils.isTablet(mContext)) {
                    listener = (banner, view) -> MerchandisingHandler.handleMerchandisingEvent((Activity) mContext,
                            getCurrentFragmentManager(), banner, view,
                            banner.getTrackingCode());
                }
                // Mode 100 passes the previous search term and type held in the shared SearchInfo,
                // along with the cart-update listener that triggers next-term fetching.
                mListAdapter = new ShelfListAdapter(mContext, mSpecialOffers, mMode, listener, SearchInfo.INSTANCE.getPreviousSearchTerm(), SearchInfo.INSTANCE.getSearchType());
                mListAdapter.setCartUpdateListener(mCartUpdateListener);
            } else if (mMode == 2) {
                mListAdapter = new ShelfListAdapter(mContext, mSpecialOffers, mShelfIds, mShelfNames, false);
            } else if (mMode == 105) {
                mListAdapter = new ShelfListAdapter(mContext, mPromotion, mSpecialOffers);
            } else if (mMode == 107) {
                mListAdapter = new ShelfListAdapter(mContext, mSpecialOffers);
            } else if (mMode == 101) {
                mListAdapter = new ShelfListAdapter(mContext,
                        null, R.layout.shelf_list_card, mSpecialOffers, mMode);
            } else if (mMode == 108) {
                // Mode 108 takes its items from getShelfItems and not from a shelf id.
                mListAdapter = new ShelfListAdapter(mContext, getShelfItems(), R.layout.shelf_list_card, false,
                        3);
            } else if (mMode == 102) {
                if (mFacets != null && mFacets.length > 0) {
                    mActiveFilters = mFacets;
                }
                mListAdapter = new ShelfListAdapter(mContext, mSpecialOffers);
            } else {
                // Any other mode loads a single shelf by mShelfId.
                mListAdapter = new ShelfListAdapter(mContext, mSpecialOffers, new String[]{mShelfId}, null, false);
            }
        }

        // if there is a title:
        if (mHeaderText != null && mListAdapter != null) {
            // add the title. if it's the parent on a tablet, display the title text on the middle of the page.
            if (initAdapter && mHeaderTextLayout != null) {
                mHeaderTextLayout.setText(mHeaderText);
                mListAdapter.addHeaderView(mHeaderTextLayout);
            }

            // The refine bar has its own title view. When present it becomes mHeaderView, so later
            // setHeaderText calls update it.
            if (mRefineBar != null) {
                View titleTextView;
                titleTextView = mRefineBar.findViewById(R.id.header_view_in_refine_bar);
                if (titleTextView instanceof TextView) {
                    mHeaderView = (TextView) titleTextView;
                    mHeaderView.setText(mHeaderText);
                }
            }
        }

        //here we setup a Multi save / Offer progress header view:
        if (mMode == 105 && mPromotion != null && !TextUtils.isEmpty(mPromotion.getPromotionId()) && mListAdapter != null && initAdapter) {
            // The missed-multisave header is added only to a new adapter in mode 105 when the
            // promotion has an id. The cart observer then keeps that header current.
            mMissedMultisaveHeader = ViewUtil.inflate(mContext, R.layout.missed_multisave_offer_header, mRecyclerView, false);
            updateMissedMultisavesHeader();
            mListAdapter.addHeaderView(mMissedMultisaveHeader);
            setCXOCartListener();
        } else if (!isShoppingList()) {
            // update the missed header if cart is modified.
            setCXOCartListener();
        }

        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mListAdapter);
            // add the scroll view... this must be done after adapter is set
            mListAdapter.setItemsView(mRecyclerView);
        }

        // Runs when the first page finishes or fails, and is ignored once the fragment is
        // detached.
        mListAdapter.setOnInitialItemsLoadedListener(new ShelfListAdapter.OnInitialItemsLoadedListener() {
            @Override
            public void onInitialItemsLoaded(ViewListResponse response, boolean success) {
                if (isDetached())
                    return;
                // The server decides whether the special-offers option is offered, except in mode
                // 2, where the value set in onCreateView stands.
                if (response != null && response.specialOffersAvailable != null && mMode != 2) {
                    mSpecialOffersShouldBeVisibleInThisMode = "true".equalsIgnoreCase(response.specialOffersAvailable);
                }

                // Loading, empty and refine states are settled before the success check, so they
                // also apply when the first load failed.
                finishInitialItemsLoaded();

                if (success) {

                    // refresh the multisave header
                    if (mMode == 105 && response != null && !TextUtils.isEmpty(response.promotionNameNew)) {
                        CharSequence headerText = mPromotion != null ? mPromotion.getDisplayTextForMeatSticker()
                                : response.promotionNameNew;
                        if (!TextUtils.isEmpty(headerText)) {
                            headerText = headerText.toString().toUpperCase(Locale.UK);
                        } else if (mHeaderText != null) {
                            headerText = mHeaderText.toString();
                        }
                        setHeaderText(headerText, buildMultisaveInfoHeader(mContext, response.promotionNameNew, response.promoValidFrom), R.layout.multisave_promotion_header);
                    } else if (!mSpecialOffers) {
                        setSearchResultsHeaderIfNeeded(response);
                    }

                    if (mMode == 100) {

                        // check for url redirect.
                        handleUrlRedirection(response);

                        mViewListResponse = response;
                        // The adapter gets the total as a string, or "0" when there is no
                        // response.
                        mListAdapter.setSearchResultsCount(response != null ? String.valueOf(response.totalResult) : "0");
                        mListAdapter.setSearchTerm(mSearchData != null ? mSearchData.getSearchText().toString() : "");
                        handleInitialItemsLoadedData(response);

                    } else {
                        // Other modes put the total in brackets after the text returned by
                        // removeRoundBrackets. A zero total or a missing response leaves the title
                        // unchanged.
                        if (response != null && response.totalResult > 0) {
                            setHeaderText(Utils.removeRoundBrackets(getTitleText()) + " (" + response.totalResult + ")");
                        }
                    }

                    // Tablet shelves with a shelf id get a merchandising item inserted into the
                    // list after a successful first load.
                    if (RestUtils.isTablet(mContext) && !TextUtils.isEmpty(mShelfId)) {
                        mListAdapter.insertMerchandisingItem((banner, view) -> MerchandisingHandler.handleMerchandisingEvent((Activity) mContext,
                                getCurrentFragmentManager(), banner, view, banner.getTrackingCode()));
                    }
                }
            }

            @Override
            public void onLoadingStarted() {
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                mLoadingTextView.setText(R.string.loading);
                setNoItemsTextVisible(false, null);

                showLoadingView(true);
            }
        });

        mListAdapter.setOnErrorListener((code, error) -> {
            if (isDetached())
                return;
            boolean showMsg = true;
            // Error 90003 with no items shows a dialog that pops this page when it is dismissed,
            // and suppresses the inline message. For other errors a dialog appears only when the
            // layout has no retry button, because the retry path shows the message inline.
            if (code != null && 90003 == code && mListAdapter != null && mListAdapter.getItemsCount() == 0) {
                showMsg = false;
                // show a "no match" dialog and close the page when it is dismissed.
                try {
                    Dialog dialog = DialogFactory.createAlertDialog(mContext.getString(R.string.no_match_found_popup), mContext, SCREEN_NAME);
                    dialog.setOnDismissListener(dialog1 -> {
                        pop();
                    });
                    dialog.show();
                } catch (Exception e) {
                    // A failure while building or showing the dialog is only logged, and the
                    // loading view is still hidden below.
                    Log.e(TAG, "Unable to show dialog.", e);
                }
            } else if (mRetryButton == null) {
                AsdaDialogHelper.displayErrorDialog(error, code, mContext, false, "Shelf List Page");
            }

            showLoadingView(false);

            // show the necessary text...
            if (mListAdapter == null || mListAdapter.getItemsCount() == 0) {
                setNoItemsTextVisible(true, showMsg ? AsdaDialogHelper.getErrorMessage(mContext, error, code) : null
                );
                setOptionsFooterVisible(false);
            }
        });
        // Passes the banner campaign id from the superclass on to the adapter.
        mListAdapter.setBannerCampaignId(mBannerCampaignId);
        if (!initAdapter && RestUtils.isTablet(mContext)) {
            // A reattached adapter on a tablet moves its merchandising item to index mGridColumns
            // - 2. For example, 4 columns gives index 2.
            mListAdapter.updateMerchandisingItemPosition(mGridColumns - 2);
        }


        if (initAdapter) {
            // after we assigned the list adapter, set the callback and load the items.
            mListAdapter.setLoadCallback(this);
            // Only a new adapter triggers a load, and a reattached one keeps the pages it already
            // has.
            mListAdapter.loadMoreEntriesAsync();
        }

        updateRefineButtonState();
        // initialize hooks.
        wireListeners();


        // set the see more button on the adapter....
        if (mMode == 108 && initAdapter && mPromotion != null && mPromotion.getType() != 12) {
            // Mode 108 promotions of any type but 12 get a see-more entry that opens the primary
            // shelf. Tablets add an item of type 16 at position Integer.MAX_VALUE, and phones add
            // a footer button.
            if (RestUtils.isTablet(mContext)) {
                // use merchandising item:
                ShelfListItem item = new ShelfListItem();
                item.type = 16;
                mListAdapter.insertItemAtPos(Integer.MAX_VALUE, item);
                mListAdapter.setOnPrimaryShelfClickListener(this::openPrimaryShelf);
            } else {
                // add view at the end of the list view
                View footer = ViewUtil.inflate(mContext, R.layout.see_more_footer, mRecyclerView, false);
                footer.findViewById(R.id.see_more_button).setOnClickListener(v -> openPrimaryShelf());
                mListAdapter.setFooterView(footer);
            }
        }

        if (mMode == 108) {
            // finish loading right away in this mode.
            finishInitialItemsLoaded();
        }
    }

    /**
     * Hook called in mode 100 after a successful first page, with the response, which may be null.
     * It is empty here.
     */
    void handleInitialItemsLoadedData(ViewListResponse response) {

    }

    private void handleUrlRedirection(@Nullable ViewListResponse response) {
        // check for redirect url:
        if (response != null && !TextUtils.isEmpty(response.redirectURL)) {
            Uri localUri = Uri.parse(response.redirectURL);
            Intent intent = new Intent();
            if (SplashActivity.prepareDeepLinkingIntent(intent, localUri.getScheme(), localUri)) {
                PushNotificationEvent notificationEvent = new PushNotificationEvent(intent.getExtras());
                // avoid recursion: if the redirect is a search and it's the same search, do not go through redirect mechanism.
                if (mSearchData == null || mSearchData.getSearchText() == null ||
                        !"search".equals(notificationEvent.getType()) ||
                        !mSearchData.getSearchText().equals(notificationEvent.getSearchQuery())) {
                    pop();
                    MerchandisingHandler.handleMerchandisingEvent((Activity) mContext,
                            getCurrentFragmentManager(), notificationEvent, null,
                            new AnalyticsBannerInfo("search redirect", "mobile banner", "slot 0").buildAnalyticsBannerInfoString());
                }
            } else if (localUri.getScheme() != null && localUri.getScheme().startsWith("http")) {
                // open the url in the internal web browser, unless it points to "registration".
                if (!"registration".equals(localUri.getLastPathSegment())) {
                    com.zalmelix.android.base.core.view.ViewUtil.openWebPage(response.redirectURL, mContext, SCREEN_NAME);
                    pop();
                }
            }
        }
    }

    private void setSearchResultsHeaderIfNeeded(@Nullable ViewListResponse response) {
        // Only mode 100 changes the title here. With results and search type 0 it builds a counted
        // title with an auto-correct notice when needed. Search type 1 gets the generic results
        // title, and any other case changes nothing.
        if (mMode != 100) {
            return;
        }

        if (response != null && response.totalResult > 0 && getSearchType() == 0) {

            // For an auto-corrected term the bracketed count is 0, since the typed term had no
            // hits, and the corrected term with its total goes in the appended notice. The tablet
            // and phone notice strings differ.
            boolean correctSearch = !TextUtils.isEmpty(response.autoCorrectedTerm);
            CharSequence title = mContext.getString(R.string.search_title,
                    mSearchData != null ? mSearchData.getSearchText() : "");
            StringBuilder builder = new StringBuilder(title);
            builder.append(" (").append(correctSearch ? "0" : response.totalResult).append(")");
            if (correctSearch) {
                builder.append(mContext.getString(RestUtils.isTablet(mContext) ? R.string.search_showing_instead_tablets : R.string.search_showing_instead, response.autoCorrectedTerm, response.totalResult));
            }
            setHeaderText(builder, null, -1);

            if (mListAdapter != null) {
                // add the header above the items for the tablet view
                if (!TextUtils.isEmpty(response.didYouMeanTerm)) {
                    // The did-you-mean header is added to the adapter only once and then reused,
                    // so later responses only change its text and click target.
                    if (mDidYouMeanHeader == null) {
                        mDidYouMeanHeader = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_didyoumean_header,
                                mRecyclerView, false);
                        mListAdapter.addHeaderView(mDidYouMeanHeader);
                    }
                    mDidYouMeanHeader.setText(Html.fromHtml(mContext.getString(R.string.search_did_you_mean, response.didYouMeanTerm)));
                    mDidYouMeanHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clicking opens a new results page for the suggested term as a
                            // suggestion-type search, titled with the same search title string.
                            final CharSequence headerText = mContext.getString(R.string.search_title, response.didYouMeanTerm);
                            final AsdaSearchData searchData = new AsdaSearchData(response.didYouMeanTerm,
                                    SearchData.SearchType.SEARCH_TYPE_SUGGESTION, null);
                            SearchResultsInfoModel resultsInfo = new SearchResultsInfoModel(searchData, false, false, null);
                            SearchResultsFragment resultsFragment = new SearchResultsFragment();
                            Bundle arguments = new Bundle();
                            arguments.putParcelable("search_info", resultsInfo);
                            resultsFragment.setArguments(arguments);
                            push(resultsFragment,
                                    (String) headerText);
                        }
                    });
                }
            }
            // if result was auto-corrected, delete the original search term and replace with the corrected one:
            if (correctSearch) {
                // The recent-search entry for the typed query is replaced by the corrected term,
                // stored as an exact search.
                RecentSearchDB db = new RecentSearchDB(mContext, "recent_product_searches");
                db.deleteRecentSearch(getSearchQuery());
                AsdaSearchData newSearchData = new AsdaSearchData(response.autoCorrectedTerm, SearchData.SearchType.SEARCH_TYPE_EXACT, "");
                db.addSearch(newSearchData);
            }
        } else if (getSearchType() == 1) {
            // The one-argument setHeaderText used here does nothing on tablets.
            setHeaderText(mContext.getString(R.string.search_results_title));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Nutrition filters live in a shared ShopFilters instance, so selections made on another
        // screen mark this list as filtered. An empty selection does not clear mFiltered.
        ShopFilters shopFilters = ShopFilters.Companion.getInstance();
        if (!shopFilters.getSelectedNutritionFilters().isEmpty()) {
            mFiltered = true;
            updateRefineButtonState();
        }
    }

    private void updateRefineButtonState() {
        if (mRefineButton != null) {
            // The active icon shows when filters are on, when the sort differs from relevance
            // while an adapter exists, or when special offers are on outside a special-offers
            // shelf.
            boolean isFilterOrSortBy = (mFiltered || (mListAdapter != null && !"relevance+desc".equals(mSortBy))) ||
                    (!mIsSpecialOffersShelf && mSpecialOffers);
            mRefineButton.setCompoundDrawablesWithIntrinsicBounds(
                    isFilterOrSortBy ? R.drawable.icn_activefilter
                            : R.drawable.icn_inactivefilter,
                    0, 0, 0);
        }
    }


    private void setNoItemsTextVisible(boolean visible, String message) {
        // Picks the empty copy in this order: a non-empty message with a retry button shows that
        // message and the retry button; then special offers; then lists that are filtered or not
        // in mode 100; then shopping-list search; then barcode search; and finally the rich
        // null-results panel for a plain search. In every visible case the list is hidden.
        if (visible) {
            boolean isFilterOrSortBy = (mFiltered || (mListAdapter != null && !"relevance+desc".equals(mSortBy))) ||
                    (!mIsSpecialOffersShelf && mSpecialOffers);

            if (mRetryButton != null && !TextUtils.isEmpty(message)) {
                // Retry calls reload, which drops the adapter and starts again from the first
                // page.
                mRetryButton.setOnClickListener(new OnSingleClickListener(this) {
                    @Override
                    public void onSingleClick(View v) {
                        reload();
                    }
                });

                mRetryButton.setVisibility(View.VISIBLE);
                // update the text.
                setEmptyCopyAndVisibility(message);
            } else {
                if (mSpecialOffers) {
                    setEmptyCopyAndVisibility(mContext.getString(R.string.no_match_found_in_special_offers));
                } else if (mMode != 100 || isFilterOrSortBy) {
                    setEmptyCopyAndVisibility(mContext.getString(R.string.no_match_found_popup));
                } else {
                    if (isShoppingList()) {
                        // shopping list search.
                        setEmptyCopyAndVisibility((mSearchData != null && mSearchData.isBarcodeScanSearch()) ? mContext.getString(R.string.shoppinglist_barcode_search_empty) :
                                mContext.getString(R.string.shoppinglist_search_empty, getSearchQuery()));
                    } else {
                        // not filtering and the search brought no results
                        if (mSearchData != null && mSearchData.isBarcodeScanSearch()) {
                            setEmptyCopyAndVisibility(mContext.getString(R.string.no_match_found_no_try_again));
                        } else {
                            // The null-results panel is a different container from the one used by
                            // setEmptyCopyAndVisibility. mEmptyView always points at the one shown
                            // last, so the hide branch below hides the right one.
                            mEmptyView = mContainerView.findViewById(R.id.no_search_results);
                            mEmptyView.setVisibility(View.VISIBLE);

                            ViewUtil.setText(R.id.null_results_title, mEmptyView,
                                    Html.fromHtml(mContext.getString(
                                            R.string.null_results,
                                            (mSearchData != null ? mSearchData.getSearchText().toString() : ""))));
                            ViewUtil.setText(R.id.null_results_extra, mEmptyView,
                                    Html.fromHtml(mContext.getString(
                                            R.string.null_results_extra)));
                        }
                    }
                }
            }
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            // Hiding does not make the list visible again. finishInitialItemsLoaded and the
            // adapter's load flow handle that.
            if (mRetryButton != null) {
                mRetryButton.setVisibility(View.GONE);
            }
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    private void setEmptyCopyAndVisibility(String emptyCopy) {
        mEmptyView = mContainerView.findViewById(R.id.empty_container);
        TextView emptyTextView = mEmptyView.findViewById(R.id.no_items_found_text);
        emptyTextView.setText(emptyCopy);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void clearAddItemBar() {
        if (mListAdapter != null) {
            mListAdapter.clearAddItemBarIfShowing();
        }
    }

    private void wireListeners() {
        // wire the scroll listener
        if (mRecyclerView != null) {
            // initialize events
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Starting a drag closes any open add-item bar.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mListAdapter != null) {
                        mListAdapter.clearAddItemBarIfShowing();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (mListAdapter == null) return;
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so the grid installed by
                    // setupGridLayout passes this check.
                    if (!(layoutManager instanceof LinearLayoutManager)) {
                        return;
                    }

                    // find node the top of the list and total number of items
                    final int visibleCount = layoutManager.getChildCount();
                    final int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    mListAdapter.onScroll(first);

                    final int count = mListAdapter.getCount();
                    // check if we are already loading items or if we reached the end
                    if (!mListAdapter.isLoadingItems()
                            && !mListAdapter.hasReachedEnd()
                            // and if the last visible items are visible to the user then waits for more.
                            && (visibleCount == 0 || first + visibleCount >= count)) {
                        if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
                            Log.i(TAG, "loadMoreItemsIfNecessary: first: " + first + " visibleCount: " + visibleCount);
                        }
                        // refresh the loading indicator and load the next page
                        mListAdapter.updateLoadingIndicator();
                        mListAdapter.loadMoreEntriesAsync();
                        Tracker.get().trackEvent(new AsdaAnalyticsEvent("pageLazyLoad"));
                    }
                }
            });
        }

        // Item clicks open product pages, promotion links open the link-save page in every mode
        // except 105, and shop-similar clicks open alternatives.
        if (mListAdapter != null) {
            // we need this hook to handle opening product details page.
            mListAdapter.setOnShelfItemClickListener((item, holder) -> onItemClickListener(item, holder));
            mListAdapter.setCategoryMerchandising(getCategoryMerchandising());
            // handle promotion overview link click
            if (mMode != 105) {
                mListAdapter.setOnPromotionClickListener((promotion, isWineSale) -> {
                    if (getContext() != null) {
                        push(ProductManager.INSTANCE.getLinkSaveFragment(getContext(), promotion.getPromotionId(), promotion.getDisplayText()),
                                true, true, promotion.getDisplayText(), false);
                    }
                });
            }
            mListAdapter.setOnShopSimilarClickListener(this::openAlternatives);
        }

        wireRefineListener();
    }

    /**
     * Debounces against lastClickedTime, using an absolute difference so a clock moved backwards
     * still works. The time is recorded before the null check, so an empty item also starts a new
     * 350 ms window. Type 13 items open the direct-product screen with the cell as the shared
     * view, and other items open product detail. The click URL is sent for every item that gets
     * past the checks.
     */
    public void onItemClickListener(ShelfListItem item, RecyclerView.ViewHolder holder) {
        if (Math.abs(System.currentTimeMillis() - lastClickedTime) < CLICK_REPEAT_MSEC) {
            return;
        }
        lastClickedTime = System.currentTimeMillis();
        if (item == null || TextUtils.isEmpty(item.id)) {
            return;
        }
        if (13 == item.type) {
            // open Direct products
            DirectActivity.launchDirectProduct((Activity) mContext, item.id, holder.itemView);
            clearAddItemBar();
        } else {
            // open product details page
            ProductManager.INSTANCE.launchProductDetail(this, getActivity(), item,
                    false, mSpecialOffers, mPromotion == null, false,null, null,null);
            clearAddItemBar();
        }

        // send pixels...
        AsdaServiceFactory.get().sendClickEvent(item.clickUrl);
    }

    /**
     * A tap does something only while an adapter exists. Only mode 100 opens the filter screen,
     * with request code 50 read in onActivityResult, but the refine tap is tracked in every mode.
     * The special-offers value is passed as null when that option is not offered.
     */
    private void wireRefineListener() {
        if (mRefineButton != null) {
            mRefineButton.setOnClickListener(v -> {
                if (mListAdapter != null) {
                    final String categoryMerchandising = getCategoryMerchandising();
                    final String location = getLocationForAnalytics(categoryMerchandising);
                    if (mMode == 100) {
                        FilterActivity.showFilterForSearch((Activity) mContext, this, 50,
                                mSortBy, getSearchQuery(),
                                mActiveFilters, v,
                                mSpecialOffersShouldBeVisibleInThisMode ? mSpecialOffers : null,
                                location);
                    }
                    Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap")
                            .putString("buttonName", "refine")
                            .putString("location", location));
                }
            });
        }
    }

    /**
     * Takes the text after the last colon and trims it. For example, "shelf : fresh food" gives
     * "shelf : fresh food", while "Search Result Page" has no colon, so lastIndexOf gives -1 and
     * the result is "shelf : Search Result Page". Null gives "shelf : ".
     */
    public static String getLocationForAnalytics(@Nullable String categoryMerchandising) {
        return categoryMerchandising != null ?
                "shelf : " + categoryMerchandising.substring(categoryMerchandising.lastIndexOf(':') + 1).trim() :
                "shelf : ";
    }


    @Override
    public void loadMoreEntriesAsync(final ShelfListAdapter shelfListAdapter, final int page) {
        final String searchString = mSearchData != null ? mSearchData.getSearchText().toString() : "";
        NetworkCallback<ViewListResponse> callback = new NetworkCallback<ViewListResponse>() {
            @Override
            public void onFailure(Integer errorCode, final ViewListResponse error) {

                // Failures go straight back to the adapter, which reports them through the error
                // listener set in initListView.
                shelfListAdapter.handleErrorResponse(errorCode, error);
            }

            @Override
            public void onSuccess(ViewListResponse response) {
                final String term;
                // Related terms are looked up for the auto-corrected term when there is one, and
                // otherwise for the typed text.
                if (!TextUtils.isEmpty(response.autoCorrectedTerm)) {
                    term = response.autoCorrectedTerm;
                } else {
                    term = searchString;
                }
                // success
                AsdaSearchCore.INSTANCE.getRepository().getRelatedSearchItems(term, relatedTerms -> {
                    if (relatedTerms instanceof RelatedTerms.Success) {
                        // show at most 8 related terms
                        final int relatedCount = Math.min(8, ((RelatedTerms.Success) relatedTerms).getRelatedSearchResponse().getSearchTermDTOList().size());
                        relatedSearchAdapter.swapData(0, ((RelatedTerms.Success) relatedTerms).getRelatedSearchResponse().getSearchTermDTOList().subList(0, relatedCount));

                        relatedSearchAdapter.setOnItemClick((autoSuggestText, section, position) -> {
                            // A click records the current term and position-based type in
                            // SearchInfo, starts an exact search, sends analytics and lets next
                            // terms be fetched again.
                            SearchInfo.INSTANCE.setPreviousSearchTerm(searchString);
                            SearchInfo.INSTANCE.setSearchType(viewModel.getSearchType(position));
                            onSearchRequested(new AsdaSearchData(autoSuggestText, SearchData.SearchType.SEARCH_TYPE_EXACT, null, 0));
                            viewModel.sendClickAnalytics(searchString, autoSuggestText, section, position);
                            fetchNextTerms = true;
                            return Unit.INSTANCE;
                        });

                        relatedRecyclerView.setVisibility(View.VISIBLE);
                        viewModel.sendImpressionAnalytics(searchString, ((RelatedTerms.Success) relatedTerms).getRelatedSearchResponse().getSearchTermDTOList(), "Refined");
                    } else {
                        relatedRecyclerView.setVisibility(View.GONE);
                    }
                    // Hands the page to the adapter only now, after the related lookup has
                    // finished.
                    shelfListAdapter.setViewListResponse(response, true);
                    return Unit.INSTANCE;
                });


            }
        };

        if (mSearchData != null && mSearchData.isBarcodeScanSearch()) {
            AsdaServiceFactory.get().itemSearch(mSearchData.barcodes, callback);
        } else {
            List<AsdaFilter> appliedFilters = new ArrayList<>();
            final ShopFilters shopFilters = ShopFilters.Companion.getInstance();
            final ArrayList<AsdaFilter> selectedNutritionFilters = shopFilters.getSelectedNutritionFilters();
            if (selectedNutritionFilters.size() > 0) {
                appliedFilters.addAll(selectedNutritionFilters);
            }
            if (mActiveFilters != null && mActiveFilters.length > 0) {
                appliedFilters.addAll(Arrays.asList(mActiveFilters));
            }
            // The facet string combines the shared nutrition filters first and then the active
            // filters from the filter screen.
            String facets = ProductPageUtils.createFacetParam(appliedFilters.toArray(new AsdaFilter[appliedFilters.size()]));
            SitespectAbTestingEngine abTestingEngine = AsdaApplication.getComponent().getSitespectAbTestEngine();

            // A feature flag picks the search engine, and the A/B engine decides whether
            // personalised search is used.
            boolean isSolrSearchEngine = FeatureSettings.INSTANCE.isSolrSearchEngineEnabled(mContext);
            AsdaServiceFactory.get().itemSearch(isSolrSearchEngine,
                    abTestingEngine.isP13NSearchEnabled()
                    , searchString, mSortBy, page, facets, callback);

            // A metric is tracked only for logged-in users who have an A/B user id, and the metric
            // id depends on whether personalised search is on.
            if (Authentication.getInstance().isLoggedIn() && !TextUtils.isEmpty(new SiteSpectPreferences().getSiteSpectUserID(mContext))) {
                if (abTestingEngine.isP13NSearchEnabled()) {
                    abTestingEngine.trackMetrics(1249567, 0, 1, null, false).subscribe();
                } else {
                    abTestingEngine.trackMetrics(1249566, 0, 1, null, false).subscribe();
                }
            }
        }
    }


    private String getCategoryMerchandising() {
        // A non-empty search query wins first, then mode 105 with a promotion id, then modes 102
        // and 101. Any other case gives "shelf : " plus the lower-cased title, or "unknown" when
        // there is no title.
        if (!TextUtils.isEmpty(getSearchQuery())) {
            return "Search Result Page";
        } else if (mMode == 105 && mPromotion != null && !TextUtils.isEmpty(mPromotion.getPromotionId())) {
            return "multi save";
        } else {
            return mMode == 102 || mMode == 101 ? "special offers" : "shelf : " + (!TextUtils.isEmpty(mHeaderText) ? mHeaderText.toString().toLowerCase(Locale.UK) : "unknown");
        }
    }

    @Override
    public View getView() {
        // Returns the layout kept from onCreateView. setCXOCartListener checks this value, while
        // the broadcast receiver calls super.getView to test the fragment's own view.
        return mContainerView;
    }

    private Action getAction() {
        // The App Indexing view action names the app plus the search text. It is built the same
        // way at start and end, so both calls describe the same action.
        String shopUrl = "";
        if (mSearchData != null) {
            shopUrl = " " + mSearchData.getSearchText();
        }
        final Thing object = new Thing.Builder()
                .setName(mContext.getString(R.string.app_name) + shopUrl)
                .setDescription("Shop search results page")
                .setUrl(Uri.parse("https://shop.example/search/" + shopUrl))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onAttach(Context context) {
        // The receiver stays registered from attach to detach, so it survives view recreation. It
        // is removed in onDetach.
        super.onAttach(context);
        // register receiver for DP change and new cache keys
        IntentFilter filter = new IntentFilter("OnDeliveryPassStateChanged");
        filter.addAction("OnNewCacheKeysReceived");
        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onDetach() {
        // unregister receiver for DP change
        LocalBroadcastManager.getInstance(getContext()).
                unregisterReceiver(mBroadcastReceiver);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In mode 100 with an API client, indexing starts here and is ended and disconnected in
        // onDestroy.
        if (mMode == 100 && mGoogleApiClient != null) {
            // connect the API client
            mGoogleApiClient.connect();
            // Call the App Indexing API start method with action object.
            final Action action = getAction();
            AppIndex.AppIndexApi.start(mGoogleApiClient, action);
        }
    }

    @Override
    public void onDestroy() {
        if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
            Log.i(TAG, "onDestroy: cleaning up adapter.");
        }
        // The adapter is shut down and cleaned up, but the field keeps its reference.
        setRefineButtonVisible(false);
        if (mListAdapter != null) {
            mListAdapter.shutDown();
            mListAdapter.cleanUp();
        }

        if (mMode == 100 && mGoogleApiClient != null) {
            final Action viewAction = getAction();
            // Call the App Indexing API end method with the client object and Action.
            AppIndex.AppIndexApi.end(mGoogleApiClient, viewAction);

            // disconnect from the services
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the click time lets the first click after returning always be handled.
        lastClickedTime = 0;

        // Resumes the existing adapter or builds a new one, so a list dropped by reload while
        // hidden is rebuilt here.
        onRestart();
        clearAddItemBar();
    }

    @Override
    public void onStop() {
        // Stops the adapter and hides the refine button, which may be the activity's shared
        // breadcrumb button.
        if (mListAdapter != null) mListAdapter.onStop();
        setRefineButtonVisible(false);
        super.onStop();
    }


    private void onRestart() {
        // With no adapter, initListView builds one and loads the first page. The footer and icon
        // are then refreshed for either path.
        if (mListAdapter != null) {
            mListAdapter.onStart();
        } else {
            initListView();
        }
        setOptionsFooterVisible(mOptionsFooterIsVisible);

        updateRefineButtonState();
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open add-item bar, and the superclass handles it only when no bar
        // was showing.
        return mListAdapter != null && mListAdapter.clearAddItemBarIfShowing() || super.onBackPressed();
    }

    private void finishInitialItemsLoaded() {
        // Settles the loading state after the first load. It shows the list or the empty state,
        // updates recent-search notes in mode 100, and refreshes the multisave header.
        RecentSearchDB db = new RecentSearchDB(mContext, "recent_product_searches");

        showLoadingView(false);
        // update search terms and visibility
        if (mListAdapter != null && mListAdapter.getItemsCount() > 0) {
            setNoItemsTextVisible(false, null);
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // we have reached the end of the results, update the search terms.
            if (mListAdapter.hasReachedEnd() && mMode == 100 && getSearchType() == 1) {
                // if it's a barcode scan, update the search terms that returned products
                if (mSearchData != null && mSearchData.isBarcodeScanSearch()) {
                    final Set<String> validSearches = new HashSet<>();
                    // loop through all the search items and the barcodes which have no results, are deleted.
                    for (int i = 0; i < mListAdapter.getItemsCount(); ++i) {
                        ShelfListItem listItem = mListAdapter.getItem(i);
                        // A barcode is kept when some item with an image is of type 12 and its
                        // query equals that barcode, and the barcode's note becomes that item's
                        // title. For example, with barcodes A and B and a match only for A, A gets
                        // a note and B is deleted.
                        if (listItem != null && !TextUtils.isEmpty(listItem.imageURL)) {
                            for (String barcodeQuery : mSearchData.barcodes) {
                                if (listItem.type == 12 && listItem.query != null && listItem.query.equals(barcodeQuery)) {
                                    db.setNote(barcodeQuery, listItem.title);
                                    validSearches.add(barcodeQuery);
                                    break;
                                }
                            }
                        }
                    }
                    // delete invalid searches.
                    for (String barcodeQuery : mSearchData.barcodes) {
                        if (!validSearches.contains(barcodeQuery)) {
                            db.deleteRecentSearch(barcodeQuery);
                        }
                    }
                } else if (!TextUtils.isEmpty(getSearchQuery())) {
                    // update the note of the search term
                    final ShelfListItem item = mListAdapter.getItem(0);
                    if (item != null) {
                        db.setNote(getSearchQuery(), item.title);
                    }
                }
            }
            // show the refine options
            setOptionsFooterVisible(true);
        } else {
            // An empty result for a barcode search removes every scanned code from recent
            // searches.
            if (mMode == 100 && mSearchData != null &&
                    mSearchData.isBarcodeScanSearch()) {
                // a scanned code was not found.
                for (String barcodeStr : mSearchData.barcodes) {
                    db.deleteRecentSearch(barcodeStr);
                }
            }
            setNoItemsTextVisible(true, null);
            // if the filter was used and facets are available, keep the refine options
            if (mActiveFilters == null || mCurrentFacets == null || mCurrentFacets.length == 0) {
                setOptionsFooterVisible(false);
            }
        }
        updateMissedMultisavesHeader();
    }

    private String getDefaultSearchType() {
        // Reads the auto-suggest flag from shared preferences.
        return SharedPreferencesUtil.INSTANCE.getSearchAutoSuggestEnabledFlag(mContext) ? SERACH_TYPE_AUTOSUGGEST : SERACH_TYPE_TYPEAHEAD;
    }

    /**
     * Removes earlier observers for the view's lifecycle owner before observing again, so repeated
     * initListView calls do not add duplicates. It needs a view because that owner belongs to the
     * view lifecycle.
     */
    private void setCXOCartListener() {
        // update the missed header if cart is modified.
        final View view = getView();
        if (view == null) return;
        CartManager.Companion.getInstance().getUpdatedCart().removeObservers(getViewLifecycleOwner());
        CartManager.Companion.getInstance().getUpdatedCart().observe(getViewLifecycleOwner(), cart -> {
            updateMissedMultisavesHeader();
            // Shopping lists skip the full refresh, and other lists redraw every cell after each
            // cart change.
            if (!isShoppingList() && mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
        });
    }

    public ViewInterface.CartUpdateListener getCartUpdateListener() {
        return mCartUpdateListener;
    }

    /**
     * Called by the adapter on a cart update. It fetches next terms once, until a term click
     * re-arms fetchNextTerms.
     */
    private final ViewInterface.CartUpdateListener mCartUpdateListener = () -> {

        if (fetchNextTerms) {
            getNextSearchItems();
            fetchNextTerms = false;
        }

    };

    /**
     * Fills section 1 of the related adapter with up to 8 next terms for the current search text,
     * or for an empty term with no search data, and sets the shared search type to "Related".
     */
    private void getNextSearchItems() {
        String term;
        if (mSearchData != null) {
            term = mSearchData.getSearchText().toString();
        } else {
            term = "";
        }
        String searchString = term;
        AsdaSearchCore.INSTANCE.getRepository().getNextSearchItems(term, terms -> {
            if (terms instanceof NextTerms.Success) {
                SearchInfo.INSTANCE.setSearchType("Related");
                // show at most 8 next terms
                final int nextCount = Math.min(8, ((NextTerms.Success) terms).getNextSearchResponse().getSearchTermDTOList().size());
                // For example, 3 returned terms show all 3, and 20 show the first 8.
                relatedSearchAdapter.swapData(1, ((NextTerms.Success) terms).getNextSearchResponse().getSearchTermDTOList().subList(0, nextCount));

                relatedSearchAdapter.setOnItemClick((autoSuggestText, section, position) -> {
                    SearchInfo.INSTANCE.setPreviousSearchTerm(searchString);
                    SearchInfo.INSTANCE.setSearchType(viewModel.getSearchType(position));
                    onSearchRequested(new AsdaSearchData(autoSuggestText, SearchData.SearchType.SEARCH_TYPE_EXACT, null, 0));
                    viewModel.sendClickAnalytics(searchString, autoSuggestText, section, position);
                    fetchNextTerms = true;
                    return Unit.INSTANCE;
                });

                viewModel.sendImpressionAnalytics(searchString, ((NextTerms.Success) terms).getNextSearchResponse().getSearchTermDTOList(), "Related");
                relatedRecyclerView.setVisibility(View.VISIBLE);
            } else {
                relatedRecyclerView.setVisibility(View.GONE);
            }
            return Unit.INSTANCE;
        });
    }

    private void updateMissedMultisavesHeader() {
        // Does nothing unless the mode 105 header was created in initListView.
        if (mMissedMultisaveHeader == null) {
            return;
        }
        mPromotion.getPromotionId();
        // update the missed items label
        ShelfListAdapter.updateMissedCountView(mContext, mMissedMultisaveHeader.findViewById(R.id.add_more_multisave_items),
                -3, false, true);

        // hide "offer is utilized"
        View offerIsUtilized = mMissedMultisaveHeader.findViewById(R.id.offer_is_utilized);
        // The utilized label is always hidden here, so the divider below depends only on the
        // visibility that updateMissedCountView gave the add-more label.
        offerIsUtilized.setVisibility(View.GONE);

        View addMoreItems = mMissedMultisaveHeader.findViewById(R.id.add_more_multisave_items);
        boolean shouldDividerBeVisible = offerIsUtilized.getVisibility() == View.VISIBLE ||
                addMoreItems.getVisibility() == View.VISIBLE;
        View divider = mMissedMultisaveHeader.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(shouldDividerBeVisible ? View.VISIBLE
                    : View.GONE);
        }
        thisOfferWasUnderutilized |= false;
    }

    /**
     * Clears and drops the adapter and removes its initial-load listener so it no longer calls
     * back into this fragment. The list is rebuilt right away only when visible. Otherwise the
     * next onStart's onRestart builds it.
     */
    private void reload() {
        if (mRetryButton != null)
            mRetryButton.setVisibility(View.GONE);
        if (mEmptyView != null)
            mEmptyView.setVisibility(View.GONE);

        if (mListAdapter != null) {
            mListAdapter.clear();
            mListAdapter.setOnInitialItemsLoadedListener(null);
            mListAdapter = null;
        }

        if (isVisible()) {
            initListView();
        }
    }


}
