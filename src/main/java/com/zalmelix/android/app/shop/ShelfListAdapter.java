package com.zalmelix.android.app.shop;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.adbanner.AdBannerManager;
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdUtils;
import com.zalmelix.android.admonetization.view.SbaFirstItemViewHolder;
import com.zalmelix.android.admonetization.view.SbaLastItemViewHolder;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo;
import com.zalmelix.android.analytics.info.FavoritesInfo;
import com.zalmelix.android.app.direct.view.ReviewViewUtils;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.constants.module.ApplicationComponent;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.view.BannerViewHolder;
import com.zalmelix.android.app.shop.view.CXOHelper;
import com.zalmelix.android.app.shop.view.MerchandisingHandler;
import com.zalmelix.android.app.shop.view.ShelfListAdapterCommons;
import com.zalmelix.android.app.shoppinglists.ShoppingListActivity;
import com.zalmelix.android.app.shoppinglists.ShoppingListManager;
import com.zalmelix.android.app.shoppinglists.view.ShoppingListShopContext;
import com.zalmelix.android.base.core.AsdaBaseUtils;
import com.zalmelix.android.base.core.view.QuantityPopupController;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.products.ui.product.view.ButtonExtraStates;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.core.view.ui.ItemQuantityController;
import com.zalmelix.android.base.core.view.ui.ViewExtensionsKt;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.base.interfaces.IProductManager;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.designlibrary.view.sdrs.AsdaSDRSView;
import com.zalmelix.android.favourites.features.shoppinglists.view.ManagingShoppingListActivity;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.products.ui.AsdaProductsConfig;
import com.zalmelix.android.products.ui.product.view.ShelfOnQuantityAppliedCallback;
import com.zalmelix.android.products.ui.promos.view.AsdaMeatStickerView;
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView;
import com.zalmelix.android.products.ui.utils.ProductUtils;
import com.zalmelix.android.recipes.RecipesManager;
import com.zalmelix.android.recipes.view.activities.RecipeDetailsActivity;
import com.zalmelix.android.restapi.app.product.model.SearchInfoModel;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.Callback;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.Iconography;
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.ViewListResponse;
import com.zalmelix.android.restapi.service.data.recipes.ItemRecipeInfo;
import com.zalmelix.android.restapi.utils.RestApiUtil;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.restapi.utils.StringExtensionsKt;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.FavoritesManager;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtils;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.ResourceObserver;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import javax.inject.Inject;

/**
 * Adapter for the shelf list RecyclerView.
 * Loaded data is passed in with the setViewListResponse() method.
 */
public class ShelfListAdapter extends HeaderRecyclerViewAdapter {

    /**
     * Values of ShelfListItem.progressState. Any state other than idle makes setupAddButton show
     * the loading indicator in place of the add button. Deleting is set for a zero quantity or a
     * row removal, updating for any other quantity change, and the cart callbacks put the row back
     * to idle.
     */
    static final int PROGRESS_IDLE = 0;
    private static final int PROGRESS_DELETING = 1;
    private static final int PROGRESS_UPDATING = 2;
    private static final long ID_HEADER = -10L;
    private static final long ID_FOOTER = -2L;
    /**
     * Values for mLoadingMode. Paging loads one page at a time as the user scrolls.
     * LOAD_MODE_LOAD_ALL_HIDDEN makes setViewListResponse request the next page straight away
     * until the end is reached; setSort switches to it before a sort that needs every item.
     */
    private static final int LOAD_MODE_PAGING = 0;
    private final static String SCREEN_NAME = "Shelf";
    private static final String HOOKLOGIC_EVENT_PARAM = "Hooklogic";
    private static final String PAGE_CONTAIN = "Top Offers";
    private static final String TAG = "ShelfListAdapter";
    private static final String EXTRA_ITEM = "item";
    /**
     * Injected by init through the application component, so it is null until init has run. The
     * add button, quantity changes, delete and favourites all branch on its isShoppingList flag.
     */
    @Inject
    ShopContext mShopContext;
    /**
     * Sponsored-brand banners. Binding and the sponsored click code read this list at the same
     * index as the row's item, so the two lists line up only while they stay in step. The banner
     * constructor replaces it with the caller's list.
     */
    public List<Merchandising.Banner> mSbaBanners = new ArrayList<>();
    /**
     * Filled on the first call to getApplicationComponent and then shared by every adapter
     * instance.
     */
    public static ApplicationComponent mApplicationComponent;
    /** The resource ID representing the layout for each list item. */
    private final int mListItemLayoutId;

    // Shows that the entire list is shown including hidden items
    private static final int LOAD_MODE_LOAD_ALL_HIDDEN = 2;

    /**
     * When set, getQtyToDisplay shows weighted items as a rounded whole number with a kilogram
     * suffix instead of the raw qty string.
     */
    private boolean mDecorateQuantity;

    /**
     * Receives the error code and response passed to handleErrorResponse, after the adapter has
     * already marked the end of items and refreshed.
     */
    public interface OnErrorListener {
        void onLoadFailed(Integer errorCode, ViewListResponse shelfResponse);
    }

    /**
     * Backing list for every non-header row; the base positions from translatePositionToBase index
     * into it. Several methods replace this reference instead of editing it in place, so other
     * code must not keep a reference to it.
     */
    private ArrayList<ShelfListItem> mShelfListItems = new ArrayList<>();

    /** True if we are currently loading a new set of items. */
    private boolean mLoadingItems;
    /**
     * The last loading row inflated by onCreateViewHolder for view type 1.
     */
    private View mLoadingEntry;
    /**
     * Fixed at construction: 1 for a single shelf, 2 for several shelf ids loaded one after
     * another. The constructors that take a ready list set 3 and the cart constructor sets 4.
     * setSort, setSpecialOffers, setViewListResponse and the add button code branch on it.
     */
    private final int mMode;
    /** True if all items have already been loaded and there is no need to query any further. */
    private boolean mReachedEndOfItems;

    /**
     * Last value given to updateDepartmentNamesItems or setCartItems; reused when items are added,
     * inserted or re-sorted.
     */
    private boolean mShowDepartmentNames;

    /** Current page in search results */
    private int mCurrentPage = 0;

    /**
     * Only reported to analytics, inside the SearchInfoModel built by applySelectedQuantity.
     */
    private String previousSearchTerm = "";

    /**
     * When true, items without promotion info are dropped as they are converted from loaded pages
     * or ShelfItem arrays.
     */
    private boolean mSpecialOffers;

    /**
     * True for the card layouts. Card rows keep their space with INVISIBLE where list rows use
     * GONE, and list rows blank the price of unavailable items and show the unavailable overlay.
     */
    private final boolean mUsesCardItems;

    /**
     * Only the first constructor sets this; department headers then use the custom layout, which
     * also holds the clothing-returns store link.
     */
    private final boolean mUseCustomHeader;

    /**
     * Passed as the attribution source to applyQuantityChange for every change that is not an
     * increase on a sponsored item.
     */
    private String mSpotlightTitle;

    private String searchType = "";

    private OnErrorListener mOnErrorListener;

    // Handler for updating the UI from the worker thread
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Visibility that setText gives a TextView whose text is empty. INVISIBLE by default so empty
     * fields still take their space; setupAddButton also uses it for the unavailable overlay when
     * the overlay is not shown.
     */
    @Utils.Visibility
    private int mEmptyTextVisibility = View.INVISIBLE;

    /**
     * When true, populatePromotion shows the offer info bar with the multisave count; otherwise it
     * hides the bar.
     */
    private boolean mShowOfferInfoBar = false;

    /**
     * Created on the first onCreateViewHolder call from the context's layout inflater service.
     */
    private LayoutInflater mInflater;

    /**
     * Category string passed to banner tracking and to the shop context when a quantity changes;
     * set by setCategoryMerchandising.
     */
    private String mCategoryMerchandising;

    /**
     * Icon data for promotion icons, fetched on first need in setupAddButton. When the fetch
     * completes, mIconographyCallback stores it and refreshes the whole list.
     */
    private Iconography mIconography;

    /**
     * Holders for views built by getView for the sticky header. Keys are weak, so a dropped header
     * view does not keep its holder alive.
     */
    private final WeakHashMap<View, RecyclerView.ViewHolder> mViewHolders = new WeakHashMap<>();

    /**
     * Per-view runnables handed, together with mHandler, to the icon loader in
     * ShelfListAdapterCommons; weak keys let recycled or dropped views be collected.
     */
    private final WeakHashMap<View, Runnable> mHideIconographyOverlayCallbacks = new WeakHashMap<>();

    /**
     * Told when a fresh load starts and when the first usable result is in.
     */
    public interface OnInitialItemsLoadedListener {

        /**
         * Called by setViewListResponse after the first page arrives (in load-all mode, after the
         * last page), and by setSort with a null response and false when the list returns to
         * paging.
         */
        void onInitialItemsLoaded(ViewListResponse shelf, boolean hasCategoryItemFeature);

        /**
         * Called whenever a load from page one starts: after a reset, a filter or special-offer
         * change, or a return to the default sort.
         */
        void onLoadingStarted();

    }

    private OnInitialItemsLoadedListener mOnInitialItemsLoadedListener;

    /**
     * Used for resources, dialogs, preferences and activity starts; set in init, which runs inside
     * every constructor.
     */
    private Context mContext;

    /**
     * Optional hook run last when a product or sponsored row is bound, after all built-in binding,
     * so it can override what the adapter set.
     */
    private ViewInterface.ItemProcessor mItemProcessor;


    /**
     * Holder for static merchandising banners; getMerchandisingViewHolder gives its image view the
     * holder as tag and the shared click listener.
     */
    public static class MerchandisingViewHolder extends BaseViewHolder {

        public final ImageView imageView;

        public MerchandisingViewHolder(View view, int type) {
            super(view, type);
            imageView = (ImageView) com.zalmelix.android.utils.view.ViewUtil.findViewById(view, R.id.merchandising_view);
        }
    }

    /**
     * Receives taps on a product's title or image, the details button of bundles, and
     * shop-alternatives taps when no similar-listener is set; also handed to every
     * BannerViewHolder.
     */
    private ViewInterface.OnShelfItemClickListener mOnItemClickListener;

    private ViewInterface.OnQuantityChangedListener mOnQuantityChangedListener;

    /**
     * When set, shop-alternatives taps go here instead of opening the item.
     */
    private ViewInterface.OnShopSimilarClickListener mOnShopSimilarListener;

    /**
     * Called by the see-more row's button.
     */
    private ViewInterface.OnShopPrimaryShelfClickListener mOnShopPrimaryShelfListener;

    /**
     * Receives the tapped PromotionInfo and a flag that is true only when the tap came from the
     * add-more-multisave label.
     */
    private ViewInterface.OnPromotionClickListener mOnPromotionClickListener;

    /**
     * Set by init to close any open quantity popup; notifyConfigChange forwards configuration
     * changes to it.
     */
    private ViewInterface.ConfigurationChangeListener mConfigurationChangeListener;

    /**
     * Fetches a page when loadMoreEntriesAsync runs. It must answer through setViewListResponse or
     * handleErrorResponse, which are the only places that clear the loading flag.
     */
    private ViewInterface.LoadItemsCallback mLoadItemsCallback;

    /**
     * Built by setItemsView; gives updateStickyHeader and the post-load check the visible range.
     */
    private ViewInterface.ListStateProvider mListStateProvider;

    /**
     * Header view currently attached to mListViewContainer as the sticky header, or null.
     */
    private View mCurrentStickyHeaderView;

    /**
     * Container the sticky header is added to and removed from; set by setupStickyViews.
     */
    private ViewGroup mListViewContainer;

    private ViewListResponse.Facet[] mActiveFilters;

    /**
     * Passed to applyQuantityChange with every quantity change.
     */
    private String mBannerCampaignId;

    /** Index of mCurrentShelfId in mShelfIds. */
    private int mCurrentShelfIdIndex;

    /**
     * Read from shared preferences in init. Review counts above it are shown capped by
     * getReviewCountString; zero or less turns the cap off.
     */
    private int mReviewCountDisplayLimit;

    /**
     * Selects the quantity popup in onAddButtonClick: 1 shows it with the controller's default
     * zero handling, 2 shows it with zero disallowed, and any other value shows no popup at all.
     */
    private int listType = 1;

    /**
     * Search term and result count are only used for the analytics SearchInfoModel.
     */
    private String mSearchTerm = null;
    /**
     * Page name sent with cart analytics; set by setPageName.
     */
    private String mPageName = null;
    private String mSearchResultsCount = null;
    /**
     * True until the first quantity change made through this adapter; sent with the cart analytics
     * and then cleared.
     */
    private boolean firstCartAdd = true;
    /**
     * Not read or written anywhere in this class's methods.
     */
    private String mItemPosition = null;
    /**
     * Written by getItemViewType for the row it was asked about and read by onCreateViewHolder for
     * types 9 and 10. It is false when the row's banner has tracking information, which selects
     * the ad layout, so creation depends on the type query that came just before it.
     */
    private boolean xmBanner = true;
    /**
     * Set by addMerchandisingItem when a filler row follows the banner; onCreateViewHolder then
     * centres the ad banner across the screen width.
     */
    private boolean fillerItem = false;
    /**
     * Finds the cart entry for a shelf item; used for the add-button label, the popup's starting
     * state and the quantity already in the cart.
     */
    private CXOHelper mCXOHelper = new CXOHelper();

    //for ad monetizations
    BannerViewHolder mBannerViewHolder;
    /**
     * Guards register and unregister so onStart, onStop and shutDown can run in any order without
     * a double registration.
     */
    private boolean mIsObserverRegistered = false;

    private boolean mItemsEnabled = true;

    /**
     * Holds the shopping-list removal subscriptions. manageDisposal clears it rather than
     * disposing it, so it can still take new subscriptions afterwards.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Receives taps on merchandising images and sponsored-brand tiles; also handed to every
     * BannerViewHolder.
     */
    private ViewInterface.OnMerchandisingClickListener mOnMerchandisingClickListener;

    /**
     * Told once a quantity change lands on an item that had no quantity before.
     */
    private ViewInterface.CartUpdateListener cartUpdateListener;

    /**
     * Set only by the promotion constructor. Page conversion passes mPromotion == null as the
     * second ShelfListItem constructor argument, so its presence changes how loaded items are
     * built.
     */
    private PromotionInfo mPromotion;

    /**
     * Copy of the unsorted items. setSort in mode 3 goes back to it for sort 0, and
     * addMerchandisingItem updates it only while it has the same size as the live list.
     */
    private ArrayList<ShelfListItem> mOriginalSortOrder;

    /**
     * 0 keeps the loaded order. applySort knows 1 for price ascending, 2 for price descending, 3
     * for favourites first and 4 for department order; 4 also forces department headers on.
     */
    private int mActiveSort;

    /** List of shelf IDs for the BY_SHELF_MULTI mode. */
    private String[] mShelfIds;
    /**
     * Names match mShelfIds by index; a missing or short array gives null names.
     */
    private String[] mShelfNames;
    /**
     * Shelf id to load next in mode 2; also used as the primary shelf for shop-alternatives taps
     * on items that lack one.
     */
    private String mCurrentShelfId;
    /**
     * Shown as a header row before the first page of each shelf in mode 2.
     */
    private String mCurrentShelfName;

    /**
     * Position of the department header currently shown sticky, or -1 when none is shown.
     */
    private int mCurrentHeaderIndex = -1;

    /**
     * Add and remove calls on the sticky container, run in order on the main thread by
     * mProcessPendingViewActions.
     */
    private final LinkedList<Runnable> mPendingViewActions = new LinkedList<>();

    /**
     * Drains the queue front to back, so a remove queued before an add always runs first. If an
     * action throws, the exception is logged and the remaining actions stay queued until the next
     * post.
     */
    private final Runnable mProcessPendingViewActions = () -> {
        try {
            while (!mPendingViewActions.isEmpty()) {
                Runnable runnable = mPendingViewActions.removeFirst();
                runnable.run();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    };

    /**
     * The refresh is posted to the main-thread handler, so the callback may arrive on any thread.
     */
    private final Callback<Iconography> mIconographyCallback = new Callback<Iconography>() {
        @Override
        protected void onFinished(Iconography iconography) {
            mIconography = iconography;
            mHandler.post(() -> ShelfListAdapter.this.notifyDataSetChanged());
        }
    };

    /**
     * On any full data change the sticky header may point at a stale position. The view is queued
     * for removal and the index reset, and the rebuild is posted so it runs after the list has
     * taken in the new data. Only active between onStart and onStop.
     */
    private final RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (mCurrentHeaderIndex != -1) {
                removeView(mListViewContainer, mCurrentStickyHeaderView);

                mCurrentStickyHeaderView = null;
                mCurrentHeaderIndex = -1;

                mHandler.post(() -> {
                    if (mListStateProvider != null) {
                        updateStickyHeader(mListStateProvider.getFirstVisiblePosition());
                    }
                });
            }
        }
    };


    /**
     * Shared click handler for row parts. Each view's tag is its ViewHolder, set in
     * setupShelfItemListeners, getMerchandisingViewHolder or wireListeners, and the row's item is
     * found from the holder's adapter position. Positions outside the item list, such as the
     * loading row, give null and the tap is ignored.
     */
    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
            final ShelfListItem shelfListItem = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));

            if (shelfListItem != null) {
                switch (v.getId()) {
                    // A normal tap; the long-press path passes true instead, which forces the
                    // quantity popup.
                    case R.id.add_button_cart:
                        onAddButtonClick((ShelfItemViewHolder) viewHolder, shelfListItem, false, v);
                        break;
                    case R.id.shelf_item_title:
                    case R.id.shelf_product_image:
                        // A native banner click event is sent only when an item click listener is
                        // present.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onShelfItemClicked(shelfListItem, viewHolder);


                            final AdTrackingServiceQuery adTrackingServiceQuery = new AdTrackingServiceQuery();
                            adTrackingServiceQuery.bannerNativeEvent(shelfListItem, mCategoryMerchandising, "fp");
                        }
                        // type 20 marks a sponsored brand item
                        if (shelfListItem.type == 20 &&
                                mSbaBanners.size() > translatePositionToBase(viewHolder.getAdapterPosition())) {
                            // The banner click is reported for the banner at the row's own index
                            // in mSbaBanners.
                            final AdTrackingServiceQuery adTrackingServiceQuery = new AdTrackingServiceQuery();
                            Merchandising.Banner sbaBanner =
                                    mSbaBanners.get(translatePositionToBase(viewHolder.getAdapterPosition()));
                            adTrackingServiceQuery.sendBannerClickEvent(sbaBanner);
                        }
                        // Sponsored items also report their click URL.
                        if (shelfListItem.isSponsoredItem && shelfListItem.clickUrl != null) {
                            AsdaServiceFactory.get().sendClickEvent(shelfListItem.clickUrl);
                        }
                        break;

                    case R.id.cart_item_recipe_info:
                        showAssociatedRecipesDialog(shelfListItem);
                        break;

                    // Merchandising rows pass their banner and image view so the listener can use
                    // the image.
                    case R.id.merchandising_view:
                        if (mOnMerchandisingClickListener != null) {
                            mOnMerchandisingClickListener
                                    .onMerchandisingClicked(shelfListItem.banner, ((MerchandisingViewHolder) viewHolder).imageView);
                        }
                        break;

                    case R.id.confirm_delete_button:
                        // The delete button may still get taps while hidden; only a visible button
                        // deletes.
                        if (v.getVisibility() == View.VISIBLE) {
                            deleteItem(shelfListItem);
                        }
                        break;
                    // Link in the custom clothing department header; opens the store locator
                    // address kept in shared preferences.
                    case R.id.tv_find_nearest_store:
                        ViewUtil.openWebPage(SharedPreferencesUtil.INSTANCE.getStoreLocatorUrl(mContext), mContext, ShelfListAdapter.TAG);
                        break;
                }
            }
        }
    };

    /**
     * Only the add button reacts. Returning false for other views, or for logged-out users, lets
     * the platform treat the press as unhandled.
     */
    private final View.OnLongClickListener mItemLongClickListener = (v) -> {
        final RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
        final ShelfListItem shelfListItem = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));
        if (shelfListItem != null) {
            switch (v.getId()) {
                case R.id.add_button_cart:
                    return onAddButtonLongClick((ShelfItemViewHolder) viewHolder, shelfListItem, v);
            }
        }
        return false;
    };

    /**
     * Click handler for the first and last sponsored-brand tiles. The banner is looked up with the
     * holder's adapter position as given, and positions at or past the end of mSbaBanners are
     * ignored.
     */
    private final View.OnClickListener mSbaItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final BaseViewHolder viewHolder = (BaseViewHolder) v.getTag();
            Merchandising.Banner sbaBanner = null;
            if (viewHolder.getAdapterPosition() < mSbaBanners.size()) {
                sbaBanner =
                        mSbaBanners.get(viewHolder.getAdapterPosition());
            } else {
                return;
            }
            switch (v.getId()) {
                case R.id.sba_shop_the_brand_image:
                case R.id.sba_shop_the_brand:
                case R.id.sba_shop_all_button:

                    // Both holder kinds expose the banner image; only the branch matching the
                    // holder's class fires.
                    if (mOnMerchandisingClickListener != null && viewHolder instanceof SbaFirstItemViewHolder) {
                        mOnMerchandisingClickListener
                                .onMerchandisingClicked(sbaBanner, ((SbaFirstItemViewHolder) viewHolder).getSbaImageView());
                    }
                    if (mOnMerchandisingClickListener != null && viewHolder instanceof SbaLastItemViewHolder) {
                        mOnMerchandisingClickListener
                                .onMerchandisingClicked(sbaBanner, ((SbaLastItemViewHolder) viewHolder).getSbaImageView());
                    }
                    break;
            }
        }
    };
    private int mLoadingMode;

    private boolean mShutDown;

    private OnItemCheckListener mOnItemCheckListener;

    public interface OnItemCheckListener {

        void onItemCheck(String itemName, boolean isChecked);

    }


    //Handles the callback event of favorites status change.
    private final NetworkCallback<FavoritesUpdateResponse> mFavToggleResponseListener = new NetworkCallback<FavoritesUpdateResponse>() {
        @Override
        public void onSuccess(FavoritesUpdateResponse favoritesUpdateResponse) {
        }

        @Override
        public void onFailure(Integer errorCode, FavoritesUpdateResponse networkError) {
            // Code 90002 shows the connectivity error dialog; any other code, or a null one, shows
            // the generic error. Success needs no action because updateFavoriteIndicator has
            // already refreshed the row.
            if (errorCode != null && errorCode == 90002) {
                DialogHelper.displayErrorDialog(R.string.connectivity_error, mContext, ShelfListAdapter.SCREEN_NAME);
            } else {
                DialogHelper.displayErrorDialog(R.string.oops_error, mContext, ShelfListAdapter.SCREEN_NAME);
            }
        }
    };

    /**
     * For a caller-chosen layout with the custom department header. Items arrive later through
     * setShelfListItems or addShelfListItems, and the end flag is set so there is no loading row
     * and no paging.
     */
    public ShelfListAdapter(Context context, int listItemLayoutId, boolean specialOffers, boolean showDepartmentNames) {
        init(context, specialOffers);
        mUsesCardItems = false;
        mUseCustomHeader = true;
        mListItemLayoutId = listItemLayoutId;
        mMode = 3;
        mShowDepartmentNames = showDepartmentNames;
        mReachedEndOfItems = true;
    }

    /**
     * Card grid for a single promotion. mReachedEndOfItems stays false, so a loading row shows and
     * paging runs until the first response.
     */
    public ShelfListAdapter(Context context, PromotionInfo promotion, boolean integrationFlag) {
        init(context, integrationFlag);
        mUsesCardItems = true;
        mUseCustomHeader = false;
        mListItemLayoutId = R.layout.shelf_list_card;
        mMode = 1;
        mPromotion = promotion;
    }

    /**
     * Keeps the caller's list itself as the backing list, so later edits show up in both; only the
     * original-order snapshot is a copy. Card layout detection covers the vertical and horizontal
     * card.
     */
    public ShelfListAdapter(Context context, ArrayList<ShelfListItem> items, int listItemLayout, boolean integrationFlag) {
        init(context, integrationFlag);
        mUsesCardItems = listItemLayout == R.layout.shelf_list_card || listItemLayout == R.layout.shelf_list_card_horizontal;
        mUseCustomHeader = false;
        mShelfListItems = items;
        mListItemLayoutId = listItemLayout;
        mMode = 3;
        mOriginalSortOrder = new ArrayList<>(items);
        mReachedEndOfItems = true;
    }

	/**
	 * init must run first because setCartItems reads mContext for the unavailable section title.
	 * The end flag is set afterwards so the cart shows no loading row.
	 */
	public ShelfListAdapter(Context context, ArrayList<Cart.CartItem> cart, boolean showDepartmentNames) {
		init(context, false);
		mUsesCardItems = false;
		mUseCustomHeader = false;
		mListItemLayoutId = R.layout.cart_list_item;
		mMode = 4;
		mShowDepartmentNames = showDepartmentNames;
		setCartItems(cart,showDepartmentNames);
		mReachedEndOfItems = true;
	}

	/**
	 * Only banners that carry a product become rows, but mSbaBanners keeps every banner. Binding
	 * and clicks read mSbaBanners at the row's index, so the two line up only when every banner
	 * has an item.
	 */
	public ShelfListAdapter(Context context, List<Merchandising.Banner> sbaBanners, int listItemLayoutId,
			ViewInterface.OnMerchandisingClickListener onMerchandisingClickListener) {
		init(context, false);
		mUseCustomHeader = false;
		mUsesCardItems = false;
		mSbaBanners = sbaBanners;
		// Only banners carrying a product become list items
		ArrayList<ShelfListItem> items = new ArrayList<>();
		for (Merchandising.Banner banner : sbaBanners) {
			if (banner.bannerItem != null) {
				items.add(banner.bannerItem);
			}
		}
		mShelfListItems = items;
		mListItemLayoutId = listItemLayoutId;
		mOnMerchandisingClickListener = onMerchandisingClickListener;
		mMode = 3;
		mReachedEndOfItems = true;
	}

    /**
     * Paged single-shelf card grid; items arrive through setViewListResponse.
     */
    public ShelfListAdapter(Context context, boolean specialOffers) {
        init(context, specialOffers);
        mUsesCardItems = true;
        mUseCustomHeader = false;
        mListItemLayoutId = R.layout.shelf_list_card;
        mMode = 1;
    }

    /**
     * Paged card grid with a caller-chosen mode; the previous search term and search type are only
     * sent with cart analytics.
     */
    public ShelfListAdapter(Context context, boolean specialOffers, int mode, ViewInterface.OnMerchandisingClickListener onMerchandisingClickListener, String previousSearchTerm, String searchType) {
        init(context, specialOffers);
        mUsesCardItems = true;
        mUseCustomHeader = false;
        mListItemLayoutId = R.layout.shelf_list_card;
        mMode = mode;
        mActiveSort = 0;
        mOnMerchandisingClickListener = onMerchandisingClickListener;
        this.previousSearchTerm = previousSearchTerm;
        this.searchType = searchType;
    }

	/**
	 * Single-shelf card grid that also forwards attachment to the given banner holder in
	 * onAttachedToRecyclerView.
	 */
	public ShelfListAdapter(Context context, boolean specialOffers, BannerViewHolder bannerViewHolder) {
		init(context, specialOffers);
		mUsesCardItems = true;
		mUseCustomHeader = false;
		mListItemLayoutId = R.layout.shelf_list_card;
		// single shelf
		mMode = 1;
		this.mBannerViewHolder = bannerViewHolder;
	}

	/**
	 * shelfIds must hold at least one id, since the first is read at once. Two or more ids select
	 * mode 2, where setViewListResponse moves through the ids in order; on tablets the horizontal
	 * card is used when asked for.
	 */
	public ShelfListAdapter(Context context, boolean specialOffers, String[] shelfIds, String[] shelfNames, boolean horizontal) {
		init(context, specialOffers);
		mUseCustomHeader = false;
		mUsesCardItems = true;
		mListItemLayoutId = RestUtils.isTablet(context) && horizontal ? R.layout.shelf_list_card_horizontal
				: R.layout.shelf_list_card;
		// multiple shelves get the carousel mode, otherwise a single shelf
		mMode = shelfIds.length > 1 ? 2 : 1;
		this.mShelfIds = shelfIds;
		this.mShelfNames = shelfNames;
		mCurrentShelfId = shelfIds[0];
		mCurrentShelfName = shelfNames != null && shelfNames.length > 0 ? shelfNames[0] : null;
	}


    /**
     * Holder for rows of view type 5; binding fills its title with the unfound-barcode text.
     */
    public static class UnfoundBarcodeViewHolder extends BaseViewHolder {
        public final TextView title;

        public UnfoundBarcodeViewHolder(View view, int viewType) {
            super(view, viewType);
            this.title = (TextView) com.zalmelix.android.utils.view.ViewUtil.findViewById(view, R.id.title);
        }
    }

    public void setSearchTerm(String searchTerm) {
        this.mSearchTerm = searchTerm;
    }

    public void setSearchResultsCount(String searchResultsCount) {
        this.mSearchResultsCount = searchResultsCount;
    }

    public void setBannerCampaignId(String bannerCampaignId) {
        this.mBannerCampaignId = bannerCampaignId;
    }

    /**
     * Caches the component in the static field on first use, so every adapter shares it.
     */
    public static ApplicationComponent getApplicationComponent() {
        if (mApplicationComponent == null) {
            mApplicationComponent = AsdaApplication.getComponent();
        }

        return mApplicationComponent;
    }

    /**
     * The banner holder, if any, is told the item count at attach time, headers and loading row
     * included.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mBannerViewHolder != null) {
            mBannerViewHolder.onAttachedToRecyclerView(recyclerView, getItemCount());
        }
    }

    /**
     * Runs setShelfItems before mListItemLayoutId and mMode are assigned. The conversion needs
     * only mSpecialOffers, set by init, and mPromotion, which is null here, and the original-order
     * snapshot is taken from the converted list.
     */
    public ShelfListAdapter(Context context, ShelfItem[] shelfItems, int listItemLayoutId, final boolean specialOffers, int mode) {
        super();
        mUseCustomHeader = false;
        mSbaBanners = new ArrayList<>();
        mShelfListItems = new ArrayList<>();
        mCXOHelper = new CXOHelper();
        mCurrentHeaderIndex = -1;

        mIsObserverRegistered = false;

        init(context, specialOffers);
        mUsesCardItems = listItemLayoutId == R.layout.shelf_list_card || listItemLayoutId == R.layout.shelf_list_card_horizontal;
        setShelfItems(shelfItems);
        mListItemLayoutId = listItemLayoutId;
        mMode = mode;
        mOriginalSortOrder = new ArrayList<>(mShelfListItems);
        mReachedEndOfItems = true;
    }

    /**
     * Called from every constructor. Injection must come first because the row code uses
     * mShopContext.
     */
    private void init(Context context, final boolean specialOffers) {
        mContext = context;
        getApplicationComponent().inject(this);
        mReviewCountDisplayLimit = SharedPreferencesUtil.INSTANCE.getReviewDisplayLimit(context);
        mSpecialOffers = specialOffers;

        // Closes any open quantity popup when notifyConfigChange reports a configuration change.
        this.mConfigurationChangeListener = newConfig -> QuantityPopupController.Companion.dismissQtyPopup();

    }

    public void notifyConfigChange(Configuration configuration) {
        if (mConfigurationChangeListener != null) {
            mConfigurationChangeListener.onConfigurationChange(configuration);
        }
    }

    /**
     * Copies the given list and snapshots it as the original order. Unlike addShelfListItems, this
     * does not rebuild department headers or sort; the list is shown as given and marked complete.
     */
    public void setShelfListItems(ArrayList<ShelfListItem> shelfListItems) {
        cleanUp();
        mShelfListItems = new ArrayList<ShelfListItem>(shelfListItems);
        mOriginalSortOrder = new ArrayList<ShelfListItem>(mShelfListItems);
        mReachedEndOfItems = true;
        notifyDataSetChanged();
    }

    /**
     * Rows owned by this class: the items plus one loading row while more pages remain. Example:
     * 20 items with more to load gives 21; index 20 maps to view type 1.
     */
    public int getCount() {
        int entries = mShelfListItems.size();
        if (!mReachedEndOfItems) {
            entries += 1; // one extra row while the end of the items has not been reached
        }
        return entries;
    }

    @Override
    public int getItemCount() {
        // Adds whatever the header-aware base adapter counts for its own rows.
        return getCount() + super.getItemCount();
    }

    /**
     * returns the real count of items in the shelf, without counting footers, etc
     */
    public int getItemsCount() {
        return this.mShelfListItems.size();
    }

    /**
     * The type stored in the holder at creation chooses the branch. For product rows the call
     * order matters: setupDeleteButton can hide the add button shown by setupAddButton,
     * setupBundleSticker hides the promotion tag and coming-soon label set earlier, and
     * setupComingSoon then sets the coming-soon label again from availability.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 int position) {
        final int basePosition = translatePositionToBase(position);
        int type = ((BaseViewHolder) holder).viewType;

        switch (type) {
            case 2: { // department header
                ShelfListItem shelfListItem = mShelfListItems.get(basePosition);
                String title = shelfListItem.deptName;
                int color;
                // The unavailable section title set by setCartItems is drawn in a different grey
                // from other department headers.
                if (TextUtils.equals(mContext.getString(R.string.unavailable_section_title),
                        title)) {
                    color = ContextCompat.getColor(mContext, R.color.grey_69);
                } else {
                    color = ContextCompat.getColor(mContext,
                            R.color.grey_54);
                }
                if (mUseCustomHeader) {
                    TextView itemHeader = (TextView) com.zalmelix.android.utils.view.ViewUtil.findViewById(holder.itemView, R.id
                            .item_header);
                    // An empty department name falls back to the empty-department string.
                    itemHeader.setText(TextUtils.isEmpty(title) ?
                            mContext.getString(R.string.empty_department_name_subheader) : title);
                    itemHeader.setTextColor(color);

                    View mLinearLayout = com.zalmelix.android.utils.view.ViewUtil.findViewById(holder.itemView, R.id
                            .layout_clothing_return);
                    TextView mTextView = (TextView) mLinearLayout.findViewById(R.id
                            .tv_find_nearest_store);
                    // The store link needs the holder as its tag because mItemClickListener finds
                    // the row through it.
                    mTextView.setTag(holder);
                    mTextView.setOnClickListener(mItemClickListener);

                    // to show layout_clothing_return for only CLOTHING
                    if (!TextUtils.isEmpty(shelfListItem.orderLineItemType) && shelfListItem
                            .orderLineItemType.equalsIgnoreCase("CLOTHING")) {
                        com.zalmelix.android.base.core.view.ui
                                .ViewExtensionsKt.visible(mLinearLayout);
                    } else {
                        com.zalmelix.android.base.core.view.ui
                                .ViewExtensionsKt.gone(mLinearLayout);
                    }
                } else {
                    ((TextView) holder.itemView).setText(TextUtils.isEmpty(title) ?
                            mContext.getString(R.string.empty_department_name_subheader) : title);
                    ((TextView) holder.itemView).setTextColor(color);
                }
            }
            break;

            case 0: { // shelf item
                ShelfListItem shelfListItem = mShelfListItems.get(basePosition);
                ShelfItemViewHolder mBaseViewHolder = ((ShelfItemViewHolder) holder);
                populateFields(mBaseViewHolder, shelfListItem);
                setupAddButton(mBaseViewHolder, shelfListItem, /* addAndOpenAssociatedRecipes */ false);
                setupDeleteButton(mBaseViewHolder, shelfListItem);
                setupBundleSticker(mBaseViewHolder, shelfListItem);
                setupComingSoon(mBaseViewHolder, shelfListItem);
                showSponsoredLabel(mBaseViewHolder, shelfListItem);

                // star product label
                if (mBaseViewHolder.labelStarProduct != null) {
                    // Shown only for star products; hidden otherwise so a recycled row does not
                    // keep the label.
                    if (shelfListItem.isStarProduct) {
                        com.zalmelix.android.base.core.view.ui
                                .ViewExtensionsKt.visible(mBaseViewHolder.labelStarProduct);
                    } else {
                        com.zalmelix.android.base.core.view.ui
                                .ViewExtensionsKt.gone(mBaseViewHolder.labelStarProduct);
                    }
                }

                if (mItemProcessor != null) {
                    mItemProcessor.processListViewItem(holder.itemView, shelfListItem);
                }
            }
            break;
            // Rows of types 6 and 14 are plain TextViews showing the item title, also used as the
            // spoken description.
            case 6:
            case 14: // rows showing only the item title
                ShelfListItem shelfListItemCategoryName = mShelfListItems.get(basePosition);
                TextView tv = (TextView) holder.itemView;
                tv.setText(shelfListItemCategoryName.title);
                tv.setContentDescription(shelfListItemCategoryName.title);
                break;
            case 5: // unfound barcode item
                // The stored title is placed into the unfound-barcode string.
                String title = mShelfListItems.get(basePosition).title;
                ((UnfoundBarcodeViewHolder) holder)
                        .title.setText(mContext.getString(R.string.unfound_barcode_list_item, title));
                break;

            case 9:
            case 10: // merchandising views
                // A banner row goes to the ad view only when the created holder is a
                // BannerViewHolder, which depends on xmBanner at creation time; otherwise the
                // static image is loaded and described from the banner.
                ShelfListItem merchandisingItem = mShelfListItems.get(basePosition);
                if (merchandisingItem != null && merchandisingItem.banner != null
                        && holder instanceof BannerViewHolder) {
                    bindAdMonetizationView(merchandisingItem, holder);
                } else {
                    MerchandisingViewHolder merchandisingViewHolder = ((MerchandisingViewHolder) holder);
                    ImageLoader.INSTANCE.load(mContext, merchandisingViewHolder.imageView,
                            new ImageLoaderRequest.Builder()
                                    .path(merchandisingItem.imageURL)
                                    .build(), null);
                    merchandisingViewHolder.imageView.setContentDescription(new AdUtils().getDescriptionFromBanner(merchandisingItem));
                }
                break;
            case 20: { // sponsored brand item
                // The shown product comes from mSbaBanners at the same index, not from the list
                // item. Every bind sends a view tracking event, so rebinding the row sends it
                // again.
                ShelfItemViewHolder sbaViewHolder = (ShelfItemViewHolder) holder;
                if (mSbaBanners != null && mSbaBanners.size() > basePosition) {
                    Merchandising.Banner banner = mSbaBanners.get(basePosition);
                    if (banner != null && banner.bannerItem != null) {
                        populateFields(sbaViewHolder, banner.bannerItem);
                        setupAddButton(sbaViewHolder, banner.bannerItem, false);
                        setupDeleteButton(sbaViewHolder, banner.bannerItem);
                        setupBundleSticker(sbaViewHolder, banner.bannerItem);
                        new AdTrackingServiceQuery().sendBannerViewEvent(mSbaBanners.get(basePosition).trackingInformation);
                        if (mItemProcessor != null) {
                            mItemProcessor.processListViewItem(holder.itemView, banner.bannerItem);
                        }
                    }
                }
            }
            break;
            case 21: // sponsored brand header
                // When the holder is the first-tile holder and a banner exists, the image is
                // loaded, a view event sent, and the case ends. Otherwise control falls through to
                // the footer case, which only acts for last-tile holders.
                if (holder instanceof SbaFirstItemViewHolder) {
                    if (mSbaBanners != null && mSbaBanners.size() > basePosition) {
                        ((SbaFirstItemViewHolder) holder).loadImage(mSbaBanners.get(basePosition));
                        new AdTrackingServiceQuery().sendBannerViewEvent(mSbaBanners.get(basePosition).trackingInformation);
                        break;
                    }
                }
                // otherwise handled like the sponsored brand footer
            case 22: // sponsored brand footer
                if (holder instanceof SbaLastItemViewHolder) {
                    if (mSbaBanners != null && mSbaBanners.size() > basePosition) {
                        new AdTrackingServiceQuery().sendBannerViewEvent(mSbaBanners.get(basePosition).trackingInformation);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Show or hide the sponsored items label
     *
     * @param holder         view holder
     * @param shelfListItem  shelf list items
     */
    private void showSponsoredLabel(ShelfItemViewHolder holder,  ShelfListItem shelfListItem) {
        // The label is hidden first so a recycled row does not keep it from an earlier sponsored
        // item.
        if (holder.shelfItemSponsoredLabel != null) {
            holder.shelfItemSponsoredLabel.setVisibility(View.GONE);
            if (shelfListItem.isSponsoredItem) {
                holder.shelfItemSponsoredLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class SeeMoreViewHolder extends BaseViewHolder {
        public final TextView seeMore;

        public SeeMoreViewHolder(final View itemView, int itemType) {
            super(itemView, itemType);
            seeMore = (TextView) ViewUtil.findViewById(itemView, R.id.see_more_button);
        }
    }

    /**
     * Updates the current merchandising item position
     */
    public void updateMerchandisingItemPosition(int newPosition) {
        // Moves the first merchandising row (type 9 or 10) found among the first five rows.
        // Example: with 3 items, asking for position 7 becomes 2. A banner with a negative
        // merchandisingPosition or already at the target stays put. Removal happens before
        // insertion, so the target index applies to the list without the banner.
        newPosition = Math.min(newPosition, mShelfListItems.size() - 1);

        for (int index = 0; index < Math.min(mShelfListItems.size(), 5); index++) {
            ShelfListItem shelfListItem = mShelfListItems.get(index);

            if (shelfListItem.type == 9
                    || shelfListItem.type == 10) {
                if (shelfListItem.merchandisingPosition >= 0 && index != newPosition) {
                    shelfListItem.merchandisingPosition = newPosition;
                    mShelfListItems.remove(index);
                    mShelfListItems.add(newPosition, shelfListItem);

                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Also replaces mBannerViewHolder, so the last bound banner receives "shop now" clicks from
     * setupAddButton. The banner's product gets a back-reference to its banner, and its add button
     * uses the banner's buttonShopNow flag as isSoldTogether. The image is loaded unless the
     * display type contains "Static".
     */
    private void bindAdMonetizationView(ShelfListItem shelfItem, RecyclerView.ViewHolder viewHolder) {
        mBannerViewHolder = (BannerViewHolder)viewHolder;
        if (shelfItem.banner != null && shelfItem.banner.bannerItem != null) {
            shelfItem.banner.bannerItem.banner = shelfItem.banner;
            setupAddButton(mBannerViewHolder, shelfItem.banner.bannerItem, shelfItem.banner.buttonShopNow);
        }
        if (shelfItem.banner != null && shelfItem.banner.bannerDisplayType != null && !shelfItem.banner.bannerDisplayType.contains("Static")) {
            ImageLoader.INSTANCE.load(mContext, mBannerViewHolder.imageView,
                    new ImageLoaderRequest.Builder().path(shelfItem.imageURL).build(), null);
        }
        mBannerViewHolder.updateViews(shelfItem.banner, mContext);
    }

    /**
     * Bundles show the sticker and hide the coming-soon label and promotion tag, but only when
     * both of those views exist. The coming-soon label is set again right after this call in
     * onBindViewHolder.
     */
    private void setupBundleSticker(ShelfItemViewHolder viewHolder, ShelfListItem shelfItem) {
        if (viewHolder != null && viewHolder.bundleSticker != null) {
            ShelfListAdapterCommons shelfListAdapterCommons = new ShelfListAdapterCommons(shelfItem);
            if (shelfListAdapterCommons.isBundle()) {
                viewHolder.bundleSticker.setVisibility(View.VISIBLE);
                if (viewHolder.comingSoon != null && viewHolder.promotionTag != null) {
                    viewHolder.comingSoon.setVisibility(View.GONE);
                    viewHolder.promotionTag.setVisibility(View.GONE);
                }
            } else {
                viewHolder.bundleSticker.setVisibility(View.GONE);
            }
        }
    }

    /**
     * availability 1 shows the label; anything else keeps its space with INVISIBLE. The text falls
     * back to the default coming-soon string when the item gives none.
     */
    private void setupComingSoon(ShelfItemViewHolder viewHolder, ShelfListItem shelfItem) {

        if (viewHolder.comingSoon != null) {
            viewHolder.comingSoon
                    .setVisibility(shelfItem.availability == 1
                            ? View.VISIBLE
                            : View.INVISIBLE);

            viewHolder.comingSoon.setText(TextUtils.isEmpty(shelfItem.futureItemText) ? mContext.getString(R.string.coming_soon) :
                    shelfItem.futureItemText);


        }
    }

    /**
     * The base adapter is asked first and returns a holder for its own header and footer types;
     * only a null result reaches the switch below.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder wrappedHeaderViewHolder = super.onCreateViewHolder(parent, viewType);
        if (wrappedHeaderViewHolder != null) {
            return wrappedHeaderViewHolder;
        }

        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        View view = null;
        boolean inflated = true;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // In modes 4 and 0 the unavailable overlay text gets the app font.
            case 0:
                view = mInflater.inflate(mListItemLayoutId, parent, false);
                ShelfItemViewHolder shelfItemViewHolder = new ShelfItemViewHolder(view, viewType, mShopContext.isShoppingList());
                setupShelfItemListeners(shelfItemViewHolder);
                if (mMode == 4 || mMode == 0) {
                    ViewUtils.INSTANCE.applyAsdaFont(shelfItemViewHolder.unavailableImageOverlay);
                }
                return shelfItemViewHolder;
            case 1:
                // The loading row stays in mLoadingEntry for later reference.
                view = mInflater.inflate(R.layout.loading_items_entry, parent, false);
                mLoadingEntry = view;
                TextView loadingTextView = (TextView) view.findViewById(R.id.loading_entry_text);
                if (loadingTextView != null) {
                    loadingTextView.setText(mContext.getString(R.string.loading_items_footer));
                }
                break;
            case 2:
                int layoutId;
                // The custom header layout wins; otherwise card grids use the grid subtitle and
                // list rows the plain department entry.
                if (mUseCustomHeader) {
                    layoutId = R.layout.shelf_list_entry_department_custom;
                } else {
                    layoutId = mUsesCardItems ? R.layout.grid_subtitle : R.layout.shelf_list_entry_department;
                }
                view = mInflater.inflate(layoutId, parent, false);
                break;
            case 4:
                view = mInflater.inflate(R.layout.store_list_empty_entry, parent, false);
                break;
            case 18:
                // Filler row after a top-offers banner: the empty-state layout with its text
                // cleared.
                view = mInflater.inflate(R.layout.store_list_empty_entry, parent, false);
                ((TextView) view.findViewById(R.id.text)).setText("");
                break;
            case 5:
                view = mInflater.inflate(R.layout.unfound_barcode_list_entry, parent, false);
                viewHolder = new UnfoundBarcodeViewHolder(view, viewType);
                inflated = false;
                break;
            case 6:
                view = mInflater.inflate(R.layout.shelf_list_section_title, parent, false);
                break;
            case 14:
                view = mInflater.inflate(R.layout.promo_changed_list_entry, parent, false);
                break;
            case 10:
            case 9:
                // Types 10 and 9 start with the horizontal card, then 9 inflates the vertical card
                // instead. When the last getItemViewType call saw tracking information, both
                // switch to the ad layout and get an ad holder.
                view = mInflater.inflate(R.layout.merchandising_banner_card_horizontal, parent, false);

                if (viewType == 9) {
                    view = mInflater.inflate(R.layout.merchandising_banner_card, parent, false);
                }
                if (!xmBanner) {
                    view = mInflater.inflate(R.layout.admonetization_merchandising_banner_card, parent, false);
                    if(fillerItem) {
                        //center the banner container within the merchandising_banner_parent layout
                        centerChildViewInParent(view,ViewUtil.getScreenWidth(mContext));
                    }

                    return getAdMonetizationBannerViewHolder(viewType, view);
                }

                return getMerchandisingViewHolder(viewType, view);

            case 8:
                view = mInflater.inflate(R.layout.asda_suggest_header, parent, false);
                break;

            case 16:
                // The see-more button calls the primary-shelf listener when one is set.
                view = mInflater.inflate(R.layout.see_more, parent, false);
                final SeeMoreViewHolder vh=new SeeMoreViewHolder(view,viewType);
                vh.seeMore.setOnClickListener(v -> {
                    if (mOnShopPrimaryShelfListener != null
                            ) {

                        mOnShopPrimaryShelfListener.onPrimaryShelfClicked();

                    }

                });
                return vh;

            case 21: {
                view = mInflater.inflate(R.layout.sba_brand_first_item, parent, false);
                // Sponsored-brand first tile, sized to the product tile width and using the
                // sponsored click handler.
                return new SbaFirstItemViewHolder(view, viewType, mSbaItemClickListener, mContext, ViewUtil.getProductTileWidth(mContext));
            }
            case 20: {
                // Sponsored product tiles reuse the product layout and its listeners, then take
                // the product tile width.
                view = mInflater.inflate(mListItemLayoutId, parent, false);
                ShelfItemViewHolder shelfItemViewHolderFormate = new ShelfItemViewHolder(view, viewType, mShopContext.isShoppingList());
                setupShelfItemListeners(shelfItemViewHolderFormate);
                AdUtils adUtils = new AdUtils();
                adUtils.setSbaLayoutWidth(view, ViewUtil.getProductTileWidth(mContext), mContext);
                return shelfItemViewHolderFormate;
            }
            case 22: {
                view = mInflater.inflate(R.layout.sba_brand_last_item, parent, false);
                return new SbaLastItemViewHolder(view, viewType,mSbaItemClickListener);
            }

            default:
                break;

        }

        // Only the unfound-barcode case built its own holder; the other cases that break out wrap
        // the inflated view in a BaseViewHolder.
        if (inflated) {
            viewHolder = new BaseViewHolder(view, viewType);
        }

        return viewHolder;
    }

    /**
     * Sets the banner parent's width to the given pixels and pins the banner container to the
     * parent's start, end and bottom, which centres it horizontally. Does nothing when the layout
     * has no such parent view.
     */
    private void centerChildViewInParent(View view, int parentWidth){
        ConstraintLayout parentConstraintLayout = view.findViewById(R.id.banner_merchandising_parent);
        if (parentConstraintLayout != null) {
            ViewGroup.LayoutParams layout = parentConstraintLayout.getLayoutParams();
            layout.width = parentWidth;
            ConstraintSet cs = new ConstraintSet();
            cs.clone(parentConstraintLayout);
            cs.connect(R.id.banner_merchandising_container, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
            cs.connect(R.id.banner_merchandising_container, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
            cs.connect(R.id.banner_merchandising_container, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            cs.applyTo(parentConstraintLayout);
        }
    }
    /**
     * The image view gets the holder as tag so mItemClickListener can find the row.
     */
    private MerchandisingViewHolder getMerchandisingViewHolder(int viewType, final View view) {
        MerchandisingViewHolder viewHolder;
        viewHolder = new MerchandisingViewHolder(view, viewType);
        viewHolder.imageView.setTag(viewHolder);
        viewHolder.imageView.setOnClickListener(mItemClickListener);
        return viewHolder;
    }


    /**
     * For type 9 the parent is sized to the banner width plus what is left after as many 175dp
     * icons as fit beside it. Example with 525px icons, a 600px banner and a 1440px screen: (1440
     * - 1125) / 525 + 1 = 1 icon, 1440 - (525 + 600) = 315px left, so the parent gets 915px. If no
     * icon fits, the count stays 0 and the parent spans the screen.
     */
    private BannerViewHolder getAdMonetizationBannerViewHolder(int viewType, final View view) {

        if (10 != viewType) {
            //Dynamically set the width of the Ad card

            int iconWidth = ViewUtil.dpToPixels(175, mContext);
            int bannerWidth = mContext.getResources().getDimensionPixelSize(R.dimen.banner_view_width);
            int screenWidth = ViewUtil.getScreenWidth(mContext);
            int maxItemCount = 0;

            //calculate the item count per row
            if (screenWidth >= (iconWidth + bannerWidth)) {
                maxItemCount =  (screenWidth - (iconWidth + bannerWidth)) / (iconWidth) + 1;
            }

            //calculate free space in the screen after the icons occupy the space
            int spaceLeft = 0;
            spaceLeft = (screenWidth - (iconWidth * maxItemCount + bannerWidth));
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, 0);
            centerChildViewInParent(view,bannerWidth + spaceLeft);
            view.requestLayout();
        }
        BannerViewHolder viewHolder;
        viewHolder = new BannerViewHolder(view, viewType, mOnMerchandisingClickListener, mOnItemClickListener);
        // Remembered for "shop now" clicks, as in bindAdMonetizationView.
        mBannerViewHolder = viewHolder;
        viewHolder.imageView.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Each clickable part gets the holder as its tag, which the shared listeners use to find the
     * row. Add also gets the long-press handler, and the row itself is wired last through
     * wireListeners.
     */
    private void setupShelfItemListeners(final ShelfItemViewHolder viewHolder) {
        if (viewHolder.addButtonCart != null) {
            viewHolder.addButtonCart.setTag(viewHolder);
            viewHolder.addButtonCart.setOnClickListener(mItemClickListener);
            viewHolder.addButtonCart.setOnLongClickListener(mItemLongClickListener);
        }
        if (viewHolder.deleteButton != null) {
            viewHolder.deleteButton.setTag(viewHolder);
            viewHolder.deleteButton.setOnClickListener(mItemClickListener);
        }
        if (viewHolder.shopAlternatives != null) {
            // With a similar-listener, an item with no primary shelf gets the current shelf id
            // before being passed on; without one, the tap opens the item like a title tap.
            viewHolder.shopAlternatives.setOnClickListener(v -> {
                if(mOnShopSimilarListener != null){
                    ShelfListItem item = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));
                    if (item != null) {
                        if (TextUtils.isEmpty(item.primaryShelf)) {
                            item.primaryShelf = getCurrentShelfId();
                        }
                        mOnShopSimilarListener.onSimilarClicked(item);
                    }
                } else{
                    ShelfListItem item = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onShelfItemClicked(item, viewHolder);
                    }
                }
            });
        }
        if (viewHolder.cartItemRecipeInfo != null) {
            viewHolder.cartItemRecipeInfo.setTag(viewHolder);
            viewHolder.cartItemRecipeInfo.setOnClickListener(mItemClickListener);
        }
        if (viewHolder.shelfProductImage != null ) {
            viewHolder.shelfProductImage.setTag(viewHolder);
            viewHolder.shelfProductImage.setOnClickListener(mItemClickListener);
        }
        if (viewHolder.shelfItemTitle != null) {
            viewHolder.shelfItemTitle.setTag(viewHolder);
            viewHolder.shelfItemTitle.setOnClickListener(mItemClickListener);
        }

        wireListeners(viewHolder);
    }

    /**
     * Starts the next page when nothing is loading, more remains and the visible range reaches the
     * end. Example: first 15, 6 visible, 21 rows gives 21 >= 21, so a load starts; 0 visible
     * always counts as near the end. Each start also sends a lazy-load analytics event.
     */
    public void loadMoreItemsIfNecessary(int firstVisibleIndex, int visibleCount) {
        int totalCount = getCount();
        boolean nearFolderEnd = (visibleCount == 0) || ( (firstVisibleIndex + visibleCount) >= totalCount);

        if (!isLoadingItems() && !hasReachedEnd() && nearFolderEnd) {

            if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
                Log.i("ShelfListAdapter", "loadMoreItemsIfNecessary: first: " + firstVisibleIndex +
                        " visibleCount: " + visibleCount);
            }

            loadMoreEntriesAsync();
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("pageLazyLoad"));
        }
    }

    /**
     * Null items are never sub headers.
     */
    public static boolean isASubHeader(ShelfListItem item) {
        return item != null && isASubHeader(item.type);
    }

    public String getCurrentShelfId() {
        return mCurrentShelfId;
    }

    /**
     * Returns true when the flag changed. Turning offers on filters the loaded items in place,
     * keeping those with promotion info, and re-sorts without a reload. Turning them off cannot
     * bring back dropped items, so the list is cleared and reloaded from page one, unless a load
     * is already running; then only the flag changes and the list refreshes.
     */
    public boolean setSpecialOffers(boolean spOffers) {
        if (!mSpecialOffers && spOffers) {
            mSpecialOffers = true;

            Iterator i = mShelfListItems.iterator();
            ShelfListItem item;
            while (i.hasNext()) {
                item = (ShelfListItem) i.next();
                if ((item.promotionInfo) == null) {
                    i.remove();
                }
            }

            applySort();
            notifyDataSetChanged();
            return true;
        } else if (mSpecialOffers != spOffers) {
            mSpecialOffers = spOffers;

            if (!mLoadingItems) {
                mShelfListItems.clear();
                mCurrentPage = 0;
                mReachedEndOfItems = false;
                // Multi-shelf mode starts again at the first shelf id.
                if (mMode == 2) {
                    mCurrentShelfIdIndex = 0;
                    if (mShelfIds.length > 0) {
                        mCurrentShelfId = mShelfIds[0];
                    }
                }
                loadMoreEntriesAsync();
                notifyOnLoadingStarted();
            }
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void removeItem(String itemId) {
        // getItemPosition adds the holder count and translatePositionToBase maps that back to a
        // list index; an unknown id gives -1 and nothing happens. Afterwards department headers
        // are rebuilt, which also refreshes the whole list.
        int position = translatePositionToBase(getItemPosition(itemId));
        if (position >= 0 && position < mShelfListItems.size()) {
            mShelfListItems.remove(position);
            notifyItemRemoved(position + getHeadersCount() + mHeaderViewHolders.size());
            updateDepartmentNamesItems(true);
        }
    }

    public void setLoadCallback(ViewInterface.LoadItemsCallback callback) {
        mLoadItemsCallback = callback;
    }

    /**
     * Out-of-range indices, including the loading row's, give null, which the click listeners
     * treat as nothing to do.
     */
    public ShelfListItem getItem(int i) {
        if (i >= 0 && i < mShelfListItems.size()) {
            return mShelfListItems.get(i);
        }
        return null;
    }


    /**
     * Linear search by id; returns the first match or null.
     */
    public ShelfListItem getItem(String id) {
        for (ShelfListItem listItem : mShelfListItems) {
            if (listItem != null && TextUtils.equals(listItem.id, id)) {
                return listItem;
            }
        }
        return null;
    }

    /**
     * Returns the list index plus the number of header view holders, or -1 when no item has the
     * id. Callers use it as an adapter position.
     */
    public int getItemPosition(String id) {
        for (int i = 0; i < mShelfListItems.size(); i++) {
            ShelfListItem listItem = mShelfListItems.get(i);
            if (listItem != null && TextUtils.equals(listItem.id, id)) {
                return i + mHeaderViewHolders.size();
            }
        }
        return -1;
    }

    /**
     * Header ids count down from -10 by position, so position 2 gives -12, and the footer always
     * gets -2. Department headers and title rows take their id from their text and products from
     * their id; other rows use their view type as id.
     */
    @Override
    public long getItemId(int position) {
        if (!hasStableIds()) {
            return -1L;
        }

        //if it is a header position.
        if (isHeaderPosition(position)) {
            // use header index as id
            return -10L - position;
        }

        //if it is a footer position.
        if (isFooterPosition(position)) {
            // use footer index as id
            return -2L;
        }

        position = translatePositionToBase(position);

        switch (getItemViewType(position)) {
            case 2:
                return Utils.getId(mShelfListItems.get(position).deptName);
            case 14:
                return Utils.getId(mShelfListItems.get(position).title);
            case 0:
                return Utils.getId(mShelfListItems.get(position).id);
            default:
                return getItemViewType(position);
        }
    }

    /**
     * Headers get -10 minus their position and the footer -2. Past the end of the items comes the
     * loading row, type 1; a negative index gives 4. Types 11, 12 and 13 share the product layout,
     * type 0, and other types are returned as they are. The call also sets xmBanner for the row,
     * which onCreateViewHolder reads.
     */
    @Override
    public int getItemViewType(int position) {
        if(isHeaderPosition(position)) {
            return -10 - position;
        } else if (isFooterPosition(position)) {
            return -2;
        }

        int index = translatePositionToBase(position);
        if (index >= mShelfListItems.size()) {

            return 1;
        } else if (index >= 0) {
            int type = mShelfListItems.get(index).type;
            xmBanner = true;
            if(mShelfListItems.get(index).banner != null && mShelfListItems.get(index).banner.trackingInformation.size() > 0) {
                xmBanner = false;
            }
            switch (type) {

                case 11:
                case 12:
                case 13: {
                    return 0;
                }
                default:
                    return type;
            }
        }
        return 4;
    }


    /**
     * Builds or reuses a row outside the RecyclerView for the sticky header: a missing view is
     * created with the type for index and its holder remembered, an existing view gets its
     * remembered holder back, and either is then bound for index.
     */
    private View getView(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        RecyclerView.ViewHolder holder;
        if (view == null) {
            holder = onCreateViewHolder(parent, getItemViewType(index));
            view = holder.itemView;
            mViewHolders.put(view, holder);
        }
        else {
            holder = mViewHolders.get(view);
        }
        onBindViewHolder(holder, index);
        return view;
    }

    /**
     * Makes the whole row clickable through mItemClickListener, with the holder as tag.
     */
    private void wireListeners(final BaseViewHolder viewHolder) {
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnClickListener(mItemClickListener);
    }

    public void setItemsEnabled(boolean enabled) {
        mItemsEnabled = enabled;
    }

    /**
     * Add departments to the list when needed,
     * attribute them to the list items.
     * We also remove department names when duplicated.
     */
    public void updateDepartmentNamesItems(boolean showDepartmentNames) {
        // Rebuilds the list with a header row before each run of items from one department.
        // Example: departments [Bakery, Bakery, Dairy] become [Bakery header, item, item, Dairy
        // header, item]. The stored flag keeps the caller's value even when sort 4 forces headers
        // on.
        mShowDepartmentNames = showDepartmentNames;
        showDepartmentNames |= (mActiveSort == 4);

        if (mShelfListItems != null) {

            // Capacity guesses one header per two items.
            final ArrayList<ShelfListItem> nameAddedItems = new ArrayList<ShelfListItem>(
                    mShelfListItems.size() * 3 / 2);
            // Starting value that no real department name is expected to match, so the first item
            // gets a header.
            String previousDeptName = "impossible department name";
            ShelfListItem merchandisingItem = null;
            for (ShelfListItem item : mShelfListItems) {
                // Old headers are dropped here and rebuilt below, so repeated calls do not stack
                // headers.
                if (item.type == 2) {
                    continue;
                }

                // A type 8 row switches headers off for itself and every row after it.
                if (item.type == 8) {
                    showDepartmentNames = false;
                }

                if(!showDepartmentNames ||
                    isASubHeader(item) ||
                        item.type==9 ||
                        item.type==10)
                {

                    // Merchandising rows are taken out; only the last one seen is kept and is put
                    // back at its merchandisingPosition after the loop.
                    if (item.type == 9 || item.type == 10) {
                        merchandisingItem = item;
                    } else {
                        nameAddedItems.add(item);
                    }

                } else {
                    // A header is added only when the department differs from the previous item's,
                    // so items must already be grouped by department to get one header each.
                    if (!TextUtils.equals(item.deptName, previousDeptName)) {
                        ShelfListItem headerItem = new ShelfListItem(null, item.deptName,
                                item.orderLineItemType);
                        nameAddedItems.add(headerItem);
                    }
                    previousDeptName = item.deptName;

                    nameAddedItems.add(item);

                }


            }
            mShelfListItems = nameAddedItems;
            addMerchandisingItem(merchandisingItem);
            notifyDataSetChanged();
        }
    }

    public void setListType(int listType) {
       this.listType = listType;
    }

    public void setItemPostProcessor(ViewInterface.ItemProcessor processor) {
        mItemProcessor = processor;
    }

    /**
     * Read by getQtyToDisplay.
     */
    public void setDecorateQty(boolean decorateQuantity) {
        mDecorateQuantity = decorateQuantity;
    }

    /**
     * Sets the container that the sticky header views are added to and removed from.
     */
    public void setupStickyViews(@NonNull ViewGroup listViewContainer) {
        mListViewContainer = listViewContainer;
    }

    /**
     * A null view leaves any earlier provider in place. Only LinearLayoutManager and its
     * subclasses give positions; other layouts report 0.
     */
    public void setItemsView(@Nullable final RecyclerView listView) {
        if (listView != null) {
            mListStateProvider = new ViewInterface.ListStateProvider() {
                @Override
                public int getFirstVisiblePosition() {
                    RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearVertical = ((LinearLayoutManager) layoutManager);
                        int firstVisibleItemPosition = linearVertical.findFirstVisibleItemPosition();
                        // An empty list reports NO_POSITION, which is turned into 0.
                        return firstVisibleItemPosition != RecyclerView.NO_POSITION ? firstVisibleItemPosition : 0;
                    }
                    return 0;
                }

                @Override
                public int getLastVisiblePosition() {
                    RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int count = layoutManager.getChildCount();
                        // First visible position plus attached children. Example: first 10 with 6
                        // attached children gives 16, one past the last row attached.
                        return getFirstVisiblePosition() + count;
                    }
                    return 0;
                }
            };
        }
    }


    /**
     * Call on each scroll so the sticky header follows the first visible row.
     */
    public void onScroll(int firstVisibleItem) {
        updateStickyHeader(firstVisibleItem);
    }

    public void updateStickyHeader(int firstVisibleItem) {
        // Does nothing until setupStickyViews has given a container.
        if (mListViewContainer == null) {
            return;
        }

        // go backward until we found a header
        int headerIndex = firstVisibleItem - getDeptHeadersCount();
        while (headerIndex >= 0 && getItemViewType(headerIndex) != 2) {
            headerIndex--;
        }

        // Nothing changes while the same header stays on top. Otherwise the old view is queued for
        // removal and the found header is built by getView, reusing the old view, and queued for
        // adding.
        if (headerIndex != mCurrentHeaderIndex) {
            ViewGroup parent = mListViewContainer;
            if (mCurrentStickyHeaderView != null) {
                // remove the sticky header
                removeView(mListViewContainer, mCurrentStickyHeaderView);
            }
            if (headerIndex >= 0) {
                View sticky = getView(headerIndex, mCurrentStickyHeaderView, parent);
                addView(parent, sticky);
                mCurrentStickyHeaderView = sticky;
            } else {
                mCurrentStickyHeaderView = null;
            }
            mCurrentHeaderIndex = headerIndex;
        }
    }

    /**
     * Counts header positions of the base adapter whose view type is 2.
     */
    private int getDeptHeadersCount() {
        int counter = 0;
        int headersCount = getHeadersCount();
        for (int i = 0; i < headersCount; i++) {
            if (getItemViewType(i) == 2) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Header view changes are queued and posted through the handler instead of being applied
     * to the container directly.
     */
    private void removeView(final ViewGroup listViewContainer, final View view) {
        // Posting the processor for each action is harmless: a run that finds the queue empty does
        // nothing.
        mPendingViewActions.add(() -> listViewContainer.removeView(view));
        mHandler.post(mProcessPendingViewActions);
    }

    private void addView(final ViewGroup listViewContainer, final View view) {
        mPendingViewActions.add(() -> listViewContainer.addView(view));
        mHandler.post(mProcessPendingViewActions);
    }

    public void setOnShelfItemClickListener(ViewInterface.OnShelfItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnShopSimilarClickListener(ViewInterface.OnShopSimilarClickListener listener) {
        mOnShopSimilarListener = listener;
    }

    public void setOnPrimaryShelfClickListener(ViewInterface.OnShopPrimaryShelfClickListener listener) {
        mOnShopPrimaryShelfListener = listener;
    }

    public void setOnPromotionClickListener(ViewInterface.OnPromotionClickListener listener) {
        mOnPromotionClickListener = listener;
    }

    /**
     * Free samples always show "0.00"; other items keep the given price, which may be null.
     */
    private String getPriceIfFreeSample(ShelfListItem item, String price) {
        if (isFreeSample(item)) {
            price = "0.00";
        }
        return price;
    }

    /**
     * Fills every optional field of a product row; fields the layout lacks are skipped. Each field
     * is set or hidden on every call because holders are reused between items.
     */
    private void populateFields(ShelfItemViewHolder sivh, ShelfListItem item) {

        if (sivh.freeSampleText != null) {
            if (isFreeSample(item)) {
                sivh.freeSampleText.setVisibility(View.VISIBLE);
            } else {
                sivh.freeSampleText.setVisibility(View.GONE);
            }
        }

        // The deposit badge and price need both the feature setting and the item's flag. The price
        // text changes only when a deposit value is present, converted to pence first.
        if ((sivh.tvSdrsDepositPriceSL != null && sivh.ivSdrsBadgeSL != null)) {
            if (AsdaProductsConfig.featureSettingsManager.isSDRSEnabled(mContext) && item.isSdrsProduct) {
                sivh.tvSdrsDepositPriceSL.setVisibility(View.VISIBLE);
                sivh.ivSdrsBadgeSL.setVisibility(View.VISIBLE);
                if (item.sdrsDepositPrice != null && !item.sdrsDepositPrice.isEmpty()) {
                    String sdrsDepositPrice = RestApiUtil.INSTANCE.convertPriceToPence(item.sdrsDepositPrice);
                    sivh.tvSdrsDepositPriceSL.setText(mContext.getString(R.string.sdrs_deposit_amount, sdrsDepositPrice));
                }
            } else {
                sivh.tvSdrsDepositPriceSL.setVisibility(View.GONE);
                sivh.ivSdrsBadgeSL.setVisibility(View.GONE);
            }
        }

        // availability 1 is the coming-soon state shown by setupComingSoon; its prices show only
        // when showFutureProductPrice is exactly "Yes".
        boolean unavailable = (item.availability == 1);
        boolean showPrices = "Yes".equals(item.showFutureProductPrice);
        // The unavailable-item layout shows struck-through totals and keeps fields that other
        // layouts hide.
        boolean isUnavailableItem = mListItemLayoutId == R.layout.unavailable_list_item;

        sivh.shelfItemTitle.setText(item.title);
        sivh.shelfItemTitle.setContentDescription(item.title);
        sivh.shelfItemTitle.announceForAccessibility(item.title);
        if (sivh.shelfItemWeight != null) {
            // Weight hides for unavailable items offering alternatives outside the unavailable
            // layout, and for coming-soon items without prices.
            if ((ShelfItem.isUnavailable(item.availability) && item.showAlternatives && !isUnavailableItem) ||
                    (unavailable && !showPrices)) {
                sivh.shelfItemWeight.setVisibility(View.INVISIBLE);
            } else {
                // Bundles show their item count through a plural string instead of weight and unit
                // price.
                if (item.bundledItemCount > 0) {
                    setText(sivh.shelfItemWeight, mContext.getResources().getQuantityString(
                            R.plurals.bundle_contains, item.bundledItemCount, item.bundledItemCount));
                } else {
                    setText(sivh.shelfItemWeight, RestUtils.concatenate(", ", item.weight, item.pricePerUOM));
                }
                // Clothing never shows the weight line.
                if (!TextUtils.isEmpty(item.orderLineItemType) && item.orderLineItemType.equalsIgnoreCase("CLOTHING")) {
                    ViewExtensionsKt.gone(sivh.shelfItemWeight);
                } else {
                    ViewExtensionsKt.visible(sivh.shelfItemWeight);
                }
                // The weight is left out of accessibility focus because the price's description
                // already includes it.
                sivh.shelfItemWeight.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                sivh.shelfItemWeight.setFocusable(false);
            }
        }

        String price = new ShelfListAdapterCommons(item).getPriceToDisplay();
        // A zero price, or an unavailable item in a list layout, shows no price.
        if ((price != null && Utils.isZero(price))
                || (!mUsesCardItems && ShelfItem.isUnavailable(item.availability))) {
            price = "";
        }

        if (isUnavailableItem) {
            // The unavailable layout shows the total price struck through; a null total clears the
            // field.
            price = getPriceIfFreeSample(item, item.totalPrice);
            if (price != null) {
                setText(sivh.shelfItemCost, price);
                sivh.shelfItemCost.setPaintFlags(sivh.shelfItemCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                setText(sivh.shelfItemCost, "");
            }
        } else if (!isFreeSample(item) && unavailable && !showPrices && mShopContext.isShoppingList()) {
            setText(sivh.shelfItemCost, mContext.getString(R.string.not_applicable));
        } else {
            price = getPriceIfFreeSample(item, price);
            setText(sivh.shelfItemCost, price);
        }

        //Disabled unavailable cost for unavailable and alternatives

        if (sivh.shelfItemCost != null) {
            // Unavailable items show their price in the disabled colour, except in the unavailable
            // layout. With alternatives the price is hidden, unless the layout is the unavailable
            // one.
            if (ShelfItem.isUnavailable(item.availability)) {
                // Hide the price label when alternatives are shown, except in the unavailable item layout.
                if (item.showAlternatives) {
                    sivh.shelfItemCost.setVisibility(isUnavailableItem ? View.VISIBLE : View.GONE);
                } else {
                    sivh.shelfItemCost.setVisibility(View.VISIBLE);
                }

                if (!isUnavailableItem) {
                    sivh.shelfItemCost.setTextColor(
                            ContextCompat.getColor(mContext, R.color.disabled_price));
                }
            } else if (unavailable && !showPrices) {
                sivh.shelfItemCost.setVisibility(View.GONE);
            } else {
                sivh.shelfItemCost.setVisibility(View.VISIBLE);
                sivh.shelfItemCost.setTextColor(
                        ContextCompat.getColor(mContext, R.color.almost_black));
            }

            // The spoken price description includes the rating only when there are reviews.
            // Example: an average of 4.26 with 12 reviews reads the rating as "4.3".
            if (item.totalReviewCount == 0) {
                sivh.shelfItemCost.setContentDescription(mContext.getString(
                        R.string.ally_product_shelf_item_description_no_review,
                        item.title, item.weight,
                        item.pricePerUOM, sivh.shelfItemCost.getText()));
            } else {
                sivh.shelfItemCost.setContentDescription(mContext.getString(
                        R.string.ally_product_shelf_item_description, item.title, item.weight,
                        String.format("%.01f", item.avgStarRating),
                        String.valueOf(item.totalReviewCount), sivh.shelfItemCost.getText()));
            }
        }

        populatePromotion(sivh, item);

        setText(sivh.shelfItemQty, getQtyToDisplay(item));

        // Only items with a checked state get the checkbox bound.
        if (item.checked != null && sivh.checkbox != null) {
            // Make touchable area bigger
            ViewUtils.expandTouchArea(sivh.checkbox, (ViewGroup) sivh.itemView);

            sivh.checkbox.setTag(R.id.item, item);
            // The old listener is removed before setChecked, so binding a recycled row does not
            // report a change for the item it showed before.
            sivh.checkbox.setOnCheckedChangeListener(null);
            sivh.checkbox.setChecked(item.checked);
            sivh.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                ShelfListItem listItem = (ShelfListItem) buttonView.getTag(R.id.item);
                // The item comes from the tag, so the listener always acts on the currently bound
                // item, and only a real change is reported.
                if (listItem != null && (listItem.checked == null || listItem.checked != isChecked)) {
                    listItem.checked = isChecked;
                    // Hide add item bar if visible
                    clearAddItemBarIfShowing();
                    if (mOnItemCheckListener != null) {
                        mOnItemCheckListener.onItemCheck(listItem.id, isChecked);
                    }
                }
            });
        }

        if (sivh.shelfItemWasPrice != null) {
            new ShelfListAdapterCommons(item).populateWasPrice(
                    sivh.shelfItemWasPrice, sivh.shelfItemCost,
                    sivh.costArrowView, sivh.wasPricePrefixView,
                    sivh.pricePrefixView, sivh.shelfItemWeight,
                    mUsesCardItems, mContext);

            // The earlier price is spoken only when it is shown.
            if (sivh.shelfItemWasPrice.getVisibility() == View.VISIBLE) {
                sivh.shelfItemWasPrice.setContentDescription(mContext
                        .getString(R.string.product_before_discount_price_content_decription,
                                sivh.shelfItemWasPrice.getText()));
            }
        }

        if (sivh.ratingView != null) {
            // Ratings show for available items, availability 0 or 3, in cards, and for any item in
            // list layouts, and only with at least one review.
            if ((item.totalReviewCount > 0) && (item.availability == 0 ||
                    item.availability == 3 || !mUsesCardItems)) {

                sivh.ratingView.setVisibility(View.VISIBLE);
                sivh.ratingView.setText(getReviewCountString(item.totalReviewCount, mReviewCountDisplayLimit));
                sivh.ratingView.setCompoundDrawablesWithIntrinsicBounds(
                        new BitmapDrawable(
                                mContext.getResources(),
                                ReviewViewUtils.getImageForPrimaryRating(
                                        mContext,
                                        item.avgStarRating)),
                        null, null, null);
            } else {
                // Cards keep the rating's space when hidden; lists collapse it.
                sivh.ratingView.setVisibility(
                        mUsesCardItems ? View.INVISIBLE : View.GONE);
            }
            sivh.ratingView.setFocusable(false);
            sivh.ratingView.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        loadItemThumbnail(item, sivh);

        updateFavoriteIndicator(sivh, item);

        if (sivh.itemRecipeInfo != null) {
            if (item.isAssociatedWithDish) {
                sivh.itemRecipeInfo.setVisibility(View.VISIBLE);
                sivh.itemRecipeInfo.setText(mContext.getResources().getQuantityString
                        (R.plurals.item_used_in_recipe_info, item.numberOfRecipes,
                                item.numberOfRecipes));
            } else {
                sivh.itemRecipeInfo.setVisibility(View.GONE);
            }
        }

        if (sivh.cartItemRecipeInfo != null) {
            // Needs both counts from the item; they are stored as strings and parsed here.
            if (item.isAssociatedWithDish && item.numberOfRecipesInCartModule != null && item.qtyPartOfRecipe != null) {
                sivh.cartItemRecipeInfo.setVisibility(View.VISIBLE);
                try {
                    Spanned recipeAssociatedString = ViewUtils.fromHtml(mContext.getResources()
                            .getQuantityString(R.plurals.associated_with_recipe,
                                    Integer.parseInt(item.numberOfRecipesInCartModule),
                                    Integer.parseInt(item.numberOfRecipesInCartModule),
                                    Integer.parseInt(item.qtyPartOfRecipe)));
                    sivh.cartItemRecipeInfo.setText(recipeAssociatedString);
                } catch (NumberFormatException e) {
                    Log.w(ShelfListAdapter.class.getSimpleName(), e);
                }
            } else {
                sivh.cartItemRecipeInfo.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Opens a dialog listing each recipe the item is used in; items without recipe info do
     * nothing.
     */
    private void showAssociatedRecipesDialog(final ShelfListItem item) {
        if (item.itemRecipeInfo != null) {
            AlertDialog.Builder usedInRecipesAlertBuilder = new AlertDialog.Builder(mContext);
            List<ItemRecipeInfo> usedInRecipes = new ArrayList<>(Arrays.asList(item.itemRecipeInfo));
            usedInRecipesAlertBuilder.setAdapter(new ArrayAdapter<ItemRecipeInfo>(mContext,
                    R.layout.simple_list_item, usedInRecipes) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView text = (TextView) view.findViewById(R.id.text1);
                    // The recipe name is null when the cart manager does not hold that recipe.
                    String recipeName = CartManager.Companion.getInstance().getRecipe(item.itemRecipeInfo[position].getRecipeId()) != null
                            ? CartManager.Companion.getInstance().getRecipe(item.itemRecipeInfo[position].getRecipeId()).getName() : null;
                    text.setText(ViewUtils.fromHtml(mContext.getString(R.string.used_in_recipe,
                            AsdaBaseUtils.INSTANCE.formatQuantity(item.itemRecipeInfo[position].getQty(), "qt"), recipeName)));
                    return view;
                }
            }, (dialog, which) -> {
                // Tapping a recipe opens its details for customising, with the cart's serving
                // size, or 0 when the recipe is not in the cart.
                int recipeServing;
                String recipeId = item.itemRecipeInfo[which].getRecipeId();
                recipeServing = (CartManager.Companion.getInstance().getRecipe(recipeId) != null)
                        ? CartManager.Companion.getInstance().getRecipe(recipeId).getServingSize() : 0;
                Intent intent = new Intent(mContext, RecipeDetailsActivity.class);
                intent.putExtra("EXTRA_CUSTOMIZE", true);
                intent.putExtra("EXTRA_SERVING_SIZE", recipeServing);
                intent.putExtra("EXTRA_RECIPE_ID", recipeId);
                mContext.startActivity(intent);
            });
            // Dismiss errors are swallowed and logged only in debug builds.
            usedInRecipesAlertBuilder.setPositiveButton(mContext.getString(R.string.ok_uppercase),
                    (dialog, which) -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            if (Utils.INSTANCE.isDebug()) {
                                Log.d(ShelfListAdapter.class.getSimpleName(), "Failed to dismiss dialog");
                            }
                        }
                    });
            usedInRecipesAlertBuilder.show();
        }
    }


    /**
     * The favourite button shows only for logged-in users; its tap opens a choice dialog built for
     * the item's current favourite state.
     */
    private void updateFavoriteIndicator(ShelfItemViewHolder sivh, final ShelfListItem item) {
        FavoritesManager favoritesManager = FavoritesManager.get(mContext);
        boolean isFavorite = favoritesManager.isFavorite(item.id);
        if (sivh.favoriteSwitch != null) {
            Authentication authentication = (Authentication) Authentication.getInstance();
            if (authentication.isLoggedIn()) {
                sivh.favoriteSwitch.setVisibility(View.VISIBLE);
                sivh.favoriteSwitch.setSelected(isFavorite);
                sivh.favoriteSwitch
                        .setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                sivh.favoriteSwitch
                        .setContentDescription(mContext.getString(R.string.acc_favourite));
                sivh.favoriteSwitch.setOnClickListener(v -> {

                    AlertDialog.Builder applicationAlertBuilder = new AlertDialog.Builder(mContext);
                    applicationAlertBuilder.setAdapter(ViewUtil
                            .createArrayAdapterforFavAndList(mContext, FavoritesManager.get(mContext)
                                    .isFavorite(item.id)), (dialog, which) -> {

                        // Choice 0 toggles the favourite, 1 opens list management for the item,
                        // and 2 closes the dialog.
                        switch (which) {
                            case 0:
                                FavoritesManager.get(mContext)
                                        .toggleFavoriteStatus(item.id, item.deptId,
                                                item.deptName, mFavToggleResponseListener);
                                // The row is refreshed at once, before the server replies;
                                // failures are reported by mFavToggleResponseListener.
                                notifyItemChanged(sivh.getAdapterPosition());
                                updateFavoriteIndicator(sivh, item);
                                AsdaAnalyticsEvent asdaEvent = new AsdaAnalyticsEvent("buttonTap")
                                        .putString("buttonName", "addFavourite")
                                        .putString("location", "product details");
                                Tracker.get().trackEvent(asdaEvent);
                                break;
                            case 1:
                                Intent intent = new Intent(mContext,
                                        ManagingShoppingListActivity.class);
                                intent.putExtra("item", item);
                                mContext.startActivity(intent);
                                break;
                            case 2:
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    Log.w(ShelfListAdapter.class.getSimpleName(), e);
                                }
                                break;
                            default:
                                break;
                        }
                    });
                    AlertDialog apppAlertDialog = applicationAlertBuilder.create();
                    apppAlertDialog.show();
                });
            } else {
                sivh.favoriteSwitch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caps the shown count at the limit. Example: limit 50 with 120 reviews gives the
     * limited-count string built with 50, 30 reviews gives "30", and a limit of 0 or less always
     * gives the raw count.
     */
    public String getReviewCountString(int totalReviewCount, int reviewCountDisplayLimit) {

        String result = "";

        if (reviewCountDisplayLimit <= 0) {
            result = String.valueOf(totalReviewCount);
        } else {

            if (totalReviewCount > reviewCountDisplayLimit) {
                result = mContext.getString(R.string.limited_review_count, reviewCountDisplayLimit);
            } else {
                result = String.valueOf(totalReviewCount);
            }
        }
        return result;
    }

    /**
     * Weighted items in decorated mode show the quantity rounded to a whole number with a kilogram
     * suffix. Example: "1.6" becomes "2"; a non-numeric or null qty becomes "0". Otherwise the raw
     * qty string is returned.
     */
    private String getQtyToDisplay(final ShelfListItem item) {
        if (mDecorateQuantity &&
                "Weighted".equalsIgnoreCase(item.pricePerWt)) {
            String qty = "0";
            try {
                qty = "" + Math.round(Float.parseFloat(item.qty));
            } catch (Exception ex) {
                // sometime qty is not numeric so we send 0
            }
            return mContext.getString(R.string.qty_kg_suffix, qty);
        } else {
            return item.qty;
        }
    }

    /**
     * Null views are skipped. Empty or null text clears the view and applies mEmptyTextVisibility;
     * any other text makes it visible.
     */
    private void setText(@Nullable TextView txtView, @Nullable String text) {
        if (txtView != null) {
            if (!TextUtils.isEmpty(text)) {
                txtView.setText(text);
                txtView.setVisibility(View.VISIBLE);
            } else {
                txtView.setText("");
                txtView.setVisibility(mEmptyTextVisibility);
            }
        }
    }

    /**
     * When display text is empty, VISIBLE used to show item field name. INVISIBLE used to ensure
     * height of the spaces
     */
    public void setEmptyTextVisibility(@Utils.Visibility final int emptyTextVisibility) {
        mEmptyTextVisibility = emptyTextVisibility;
    }

    /**
     * True when the item says so or when the product manager recognises its sample promotion type.
     */
    private boolean isFreeSample(@NonNull ShelfListItem item) {
        return item.isFreeSample || AsdaProductsConfig.productManager.isFreeSampleItem(item.samplePromoType);
    }

    /**
     * One of three displays wins: a free-sample or brand-powered-discount tag, a sale sticker, or
     * the item's own promotion as meat sticker and rectangle tag. The first two hide the meat
     * sticker. The multisave label and offer bar below are updated in every case.
     */
    private void populatePromotion(ShelfItemViewHolder holder, ShelfListItem item) {
        PromotionInfo promotionInfo = item.promotionInfo;
        if (AsdaProductsConfig.INSTANCE.getProductManager().isFreeSampleOrBrandPoweredDiscountItem(item.samplePromoType)) {
            if (holder.promotionTag != null) {
                AsdaPromoBannerView promoTag = (AsdaPromoBannerView) holder.promotionTag;
                promoTag.setVisibility(View.VISIBLE);
                if (AsdaProductsConfig.INSTANCE.getProductManager().isBrandPoweredDiscountItem(item.samplePromoType)) {
                    promoTag.populatePromo(AsdaPromoBannerView.PromoType.PROMO_TYPE_BRAND_POWERED_DISCOUNT, item.bpdDescription);
                } else {
                    promoTag.populatePromo(AsdaPromoBannerView.PromoType.PROMO_TYPE_FREE_SAMPLE, "");
                }
                if (holder.promoView != null) {
                    holder.promoView.setVisibility(View.GONE);
                }
            }
        } else if (new ShelfListAdapterCommons(item).showSaleSticker()){
            if (holder.promotionTag != null) {
                AsdaPromoBannerView promoTag = (AsdaPromoBannerView) holder.promotionTag;
                promoTag.setVisibility(View.VISIBLE);
                promoTag.populatePromo(AsdaPromoBannerView.PromoType.PROMO_TYPE_SALE, "");

                // Hide the highlighted meat sticker if applicable
                if (holder.promoView != null) {
                    holder.promoView.setVisibility(View.GONE);
                }
            }
        } else {
            if (null != holder.promoView) {
                if (promotionInfo == null) {
                    holder.promoView.setVisibility(View.GONE);
                } else {
                    holder.promoView.setVisibility(View.VISIBLE);
                    // Bundles with a discount show the bundle sticker, and hide it when the
                    // sticker view reports it could not fill it.
                    if (item.bundledItemCount > 0 && item.bundleDiscount != null) {
                        boolean isPopulated = holder.promoView.populatePromo(AsdaMeatStickerView.PromoType.PROMO_TYPE_BUNDLE,
                                item.bundleDiscount, "");
                        holder.promoView.setVisibility(isPopulated ? View.VISIBLE : View.GONE);
                    } else {
                        // With both a quantity and a value the typed sticker is drawn; otherwise
                        // plain sticker text; with neither the sticker is hidden.
                        if (promotionInfo.getData().promoQty != null
                                && !promotionInfo.getData().promoQty.trim().equals("")
                                && promotionInfo.getData().promoValue != null
                                && !promotionInfo.getData().promoValue.trim().equals("")) {
                            holder.promoView.populatePromo(new ProductUtils().getMeatStickerViewType(promotionInfo),
                                    promotionInfo.getData().promoValue, promotionInfo.getData().promoQty);
                        } else if (promotionInfo.getDisplayTextForMeatSticker() != null) {
                            holder.promoView.setText(promotionInfo.getDisplayTextForMeatSticker());
                        } else {
                            holder.promoView.setVisibility(View.GONE);
                        }

                        // The sticker is clickable only for clickable multisave promotions when a
                        // promotion listener exists; otherwise its listener and view-all hint are
                        // cleared for reuse.
                        if(promotionInfo.hasClickableMultisaveMeatSticker() && mOnPromotionClickListener != null) {
                            holder.promoView.setClickable(true);
                            holder.promoView.setViewAllVisible(true);
                            holder.promoView.setOnClickListener(view -> {
                                if(mOnPromotionClickListener!=null) {
                                    mOnPromotionClickListener.onPromotionClicked(promotionInfo, false);
                                }
                            });
                        } else {
                            holder.promoView.setOnClickListener(null);
                            holder.promoView.setViewAllVisible(false);
                            holder.promoView.setClickable(false);
                        }
                    }
                }
            }
            if (null != holder.promotionTag) {
                // The listener is cleared first so a recycled tag never keeps the previous item's
                // handler.
                holder.promotionTag.setOnClickListener(null);
                if (promotionInfo != null && promotionInfo.getDisplayTextForRectanglePromo() != null) {
                    AsdaPromoBannerView.PromoType bannerViewType = new ProductUtils().getBannerViewType(promotionInfo);
                    // Undefined promotion types fall back to plain promotion text.
                    if (bannerViewType != AsdaPromoBannerView.PromoType.PROMO_OFFER_UNDEFINED) {
                        ((AsdaPromoBannerView)holder.promotionTag).populatePromo(bannerViewType,
                                promotionInfo.getDisplayTextForRectanglePromo());
                    } else {
                        ((AsdaPromoBannerView)holder.promotionTag).setPromoText(promotionInfo.getDisplayTextForRectanglePromo());
                    }

                    if (promotionInfo.hasClickableMultisavePromoTag() && mOnPromotionClickListener != null) {
                        ((AsdaPromoBannerView)holder.promotionTag).setClickableView(true);
                        holder.promotionTag.setOnClickListener(view -> {
                            if(mOnPromotionClickListener != null) {
                                mOnPromotionClickListener.onPromotionClicked(promotionInfo, false);
                            }
                        });
                    } else {
                        ((AsdaPromoBannerView)holder.promotionTag).setClickableView(false);
                        holder.promotionTag.setOnClickListener(null);
                        holder.promotionTag.setClickable(false);
                    }
                    holder.promotionTag.setVisibility(View.VISIBLE);
                    holder.promotionTag.setContentDescription(mContext.getString(R.string.ally_product_shelf_item_unavailable, item.title));

                } else {
                    // No rectangle text: cards keep the tag's space, lists collapse it.
                    holder.promotionTag.setVisibility(mUsesCardItems ? View.INVISIBLE : View.GONE);
                }
                if (null != holder.promotionViewBalancer) {
                    // The balancer mirrors the tag's visibility so both sides of the row stay
                    // aligned.
                    holder.promotionViewBalancer.setVisibility(holder.promotionTag.getVisibility());
                }
            }
        }

        // availability 0: the item can be purchased
        final View addMoreMultisave = updateMissedCountView(mContext, holder.addMoreMultisave,
                item.promoMissingCount, false, item.availability == 0 );
        // The add-more label becomes clickable only when it is shown, a promotion listener exists
        // and the promotion allows it.
        if (addMoreMultisave != null && addMoreMultisave.getVisibility() == View.VISIBLE && mOnPromotionClickListener != null && promotionInfo != null) {
            if (promotionInfo.hasClickableMultisave()) {
                addMoreMultisave.setOnClickListener(view -> {
                    if(mOnPromotionClickListener!=null) {
                        mOnPromotionClickListener.onPromotionClicked(promotionInfo, true);
                    }
                });
            }
        }

        if (holder.offerInfoBar != null) {
            if (mShowOfferInfoBar) {
                holder.offerInfoBar.setVisibility(View.VISIBLE);
                CXOHelper helper = new CXOHelper();
                com.zalmelix.android.restapi.service.data.cart.Cart.CartItems itemInCartCXO =
                        helper.getItemInCartCXO(item, mShopContext.isShoppingList());
                // The missing count comes from the cart entry first; a failure while reading it
                // gives 0, a cart miss falls back to the promotion's required count, and -1 stays
                // when neither exists.
                int promoMissingCount = -1;
                if (itemInCartCXO != null) {
                    try {
                        promoMissingCount = itemInCartCXO.getItemPromoDetails().getPromoMissingCount();
                    }catch (Exception ignored){
                        promoMissingCount = 0;
                    }
                }else{
                    if(promotionInfo != null){
                        promoMissingCount = promotionInfo.getMultisaveRequiredCount() ;
                    }
                }
                final View addOfferBar = updateMissedCountOfferBar(mContext, holder.offerInfoBar, promoMissingCount);
                if (addOfferBar != null) {
                    if (holder.seeAllOffers != null && promotionInfo != null) {
                        holder.seeAllOffers.setOnClickListener(view -> {
                            if (mOnPromotionClickListener != null) {
                                mOnPromotionClickListener.onPromotionClicked(promotionInfo, false);
                            }
                        });
                    }
                }
            } else {
                holder.offerInfoBar.setVisibility(View.GONE);
            }
        }
    }
    /**
     * A count of 0 or more fills the label, the generic text for 0 and the count text otherwise,
     * and shows it only for purchasable items. Example: 2 gives the missing-count string with 2. A
     * negative count clears the listener and hides the label, keeping its space when
     * showOnUnavailable is true.
     */
    public static View updateMissedCountView(Context context, TextView subLabelView,
                                             int missedPromoCount, boolean showOnUnavailable, boolean canPurchase) {
        if (subLabelView != null) {
            if (missedPromoCount >= 0) {
                String itemsText = missedPromoCount == 0
                        ? context.getString(R.string.promo_missing_some_items)
                        : context.getString(R.string.promo_missing_count, missedPromoCount);
                subLabelView.setText(itemsText);
                subLabelView.setVisibility(canPurchase ? View.VISIBLE : View.GONE);
            } else {
                subLabelView.setOnClickListener(null);
                subLabelView.setVisibility(showOnUnavailable ? View.INVISIBLE : View.GONE);
            }
        }
        return subLabelView;
    }

    /**
     * Any count of zero or less, including -1, shows the completed text, colour, background and
     * tick icon; a positive count shows the counter without an icon.
     */
    public View updateMissedCountOfferBar(Context context, View subLabelView, int missedPromoCount) {
        if (subLabelView != null) {
            final TextView offerStatus = (TextView) com.zalmelix.android.utils.view.ViewUtil.findViewById(subLabelView,
                    R.id.offer_status);
            if (offerStatus != null) {
                offerStatus.setText(missedPromoCount <= 0 ?
                        context.getString(R.string.shelf_offer_bar_complete) :
                        context.getString(R.string.shelf_offer_bar_counter, "" + missedPromoCount));
                if (missedPromoCount <= 0) {
                    offerStatus.setTextColor(ContextCompat.getColor(context, R.color.mud_green));
                    subLabelView.setBackgroundColor(ContextCompat.getColor(context, R.color.completed_green_background));
                    offerStatus.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(context, R.drawable.ic_check_small), null, null, null);
                } else {
                    offerStatus.setTextColor(ContextCompat.getColor(context, R.color.bundle_red));
                    subLabelView.setBackground(ContextCompat.getDrawable(context, R.drawable.home_light));
                    offerStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }
        return subLabelView;
    }

    /**
     * Images load only on the main thread; from elsewhere only the description is set. The old
     * drawable is cleared first so a reused row does not show the previous product while the new
     * one loads. Missing URLs load the no-photo image.
     */
    private void loadItemThumbnail(ShelfListItem item, ShelfItemViewHolder holder) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            String imageURL = item.imageURL;
            boolean isImageAvailable = (imageURL != null) && !"".equals(imageURL);
            if (isImageAvailable) {
                holder.shelfProductImage.setImageDrawable(null);
                ImageLoader.INSTANCE.load(mContext, holder.shelfProductImage,
                        new ImageLoaderRequest.Builder()
                                .noFade(true)
                                .path(imageURL)
                                .errorRes(R.drawable.icn_nophoto_lg)
                                .build(), null);
            } else {
                ImageLoader.INSTANCE.load(mContext, holder.shelfProductImage,
                        new ImageLoaderRequest.Builder()
                                .noFade(true)
                                .path(R.drawable.icn_nophoto_lg)
                                .build(), null);
            }
        }
        holder.shelfProductImage.setContentDescription(mContext.getString(R.string.product_image));
    }

    /**
     * Hides the promotion icon and overlay and cancels its pending image load, so a late load does
     * not land on the reused row.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ShelfItemViewHolder) {
            ShelfItemViewHolder itemHolder = (ShelfItemViewHolder) holder;
            if (itemHolder.auxPromoIcon != null && itemHolder.auxPromoIconOverlay != null) {
                itemHolder.auxPromoIcon.setVisibility(View.GONE);
                itemHolder.auxPromoIconOverlay.setVisibility(View.GONE);
                ImageLoader.INSTANCE.cancel(mContext, (ImageView) itemHolder.auxPromoIcon);
            }
        }
    }

    // returns true if the CXO cart item carries a quantity
    private boolean isValidItemQuantityCXO(com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cartItemCXO){

        return (cartItemCXO != null && cartItemCXO.getQuantity() != null);
    }

    // Used both for product shelves and for shopping lists
    public void setupAddButton(ShelfItemViewHolder itemViewHolder, ShelfListItem item, boolean isSoldTogether) {
        if (itemViewHolder.auxPromoIconOverlay != null) {
            itemViewHolder.auxPromoIconOverlay.setVisibility(View.GONE);
        }
        if (itemViewHolder.unavailableImageOverlay != null) {
            // The unavailable overlay shows only in list layouts for availability 2 or 3;
            // otherwise it takes mEmptyTextVisibility.
            itemViewHolder.unavailableImageOverlay.setVisibility((!mUsesCardItems
                            && (item.availability == 2 || item.availability == 3))
                    ? View.VISIBLE : mEmptyTextVisibility);
        }

        // While an update or delete is running, the spinner replaces the button.
        if (item.progressState != PROGRESS_IDLE) {
            if (itemViewHolder.loadingIndicator != null) {
                itemViewHolder.loadingIndicator.setVisibility(View.VISIBLE);
            }
            if (itemViewHolder.addButtonCart != null) {
                itemViewHolder.addButtonCart.setVisibility(View.GONE);
            }
        } else {
            if (itemViewHolder.loadingIndicator != null) {
                itemViewHolder.loadingIndicator.setVisibility(View.GONE);
            }

            // below we prepare the contents to display inside the 'add' button. Text and text color changes
            if (itemViewHolder.addButtonCart != null) {
                itemViewHolder.addButtonCart.setVisibility(View.VISIBLE);

                Cart.CartItem cartItem = null;
                cartItem = AsdaProductsConfig.INSTANCE.getProductManager()
                        .getCartItemFrom(mContext, item, mMode, mShopContext.isShoppingList());
                com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cartItemCXO = null;
                if(mShopContext.isShoppingList()){
                    cartItemCXO = mCXOHelper.getCxoItemFromShelfItem(item, true,cartItem);
                }else{
                    cartItemCXO = mCXOHelper.getItemInCartCXO(item, false);
                }

                if (isValidItemQuantityCXO(cartItemCXO)) {

                    // availability 2 and 3 disable the button
                    boolean addBtnEnabled = !(item.availability == 2 || item.availability == 3);
                    String addText = "";
                    if(!addBtnEnabled && !mShopContext.isShoppingList()) {
                        if(isSoldTogether) {
                            addText = mContext.getString(R.string.view_item_shop_now_button);
                        } else {
                            addText = mContext.getString(R.string.add);
                        }
                    } else {
                        if(cartItemCXO != null && cartItemCXO.getQuantity() != null ){
                            addText = RestUtils.getCXOItemQuantity(cartItemCXO, mShopContext.isShoppingList(), false);
                        }else{
                            addText = cartItem.getQuantityString();
                        }
                        if("Weighted".equalsIgnoreCase(item.pricePerWt)) {
                            // Weighted items get " kg" after the quantity.
                            addText += " kg";
                        }
                    }
                    itemViewHolder.addButtonCart.setText(addText);
                    itemViewHolder.addButtonCart.setContentDescription(mContext.getString(R.string.ally_quantity_btn) + itemViewHolder.addButtonCart.getText());
                    ItemQuantityController.setAddButtonStyle(itemViewHolder.addButtonCart, addBtnEnabled);
                    // The button's text is read at tap time; a "shop now" label sends the tap to
                    // the last bound banner holder instead of opening the popup.
                    itemViewHolder.addButtonCart.setOnClickListener(view -> {
                        if(mBannerViewHolder != null && itemViewHolder.addButtonCart.getText().equals(mContext.getString(R.string.view_item_shop_now_button))){
                            mBannerViewHolder.bannerClickEvent(view);
                        }
                        else {
                            itemViewHolder.addButtonCart.setContentDescription(mContext.getString(R.string.ally_quantity_btn) + itemViewHolder.addButtonCart.getText());
                            onAddButtonClick(itemViewHolder, item, false, view);
                        }
                    });

                } else {

                    // handle the case where we don't have a valid CXO cart item
                    boolean isBundle = ((mMode != 4) && (item.bundledItemCount > 0)) ||
                            item.type == 13;

                    if (isSoldTogether) {
                        itemViewHolder.addButtonCart.setText(R.string.view_item_shop_now_button);
                        itemViewHolder.addButtonCart.setOnClickListener(view -> {
                            if (mBannerViewHolder != null) {
                                mBannerViewHolder.bannerClickEvent(view);
                            }
                        });
                    } else {
                        if (isBundle) {
                            itemViewHolder.addButtonCart.setText(R.string.view_item_details_button);
                            itemViewHolder.addButtonCart.setOnClickListener(view -> {
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onShelfItemClicked(item, itemViewHolder);
                                }
                            });
                        } else {
                            itemViewHolder.addButtonCart.setText(R.string.add);
                            itemViewHolder.addButtonCart.setOnClickListener((view) -> {
                                itemViewHolder.addButtonCart.setContentDescription(mContext.getString(R.string.ally_quantity_btn) + itemViewHolder.addButtonCart.getText());
                                onAddButtonClick(itemViewHolder, item, false, view);
                            });
                        }
                        // Without a cart entry the button uses the not-in-cart style.
                        ItemQuantityController.setAddButtonStyle(itemViewHolder.addButtonCart, false);
                    }
                }
            }

            if (itemViewHolder.addButtonCart != null) {
                // Visibility is set after the text: shopping lists always enable the button,
                // unavailable items hide it when alternatives exist and otherwise disable it,
                // coming-soon items disable it only when prices show, and available items enable
                // it.
                if(mShopContext.isShoppingList()){
                    itemViewHolder.addButtonCart.setVisibility(View.VISIBLE);
                    itemViewHolder.addButtonCart.setEnabled(true);
                    itemViewHolder.addButtonCart.announceForAccessibility(mContext.getString(R.string.add) + item.title);
                }
                else if (ShelfItem.isUnavailable(item.availability)) {
                    if (item.showAlternatives) {
                        itemViewHolder.addButtonCart.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.addButtonCart.setVisibility(View.VISIBLE);
                        itemViewHolder.addButtonCart.setEnabled(false);
                        itemViewHolder.addButtonCart.announceForAccessibility(mContext.getString(R.string.ally_unavailable_item) + item.title);
                    }
                } else if (item.availability == 1) {
                    if ("Yes".equals(item.showFutureProductPrice)) {
                        itemViewHolder.addButtonCart.setVisibility(View.VISIBLE);
                        itemViewHolder.addButtonCart.setEnabled(false);
                        itemViewHolder.addButtonCart.announceForAccessibility(mContext.getString(R.string.ally_unavailable_item) + item.title);
                    } else {
                        itemViewHolder.addButtonCart.setVisibility(View.GONE);
                    }
                } else {
                    itemViewHolder.addButtonCart.setVisibility(View.VISIBLE);
                    itemViewHolder.addButtonCart.setEnabled(true);
                    itemViewHolder.addButtonCart.announceForAccessibility(mContext.getString(R.string.add) + item.title);
                }

                // Display the product quantity if there's no buttons pushed
                if (itemViewHolder.shelfItemQty != null) {
                    // The quantity text shows only when the button is hidden, the row is not in
                    // delete mode and nothing is running.
                    boolean isButtonShown =
                            itemViewHolder.addButtonCart.getVisibility() == View.VISIBLE;

                    boolean isEntityNotBusy = (!isButtonShown &&
                            !item.isInDeleteMode &&
                            (item.progressState == PROGRESS_IDLE));

                    itemViewHolder.shelfItemQty.setVisibility(
                            isEntityNotBusy ? View.VISIBLE : View.GONE
                    );
                }
            }
        }

        if (itemViewHolder.shopAlternatives != null) {
            // Shop alternatives shows only for unavailable, idle items offering alternatives,
            // outside shopping lists and never for coming-soon items.
            boolean shouldShowShopAlternativesBtn =
                    ShelfItem.isUnavailable(item.availability) &&
                            item.showAlternatives &&
                            item.progressState == PROGRESS_IDLE &&
                            item.availability != 1 && !mShopContext.isShoppingList();

            itemViewHolder.shopAlternatives.setVisibility(
                    shouldShowShopAlternativesBtn ? View.VISIBLE : View.GONE
            );
        }


        // iconographic info display
        if (itemViewHolder.auxPromoIcon != null &&
                Looper.myLooper() == Looper.getMainLooper() &&
                item.promoIconId != null) {
            // The icon data is fetched once and may come back null; the callback then stores it
            // and refreshes, and icons appear on a later bind.
            if (mIconography == null) {
                mIconography =
                        Iconography.getInstance(mContext, mIconographyCallback, false,
                                AsdaServiceFactory.get());
            }
            if (mIconography != null) {
                ShelfListAdapterCommons commons = new ShelfListAdapterCommons(item);
                commons.loadIconographyIconImage(mIconography, itemViewHolder.auxPromoIcon, mContext,
                        itemViewHolder.auxPromoIconOverlay, mHideIconographyOverlayCallbacks,
                        mHandler);
            }
        }
    }

    /**
     * Logged-out users get false so the press falls back to a normal tap; otherwise the popup path
     * is forced with the check flag.
     */
    private boolean onAddButtonLongClick(ShelfItemViewHolder itemViewHolder, final ShelfListItem item, View v) {
        Authentication auth = (Authentication) Authentication.getInstance();
        if (!auth.isLoggedIn()) {
            return false;
        }
        onAddButtonClick(itemViewHolder, item, true, v);
        return true;
    }

    /**
     * Logged-out shelf users go straight to the product manager's trolley call with the
     * controller's add quantity. Otherwise the popup closes, the cart entries are looked up, and
     * either the quantity is applied at once or a quantity popup opens whose choice is applied
     * later.
     */
    private void onAddButtonClick(ShelfItemViewHolder holder, ShelfListItem shelfListItem, boolean cxoCheckAndShouldUpdateCartItem, View view) {
        if (!this.mShopContext.isShoppingList() && !((Authentication)Authentication.getInstance()).isLoggedIn()) {
            ItemQuantityController quantityController = new ItemQuantityController(shelfListItem.pricePerUnit, shelfListItem.avgWeight, shelfListItem.pricePerWt, StringExtensionsKt.parseFloat(shelfListItem.maxQty, 0.01F, 99.0F), false);
            IProductManager productManager = AsdaProductsConfig.INSTANCE.getProductManager();
            String viewPoint = "ShelfList";
            String itemId = shelfListItem.id;
            productManager.onTrolleyModify(this.mContext, viewPoint, itemId, quantityController.getItemQtyForCartAdd(), null);
        } else {
            this.clearAddItemBarIfShowing();
            IProductManager productManager = AsdaProductsConfig.INSTANCE.getProductManager();
            Cart.CartItem cartItem = productManager.getCartItemFrom(this.mContext, shelfListItem, mMode, mShopContext.isShoppingList());
            com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cartItems = this.mShopContext.isShoppingList() ? mCXOHelper.getCxoItemFromShelfItem(shelfListItem, true, cartItem) : mCXOHelper.getItemInCartCXO(shelfListItem, false);
            ItemQuantityController quantityController = mCXOHelper.initCXOItemQuantityController(cartItems, shelfListItem, cxoCheckAndShouldUpdateCartItem,this.mShopContext.isShoppingList());
            // With no cart entry and a normal tap, the first add happens immediately after a
            // banner click event.
            if (cartItem == null && cartItems == null && !cxoCheckAndShouldUpdateCartItem) {
                AdBannerManager.INSTANCE.onBannerItemClick(this.mContext, this.mCategoryMerchandising, shelfListItem);
                this.applySelectedQuantity(quantityController, holder, shelfListItem, view);
            } else {
                // The CXO entry wins over the legacy cart entry when both exist.
                if (cartItems != null) {
                    quantityController.update(cartItems);
                } else if (cartItem != null) {
                    quantityController.update(cartItem);
                }

                ShoppingListActivity.ListType.Companion listTypes = ShoppingListActivity.ListType.Companion;
                // listType 1 opens the popup with the default zero handling; 2 disallows zero;
                // other values open nothing, but the listener is still set below.
                if (this.listType == 1) {
                    quantityController.showQtyPopup(this.mContext, holder.addButtonCart, shelfListItem.allowPartialQty);
                } else {
                    ShoppingListActivity.ListType.Companion otherListTypes = ShoppingListActivity.ListType.Companion;
                    if (this.listType == 2) {
                        quantityController.setAllowZeroQuantity(false);
                        quantityController.showQtyPopup(this.mContext, holder.addButtonCart, shelfListItem.allowPartialQty, false);
                    }
                }

                quantityController.setListener(() -> this.applySelectedQuantity(quantityController, holder, shelfListItem, view));
            }
        }
    }

    /**
     * Compares the chosen quantity with what is in the cart and does nothing when equal. Otherwise
     * it marks the row busy, builds the cart items, analytics and a callback, and hands everything
     * to the shop context.
     */
    private void applySelectedQuantity(ItemQuantityController quantityController, ShelfItemViewHolder holder, ShelfListItem shelfListItem, View view) {
        this.clearAddItemBarIfShowing();
        IProductManager productManager = AsdaProductsConfig.INSTANCE.getProductManager();
        Cart.CartItem cartItem = productManager.getCartItemFrom(this.mContext, shelfListItem, this.mMode, this.mShopContext.isShoppingList());


        com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cartItems = this.mShopContext.isShoppingList() ? mCXOHelper.getCxoItemFromShelfItem(shelfListItem, true, cartItem) : mCXOHelper.getItemInCartCXO(shelfListItem, false);
        // A missing cart entry or quantity counts as 0. Example: 2 in the cart and 3 chosen is an
        // increase; 0 chosen sets the deleting state.
        BigDecimal qtyInCart = cartItems != null ? BigDecimal.valueOf(cartItems.getQuantity() == null ? 0.0D : cartItems.getQuantity().doubleValue()) : BigDecimal.ZERO;
        BigDecimal newQuantity = quantityController.getCurrentQuantity();
        if (newQuantity.compareTo(qtyInCart) == 0) {
        } else {
            if (!newQuantity.toString().equals("0")) {
                holder.addButtonCart.setContentDescription(this.mContext.getString(R.string.ally_quantity_btn) + holder.addButtonCart.getText());
            }

            ShelfListItem item;
            // In mode 0 the matching row's qty string is updated at once, matched by itemId first
            // and then by id.
            if (this.mMode == 0) {
                Iterator<ShelfListItem> iterator = this.mShelfListItems.iterator();

                while(iterator.hasNext()) {
                    item = iterator.next();
                    if (item != null && shelfListItem != null) {
                        boolean sameItemId = item.itemId != null && item.itemId.equals(shelfListItem.itemId);
                        boolean sameId = item.id != null && item.id.equals(shelfListItem.id);
                        if (sameItemId) {
                            this.updateQuantityString(newQuantity, item);
                            break;
                        }

                        if (sameId) {
                            this.updateQuantityString(newQuantity, item);
                            break;
                        }
                    }
                }
            }

            // The full refresh shows the spinner through setupAddButton until the callback resets
            // the state.
            shelfListItem.progressState = Utils.isZero(newQuantity) ? PROGRESS_DELETING : PROGRESS_UPDATING;
            this.notifyDataSetChanged();
            Cart.CartItem productMatchForAdd = ItemQuantityController.createCartItem(this.mContext, shelfListItem, newQuantity.toPlainString());
            com.zalmelix.android.restapi.service.data.cart.Cart.CartItems productCXO = ItemQuantityController.createCXOCartItem(this.mContext, shelfListItem, newQuantity.toPlainString());
            // Called once the change is applied: resets the row to idle when the quantity changed,
            // tells the quantity and cart listeners, and sends banner add events for increases or
            // first adds that are still updating.
            ShelfOnQuantityAppliedCallback callback = new ShelfOnQuantityAppliedCallback(this.mContext, shelfListItem.title, "Shelf", holder.shelfProductImage, R.id.shelf_product_image) {
                public void updateState(boolean itemQuantityChanged, boolean quantityIncreased, boolean isInitiallyZeroOrNull, boolean hasFailed) {
                    if (itemQuantityChanged) {
                        shelfListItem.progressState = PROGRESS_IDLE;
                        // The row is found by id again, since its position may have changed while
                        // the change was running.
                        ShelfListAdapter.this.notifyItemChanged(ShelfListAdapter.this.getItemPosition(shelfListItem.id));
                    }

                    if (quantityIncreased && ShelfListAdapter.this.mOnQuantityChangedListener != null) {
                        ShelfListAdapter.this.mOnQuantityChangedListener.onQuantityChanged(shelfListItem.id);
                    }

                    if (isInitiallyZeroOrNull && ShelfListAdapter.this.cartUpdateListener != null) {
                        ShelfListAdapter.this.cartUpdateListener.onItemAdded();
                    }

                    if (quantityIncreased || isInitiallyZeroOrNull) {
                        ShelfListItem item = shelfListItem;
                        if (item != null && item.progressState == PROGRESS_UPDATING) {
                            if (shelfListItem.banner != null) {
                                AdBannerManager.INSTANCE.bannerAbkEvent(qtyInCart, newQuantity, shelfListItem.banner, ShelfListAdapter.this.mContext);
                            }

                            if (qtyInCart == BigDecimal.ZERO) {
                                AdBannerManager.INSTANCE.bannerAbpEvent(ShelfListAdapter.this.mCategoryMerchandising, shelfListItem);
                            }
                        }
                    }

                }
            };
            IProductManager productManagerForAnalytics = AsdaProductsConfig.INSTANCE.getProductManager();
            Context contextForAnalytics = this.mContext;
            // Analytics take the item's adapter position, the active sort, the search details and
            // whether this is the first cart change.
            int itemPosition = this.getItemPosition(shelfListItem.id);
            int sortOrder = this.mActiveSort;
            SearchInfoModel searchInfoModel = new SearchInfoModel(this.previousSearchTerm, this.mSearchResultsCount, this.mSearchTerm, this.searchType, null, null, null, null, null, null, null, null, null, null, "Search");
            boolean isFirstCartAdd = this.firstCartAdd;
            String pageName = this.mPageName;
            FavoritesInfo favoritesInfo = new FavoritesInfo(null, null, shelfListItem.deptId, null, null);
            CartItemAnalyticsInfo cartAnalyticsInfo = productManagerForAnalytics.getCartAnalytics(contextForAnalytics, itemPosition, sortOrder, searchInfoModel, isFirstCartAdd, shelfListItem, pageName, null, null, null, favoritesInfo, null, null, null, null);
            // Quantity increases on sponsored items are attributed to "Hooklogic"
            if (newQuantity.compareTo(qtyInCart) == 1 && (shelfListItem.isSponsoredItem || shelfListItem.viewUrl != null && shelfListItem.viewUrl.contains("beacon"))) {
                this.mShopContext.applyQuantityChange(this.mContext, qtyInCart, newQuantity, productMatchForAdd, productCXO, shelfListItem, cartAnalyticsInfo, this.mBannerCampaignId, callback, this.mCategoryMerchandising, "Hooklogic");
            } else {
                // Decreases, and increases on items that are not sponsored, pass mSpotlightTitle
                // as the source instead of the fixed sponsored label.
                this.mShopContext.applyQuantityChange(this.mContext, qtyInCart, newQuantity, productMatchForAdd, productCXO, shelfListItem, cartAnalyticsInfo, this.mBannerCampaignId, callback, this.mCategoryMerchandising, this.mSpotlightTitle);
            }

            // Cleared only after a real change, so unchanged quantities don't count as the first
            // add.
            this.firstCartAdd = false;
        }
    }


    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }

    /**
     * Writes the new quantity as plain text, so 2.50 stays "2.50", and marks the item checked when
     * it is non-zero.
     */
    private void updateQuantityString(BigDecimal newQty, ShelfListItem item) {
        item.qty = newQty.toPlainString();
        this.updateItemAndNotifyCheck(item, !Utils.isZero(item.qty));
        this.notifyDataSetChanged();
    }

    /**
     * The check listener receives the item's id.
     */
    private void updateItemAndNotifyCheck(ShelfListItem item, boolean itemStatus) {
        item.checked = itemStatus;
        if (this.mOnItemCheckListener != null) {
            this.mOnItemCheckListener.onItemCheck(item.id, itemStatus);
        }

    }

    /**
     * Delete mode shows the delete button and hides add, except in a shopping-list shop context.
     */
    private void setupDeleteButton(ShelfItemViewHolder holder, ShelfListItem shelfListItem) {
        if (holder.deleteButton != null) {
            if (shelfListItem.isInDeleteMode && !(this.mShopContext instanceof ShoppingListShopContext)) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                if (holder.addButtonCart != null) {
                    holder.addButtonCart.setVisibility(View.GONE);
                }
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

            holder.deleteButton.setClickable(true);
        }

    }

    /**
     * Puts the row into the deleting state and removes it from the shopping list or the cart. On
     * success the row is dropped from the list; on failure it goes back to idle.
     */
    private void deleteItem(ShelfListItem shelfListItem) {
        shelfListItem.isInDeleteMode = false;
        shelfListItem.progressState = PROGRESS_DELETING;
        this.notifyDataSetChanged();
        // Removes the row once the cart removal succeeds; the error arguments are not read.
        ICartManager.CartUpdateCallback callbackCart = (errorCode, errorMessage) -> {
            shelfListItem.progressState = PROGRESS_IDLE;
            this.mShelfListItems.remove(shelfListItem);
            this.notifyDataSetChanged();
        };
        if (this.mShopContext.isShoppingList()) {
            // Errors are mapped to false, so onNext runs on both success and failure and the row
            // is removed only on success; onError is reached only if the mapping itself fails.
            this.mCompositeDisposable.add(ShoppingListManager.getInstance().removeItem(this.mShopContext.getSelectedShoppingListId(), shelfListItem.id).toSingleDefault(true).onErrorReturnItem(false).toObservable().subscribeWith(new ResourceObserver<Boolean>() {
                public void onNext(Boolean value) {
                    shelfListItem.progressState = PROGRESS_IDLE;
                    if (value) {
                        ShelfListAdapter.this.mShelfListItems.remove(shelfListItem);
                    }
                    ShelfListAdapter.this.notifyDataSetChanged();
                }

                public void onError(Throwable e) {
                    shelfListItem.progressState = PROGRESS_IDLE;
                    ShelfListAdapter.this.notifyDataSetChanged();
                }

                public void onComplete() {
                }
            }));
            // The removal is tracked when it starts, before the result is known.
            Tracker.get().trackCartUpdate("listRemove", ShoppingListManager.getInstance().getItemByStoresId(shelfListItem.id), "lists : remove", null);
        } else {
            // The cart path uses its own composite, cleared in each handler, so it is not affected
            // by manageDisposal.
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            Single removeObservable = RecipesManager.Companion.getInstance().removeFromCart(shelfListItem.id);
            if (removeObservable != null) {
                compositeDisposable.add(removeObservable.subscribe((Consumer<Boolean>) (removed) -> {
                    callbackCart.onUpdateDone(0, null);
                    compositeDisposable.clear();
                }, (Consumer<Throwable>) (throwable) -> {
                    // On failure the row leaves the loading state and goes back into delete mode
                    // so the delete button shows again.
                    shelfListItem.progressState = PROGRESS_IDLE;
                    shelfListItem.isInDeleteMode = true;
                    this.notifyDataSetChanged();
                    compositeDisposable.clear();
                }));
            }
        }

    }

    /**
     * Returns whatever the popup controller's dismiss call returns.
     */
    public boolean clearAddItemBarIfShowing() {
        return QuantityPopupController.Companion.dismissQtyPopup();
    }

    /**
     * Appends and rebuilds department headers; the list is not re-sorted.
     */
    public void addShelfListItems(List<ShelfListItem> list) {
        this.mShelfListItems.addAll(list);
        this.updateDepartmentNamesItems(this.mShowDepartmentNames);
        this.notifyDataSetChanged();
    }

    /**
     * Out-of-range positions append. Example: with 4 items, -1 or 9 inserts at index 4, while 4
     * also inserts at 4. Department headers are then rebuilt.
     */
    public void insertItemAtPos(int position, ShelfListItem shelfListItem) {
        int index = 0;
        if (0 <= position && this.mShelfListItems.size() >= position) {
            index = position;
        } else {
            index = this.mShelfListItems.size();
        }

        this.mShelfListItems.add(index, shelfListItem);
        this.updateDepartmentNamesItems(this.mShowDepartmentNames);
        this.notifyDataSetChanged();
    }

    /**
     * Converts each ShelfItem, picks the larger image URL where given, and appends it to the given
     * list unless special offers are on and it has no promotion.
     */
    private void filterShelfItems(ShelfItem[] shelfItems, ArrayList<ShelfListItem> filteredList, boolean mSpecialOffers, boolean isShoppingList) {
        ArrayList<ShelfListItem> filterdList = filteredList;
        if (filteredList == null) {
            filterdList = new ArrayList<>(shelfItems.length);
        }


        int i = 0;

        for(int count = shelfItems.length; i < count; ++i) {
            ShelfItem shelfItem = shelfItems[i];
            ShelfListItem shelfListItem = new ShelfListItem(shelfItem, isShoppingList);
            String imageUrl = com.zalmelix.android.utils.view.ViewUtil.INSTANCE.pickImageUrl(shelfItem.extraLargeImageURL, shelfItem.imageURL);
            shelfListItem.imageURL = ShelfItem.getImageUrl(shelfItem.images, imageUrl);
            if (!mSpecialOffers || shelfListItem.promotionInfo != null) {
                filterdList.add(shelfListItem);
            }
        }

    }

    /**
     * Clears the backing list and refills it; a null array leaves it empty.
     */
    private void setShelfItems(ShelfItem[] shelfItems) {
        this.mShelfListItems.clear();
        if (shelfItems != null) {
            this.filterShelfItems(shelfItems, this.mShelfListItems, this.mSpecialOffers, this.mPromotion == null);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Available items are appended in order; unavailable ones are inserted at the front, still in
     * their own order, under the unavailable section title. Example: [A ok, B out, C ok, D out]
     * becomes [B, D, A, C] before headers. The given cart items are changed in place.
     */
    public final void setCartItems(ArrayList<Cart.CartItem> cartItems, boolean showDepartments) {
        this.mShelfListItems.clear();
        this.mShowDepartmentNames = showDepartments;
        int i = 0;
        String unavailableString = this.mContext.getString(R.string.unavailable_section_title);
        Iterator<Cart.CartItem> iterator = cartItems.iterator();

        Cart.CartItem cartItem;
        ShelfListItem shelfListItem;
        while(iterator.hasNext()) {
            cartItem = iterator.next();
            if (ShelfItem.isAvailable(cartItem.availability)) {
                shelfListItem = new ShelfListItem(cartItem, true, false);
                this.mShelfListItems.add(shelfListItem);
                String imageUrl = com.zalmelix.android.utils.view.ViewUtil.INSTANCE.pickImageUrl(cartItem.extraLargeImageURL, cartItem.imageURL);
                shelfListItem.imageURL = imageUrl;
            } else {
                // Unavailable items are grouped at the top under their own section title
                cartItem.origDeptName = cartItem.deptName;
                // The real department is kept in origDeptName before the section title replaces
                // it.
                cartItem.deptName = unavailableString;
                shelfListItem = new ShelfListItem(cartItem, true, false);
                String imageUrl = com.zalmelix.android.utils.view.ViewUtil.INSTANCE.pickImageUrl(cartItem.extraLargeImageURL, cartItem.imageURL);
                shelfListItem.imageURL = imageUrl;
                // Unavailable cart items start in delete mode so the delete button shows.
                shelfListItem.isInDeleteMode = true;
                this.mShelfListItems.add(i, shelfListItem);
                ++i;
            }
        }

        this.updateDepartmentNamesItems(this.mShowDepartmentNames);
        this.notifyDataSetChanged();
    }

    /**
     * The loading flag is set before the callback so repeated scroll calls do not start a second
     * load. The callback gets the page after mCurrentPage, page 1 after a reset; without a
     * callback the flag stays set.
     */
    public void loadMoreEntriesAsync() {
        this.updateLoadingIndicator();
        if (this.mLoadItemsCallback != null) {
            if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
                Log.i("ShelfListAdapter", "loadMoreEntriesAsync() nextPage: " + (this.mCurrentPage + 1));
            }

            this.mLoadItemsCallback.loadMoreEntriesAsync(this, this.mCurrentPage + 1);
        }

    }

    /**
     * Marks the end so scrolling stops requesting pages and the loading row disappears, then tells
     * the error listener.
     */
    public void handleErrorResponse(Integer errorCode, ViewListResponse response) {
        this.mLoadingItems = false;
        this.mReachedEndOfItems = true;
        this.notifyDataSetChanged();
        if (this.mOnErrorListener != null) {
            this.mOnErrorListener.onLoadFailed(errorCode, response);
        }

    }

    /**
     * Reloads when asked or when the list is in load-all mode.
     */
    public void setFilter(ViewListResponse.Facet[] filter, boolean reloadItems) {
        this.mActiveFilters = filter;
        if (reloadItems || this.mLoadingMode == LOAD_MODE_LOAD_ALL_HIDDEN) {
            this.resetShelfAdapter();
        }

    }

    /**
     * Clears the items and requests page 1; the end flag is cleared so the loading row shows.
     */
    public void resetShelfAdapter() {
        this.mShelfListItems.clear();
        this.mCurrentPage = 0;
        this.mReachedEndOfItems = false;
        this.loadMoreEntriesAsync();
        this.notifyOnLoadingStarted();
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the listener; no item is added here.
     */
    public void insertMerchandisingItem(ViewInterface.OnMerchandisingClickListener merchandisingListener) {
        this.mOnMerchandisingClickListener = merchandisingListener;
    }

    /**
     * Positions below 0 or past the end put the banner last. A "Top Offers" banner with tracking
     * information gets a filler row straight after it, and the fillerItem flag records this for
     * holder creation.
     */
    private void addMerchandisingItem(ShelfListItem shelfListItem) {
        if (shelfListItem != null) {
            if (shelfListItem.merchandisingPosition < 0 || shelfListItem.merchandisingPosition > this.mShelfListItems.size()) {
                shelfListItem.merchandisingPosition = this.mShelfListItems.size();
            }

            // "Top Offers" banners are followed by a filler item
            ShelfListItem fillerItem = null;
            if (shelfListItem.type == 9 && shelfListItem.banner != null && shelfListItem.banner.trackingInformation != null && shelfListItem.banner.trackingInformation.size() > 0 && shelfListItem.banner.contentid != null && shelfListItem.banner.contentid.contains("Top Offers")) {
                fillerItem = new ShelfListItem("filler_item", 18);
            }

            // The original order gets the banner only while it matches the live list in size, so
            // it stays in step.
            if (this.mOriginalSortOrder != null && this.mShelfListItems.size() == this.mOriginalSortOrder.size()) {
                this.mOriginalSortOrder.add(shelfListItem.merchandisingPosition, shelfListItem);
                if (fillerItem != null) {
                    this.mOriginalSortOrder.add(shelfListItem.merchandisingPosition + 1, fillerItem);
                }
            }

            this.mShelfListItems.add(shelfListItem.merchandisingPosition, shelfListItem);
            if (fillerItem != null) {
                this.fillerItem = true;
                this.mShelfListItems.add(shelfListItem.merchandisingPosition + 1, fillerItem);
            } else {
                this.fillerItem = false;
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends a page, or replaces the list when not from paging. The result decides whether more
     * pages remain, moving to the next shelf in mode 2, then notifies the listener, keeps loading
     * in load-all mode or checks the visible range, and on tablets adds a merchandising banner
     * from the first page.
     */
    public void setViewListResponse(ViewListResponse viewListResponse, boolean loadedFromPagination) {
        mCurrentPage = viewListResponse.currentPage;
        ShelfItem[] shelfItems = viewListResponse.items;

        if (!loadedFromPagination) {
            // Not a further page: start a new list
            mShelfListItems.clear();
        }
        // Taken before any row is added; decides below whether this counts as the first load.
        boolean isEmptyListLoading = mShelfListItems.size() == 0;

        String shelfTitle = null;
        // Only the first page of each shelf in mode 2 gets a shelf title header.
        if (mMode == 2 && mCurrentPage == 1) {
            shelfTitle = mCurrentShelfName;
        }
        // In multi-shelf mode (2), add the shelf name as a header before the first page of that shelf
        if (!TextUtils.isEmpty(shelfTitle)) {
            mShelfListItems.add(new ShelfListItem(null, shelfTitle.toString()));
        }

        if (shelfItems != null) {
            // Iterate through and convert data to ShelfListItems ready for adapter.
            // Type 5 items are search keyword entries; the first type 11 item starts the similar products section.
            boolean similarItemsStarted = false;
            for (ShelfItem item : shelfItems) {
                if (item.itemType == 5) {
                    if (!TextUtils.isEmpty(item.query)) {
                        mShelfListItems.add(new ShelfListItem(item.query, 5));
                    }
                } else {
                    if (!similarItemsStarted && item.itemType == 11) {
                        mShelfListItems.add(new ShelfListItem(null, mContext.getString(R.string.similar_products)));
                        similarItemsStarted = true;
                    }
                    ShelfListItem shelfListItem = new ShelfListItem(item, mPromotion == null);

                    String imageUrl = com.zalmelix.android.utils.view.ViewUtil.INSTANCE.pickImageUrl(item.extraLargeImageURL, item.imageURL);
                    shelfListItem.imageURL = ShelfItem.getImageUrl(item.images, imageUrl);
                    if (!mSpecialOffers || shelfListItem.promotionInfo != null) {
                        mShelfListItems.add(shelfListItem);
                    }
                }
            }
        }

        // If this load returned nothing or the last page, there is nothing more to load
        // (in multi-shelf mode, the next shelf is loaded instead until all shelves are done).
        if ((viewListResponse.currentPage != viewListResponse.maxPages) && (shelfItems != null) &&
                (shelfItems.length != 0) && (viewListResponse.totalResult != mShelfListItems.size())) {
            // More remains only when this is not the last page, the page had items, and the list
            // has fewer rows than totalResult. Example: page 1 of 3 with 24 rows and 60 total
            // keeps paging. The list size includes any header rows added above.
            mReachedEndOfItems = false;
        } else {
            if (mMode == 2) {
                // Moves to the next shelf id; the page resets to 0 so the next request asks for
                // its page 1.
                mCurrentShelfIdIndex++;
                if (mCurrentShelfIdIndex < mShelfIds.length) {
                    mCurrentPage = 0;
                    mCurrentShelfId = mShelfIds[mCurrentShelfIdIndex];
                    mCurrentShelfName = mShelfNames != null && mCurrentShelfIdIndex < mShelfNames.length ?
                            mShelfNames[mCurrentShelfIdIndex] : null;
                } else {
                    mReachedEndOfItems = true;
                }
            } else {
                mReachedEndOfItems = true;
                // The active sort is applied once the last page is in; mode 2 does not sort here.
                if (mActiveSort != 0) {
                    applySort();
                }
            }
        }

        // Notify the listener after the first load, or, when every page is loaded at once (loading mode 2),
        // once the end is reached. In multi-shelf mode, wait until something was loaded or all shelves are done.
        if (((mLoadingMode != LOAD_MODE_LOAD_ALL_HIDDEN) && isEmptyListLoading) ||
                ((mLoadingMode == LOAD_MODE_LOAD_ALL_HIDDEN) && mReachedEndOfItems)) {
            // In mode 2 the listener waits until something was loaded or every shelf is done.
            if ((mMode != 2) || mReachedEndOfItems || !mShelfListItems.isEmpty()) {
                if (mOnInitialItemsLoadedListener != null) {
                    mOnInitialItemsLoadedListener.onInitialItemsLoaded(viewListResponse, true);
                }
            }
        }
        if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
            Log.i("ShelfListAdapter", "items loaded: " + mShelfListItems.size() + " of " + viewListResponse.totalResult + " items. ReachedEndOfItems: " + mReachedEndOfItems);
        }

        notifyDataSetChanged();
        // The flag is cleared after the listener runs, so a load started by the listener sees the
        // earlier state cleared here.
        mLoadingItems = false;

        if (mLoadingMode == LOAD_MODE_LOAD_ALL_HIDDEN) {
            // Load the next page straight away until the end is reached
            if (!mReachedEndOfItems && !mShutDown && !isLoadingItems()) {
                loadMoreEntriesAsync();
                notifyOnLoadingStarted();
            }
        } else {
            // In paging mode the check is posted so it reads the visible range after the new rows
            // are laid out.
            mHandler.post(() -> {
                if (!mReachedEndOfItems && mListStateProvider != null) {
                    int firstShown = mListStateProvider.getFirstVisiblePosition();
                    int shown = mListStateProvider.getLastVisiblePosition() - firstShown;
                    loadMoreItemsIfNecessary(firstShown, shown);
                }
            });
        }

        if (RestUtils.isTablet(mContext)) {
            // Merchandising image is added only with the first page, using the first filtered banner
            if (viewListResponse.currentPage < 2 && viewListResponse.banners != null &&
                    viewListResponse.banners.length > 0 && !TextUtils.isEmpty(viewListResponse.banners[0].merchandisingimage)) {
                Merchandising.Banner[] items = MerchandisingHandler.filterBanners(mContext, viewListResponse.banners);
                Merchandising.Banner banner = (items == null || items.length <= 0) ? null : items[0];
                if (banner != null && banner.merchandisingimage != null) {
                    ShelfListItem item = new ShelfListItem("", "",
                            ShelfListBaseFragment.getGridColumnCount(mContext, 0) - 2, false);
                    item.banner = banner;
                    item.imageURL = banner.merchandisingimage.trim();
                    addMerchandisingItem(item);
                }
            }
        }
    }

    /**
     * Manually update the loading indicator.
     */
    public void updateLoadingIndicator() {
        // Only sets the loading flag; nothing on screen changes here.
        mLoadingItems = true;
    }

    /**
     * Whether we are currently loading items.
     */
    public boolean isLoadingItems() {
        return mLoadingItems;
    }

    /**
     * Check to see whether we have reached the end of the items we can load.
     */
    public boolean hasReachedEnd() {
        return mReachedEndOfItems;
    }

    /**
     * Shutdown the adapter.
     */
    public void shutDown() {
        // Stops load-all paging from starting more pages and releases the data observer.
        mShutDown = true;
        if (mIsObserverRegistered) {
            unregisterAdapterDataObserver(mAdapterObserver);
            mIsObserverRegistered = false;
        }
    }

    /**
     * Clears the saved original sort order.
     */
    public void cleanUp() {
        // After this, setSort in mode 3 with sort 0 restores an empty original list.
        if (mOriginalSortOrder != null) {
            mOriginalSortOrder.clear();
        }
    }

    /**
     * Refreshes, releases the observer and clears the shopping-list subscriptions; onStart
     * registers the observer again.
     */
    public void onStop() {
        notifyDataSetChanged();
        if (mIsObserverRegistered) {
            unregisterAdapterDataObserver(mAdapterObserver);
            mIsObserverRegistered = false;
        }

        manageDisposal();
    }

    public void onStart() {
        if (!mIsObserverRegistered) {
            registerAdapterDataObserver(mAdapterObserver);
            mIsObserverRegistered = true;
        }

        notifyDataSetChanged();
    }

    /**
     * Clears the list in order to start clean.
     */
    public void clear() {
        // Empties the list and drops pending shopping-list removals; paging state is left as it
        // was.
        mShelfListItems.clear();
        manageDisposal();

        notifyDataSetChanged();
    }

    public void setOnInitialItemsLoadedListener(OnInitialItemsLoadedListener listener) {
        mOnInitialItemsLoadedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        mOnItemCheckListener = onItemCheckListener;
    }

    private void notifyOnLoadingStarted() {
        if (mOnInitialItemsLoadedListener != null) {
            mOnInitialItemsLoadedListener.onLoadingStarted();
        }
    }

    public int getSort() {
        return mActiveSort;
    }

    public void setSort(int sort) {
        setSort(sort, false);
    }

    /**
     * force reapplies the same sort. In mode 3 sort 0 restores the saved order and other sorts run
     * at once. In paged modes sort 0 reloads from page one when everything was loaded, or else
     * returns to paging; other sorts run at once when everything is loaded, or else switch to
     * load-all.
     */
    private void setSort(int sort, boolean force) {
        if (!force && mActiveSort == sort)
            return;

        mActiveSort = sort;
        if (mMode == 3) {
            if (mActiveSort == 0) {
                // The live list becomes the saved list and a fresh copy becomes the new original,
                // so later sorts never change it.
                mShelfListItems = mOriginalSortOrder;
                mOriginalSortOrder = new ArrayList<>(mShelfListItems);
                notifyDataSetChanged();
            } else {
                applySort();
            }
        } else {
            // Default order: reload from the start if everything was loaded already
            if (mActiveSort == 0) {
                if (mReachedEndOfItems) {
                    if (mOriginalSortOrder != null) {
                        mOriginalSortOrder.clear();
                    }
                    mShelfListItems.clear();
                    mCurrentPage = 0;
                    mReachedEndOfItems = false;
                    loadMoreEntriesAsync();
                    notifyOnLoadingStarted();
                    notifyDataSetChanged();
                } else {
                    mLoadingMode = LOAD_MODE_PAGING;

                    if (mOnInitialItemsLoadedListener != null) {
                        // Null response and false tell the listener the list went back to paging
                        // without new data.
                        mOnInitialItemsLoadedListener.onInitialItemsLoaded(null, false);
                    }
                }
            } else {
                if (mReachedEndOfItems) {
                    applySort();
                } else {
                    // Load every page first; the sort is applied once the end is reached
                    mLoadingMode = LOAD_MODE_LOAD_ALL_HIDDEN;
                }
            }
        }
    }

    /**
     * Takes the merchandising row out, sorts the rest with a stable sort, puts the row back and
     * rebuilds department headers. Unknown sorts such as 0 skip sorting, but headers are still
     * rebuilt.
     */
    private void applySort() {

        Comparator<ShelfListItem> comparator = null;
        switch (mActiveSort) {
            case 1:
                comparator = (item0, item1) -> comparePrice(item0, item1);
                break;
            case 2:
                // The swapped arguments also move items without a price to the front in descending
                // order.
                comparator = (item0, item1) -> comparePrice(item1, item0); // Swap compare arguments to invert
                break;
            case 4:
                comparator = (item0, item1) -> {
                    // Department rank first; equal ranks fall back to alphabetical department
                    // names, with null names keeping the rank result.
                    int compDepartmentOrder = Utils.getDepartmentOrder(mContext, item0.deptName)
                            - Utils.getDepartmentOrder(mContext, item1.deptName);
                    if (compDepartmentOrder == 0 && item0.deptName != null) {
                        return item0.deptName.compareTo(item1.deptName);
                    } else {
                        return compDepartmentOrder;
                    }
                };
                break;
            case 3:
                comparator = (item0, item1) -> {
                    // Comparing with the arguments swapped puts favourites, true, before others.
                    Boolean fav0 = FavoritesManager.get(mContext).isFavorite(item0.id);
                    Boolean fav1 = FavoritesManager.get(mContext).isFavorite(item1.id);
                    return fav1.compareTo(fav0);
                };
        }
        if (comparator != null) {
            // Take the merchandising item out of the list while sorting
            ShelfListItem removedHeaderItem = removeMerchandisingItem();
            Collections.sort(mShelfListItems, comparator);
            // Put the merchandising item back
            addMerchandisingItem(removedHeaderItem);
            notifyDataSetChanged();
        }

        updateDepartmentNamesItems(mShowDepartmentNames);
    }

    /**
     * Helper method for provide price compare utility for both ascending and descending orders.
     * Items without a unit price go last.
     */
    private int comparePrice(ShelfListItem item0, ShelfListItem item1) {
        // Example: two priced items compare by price; a priced item against an unpriced one
        // returns -1, so the priced item comes first; two unpriced items are equal.
        if (item0.pricePerUnit != null && item1.pricePerUnit != null) {
            return item0.pricePerUnit.compareTo(item1.pricePerUnit);
        } else if (item0.pricePerUnit == null && item1.pricePerUnit == null) {
            return 0;
        } else {
            return (item0.pricePerUnit == null) ? 1 : -1;
        }
    }

    /**
     * Function for removing the merchandising header item (type 9 or 10) from the list
     *
     * @return the item that was removed, if one is found
     */
    private ShelfListItem removeMerchandisingItem() {
        // Only the first five rows are checked, and only the first merchandising row found is
        // removed.
        int indexOfMerch = -1;
        // Only the first 5 items are checked
        for (int i = 0; i < Math.min(mShelfListItems.size(), 5); i++) {
            ShelfListItem listItem = mShelfListItems.get(i);
            if (listItem.type == 9 || listItem.type == 10) {
                indexOfMerch = i;
                break;
            }
        }

        ShelfListItem removedHeaderItem = null;
        if (indexOfMerch >= 0) {
            removedHeaderItem = mShelfListItems.get(indexOfMerch);
            mShelfListItems.remove(indexOfMerch);
            notifyDataSetChanged();
        }
        return removedHeaderItem;
    }

    public void setCartUpdateListener(ViewInterface.CartUpdateListener cartUpdateListener) {
        this.cartUpdateListener = cartUpdateListener;
    }

    public void setCategoryMerchandising(String categoryMerchandising) {
        mCategoryMerchandising = categoryMerchandising;
    }

    /**
     * Clears, not disposes, so the composite can take new subscriptions later.
     */
    private void manageDisposal() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Types 8, 2, 6, 5 and 17, and every type of -10 or below, which covers the header types from
     * getItemViewType, count as sub headers; updateDepartmentNamesItems gives them no department
     * header.
     */
    private static boolean isASubHeader(int typeId) {
        return (typeId == 8
                || typeId == 2
                || typeId == 6
                || typeId == 5
                || typeId == 17
                || typeId <= -10);
    }

    /**
     * Every field is looked up by id and is null when the layout lacks that view, so binding code
     * checks each one before use.
     */
    public static class ShelfItemViewHolder extends BaseViewHolder {
        public final TextView shelfItemTitle;
        public final TextView shelfItemCost;
        public final TextView tvSdrsDepositPriceSL;
        public final AsdaSDRSView ivSdrsBadgeSL;
        public final TextView shelfItemWeight;
        public final TextView shelfItemQty;
        public final CompoundButton checkbox;
        public final TextView shelfItemWasPrice;
        public final ImageView costArrowView;
        public final View wasPricePrefixView;
        public final View pricePrefixView;
        public final TextView ratingView;
        public final ImageView shelfProductImage;
        public final ImageButton favoriteSwitch;
        public final Button shopAlternatives;
        public final ButtonExtraStates addButtonCart;
        public final View loadingIndicator;
        public final View auxPromoIcon;
        public final TextView auxPromoIconOverlay;
        public final TextView unavailableImageOverlay;
        public final View deleteButton;
        public final AsdaMeatStickerView promoView;
        public final View promotionTag;
        public final View promotionViewBalancer;
        public final TextView comingSoon;
        public final View buttonsContainer;
        public final View comingSoonSpacing;
        public final TextView addMoreMultisave;
        public final View bundleSticker;
        public final View offerInfoBar;
        public final TextView offerStatus;
        public final TextView seeAllOffers;
        public final TextView itemRecipeInfo;
        public final TextView freeSampleText;
        public final TextView cartItemRecipeInfo;
        public final TextView shelfItemSponsoredLabel;
        public final TextView labelStarProduct;

        public ShelfItemViewHolder(View v, int viewType, boolean flag) {
            super(v, viewType);
            shelfItemTitle = (TextView) ViewUtil.findViewById(v, R.id.shelf_item_title);
            shelfItemCost = (TextView) ViewUtil.findViewById(v, R.id.shelf_item_cost);
            tvSdrsDepositPriceSL = (TextView) ViewUtil.findViewById(v, R.id.tvSdrsDepositPriceSL);
            ivSdrsBadgeSL = (AsdaSDRSView) ViewUtil.findViewById(v, R.id.ivSdrsBadgeSL);
            shelfItemWeight = (TextView) ViewUtil.findViewById(v, R.id.shelf_item_weight);
            shelfItemQty = (TextView) ViewUtil.findViewById(v, R.id.qty);
            checkbox = (CompoundButton) ViewUtil.findViewById(v, R.id.checkbox);
            shelfItemWasPrice = (TextView) ViewUtil.findViewById(v, R.id.shelf_item_was_price);
            costArrowView = (ImageView) ViewUtil.findViewById(v, R.id.shelf_item_cost_arrow);
            wasPricePrefixView = ViewUtil.findViewById(v, R.id.shelf_item_was_price_prefix);
            pricePrefixView = ViewUtil.findViewById(v, R.id.shelf_item_price_prefix);
            ratingView = (TextView) ViewUtil.findViewById(v, R.id.total_reviews_count_label);
            shelfProductImage = (ImageView) ViewUtil.findViewById(v, R.id.shelf_product_image);
            favoriteSwitch = (ImageButton) ViewUtil.findViewById(v, R.id.favorite_switch);
            shopAlternatives = (Button) ViewUtil.findViewById(v, R.id.shop_alternatives);
            addButtonCart = (ButtonExtraStates) ViewUtil.findViewById(v, R.id.add_button_cart);
            loadingIndicator = ViewUtil.findViewById(v, R.id.progress_indicator);
            auxPromoIcon = ViewUtil.findViewById(v, R.id.promo_icon);
            auxPromoIconOverlay = (TextView) ViewUtil.findViewById(v, R.id.promo_icon_overlay);
            unavailableImageOverlay = (TextView) ViewUtil.findViewById(v, R.id.unavailable_label_overlay);
            deleteButton = ViewUtil.findViewById(v, R.id.confirm_delete_button);
            promoView = (AsdaMeatStickerView) ViewUtil.findViewById(v, R.id.shelfListPromoView);
            promotionTag = ViewUtil.findViewById(v, R.id.promotion_tag);
            promotionViewBalancer = ViewUtil.findViewById(v, R.id.promotion_tag_balancer);
            comingSoon = (TextView) ViewUtil.findViewById(v, R.id.coming_soon_tag);
            // The coming-soon label gets the app font once, at creation.
            ViewUtils.INSTANCE.applyAsdaFont(comingSoon);
            buttonsContainer = ViewUtil.findViewById(v, R.id.buttons_container);
            comingSoonSpacing = ViewUtil.findViewById(v, R.id.coming_soon_spacing);
            addMoreMultisave = (TextView) ViewUtil.findViewById(v, R.id.add_more_multisave_items);
            bundleSticker = ViewUtil.findViewById(v, R.id.bundle_sticker);
            offerInfoBar = ViewUtil.findViewById(v, R.id.offer_info_frame);
            offerStatus = (TextView) ViewUtil.findViewById(v, R.id.offer_status);
            seeAllOffers = (TextView) ViewUtil.findViewById(v, R.id.see_all_items);
            itemRecipeInfo = (TextView) ViewUtil.findViewById(v, R.id.item_recipe_info);
            freeSampleText = (TextView) ViewUtil.findViewById(v, R.id.free_sample_text);
            cartItemRecipeInfo = (TextView) ViewUtil.findViewById(v, R.id.cart_item_recipe_info);
            shelfItemSponsoredLabel = (TextView) ViewUtil.findViewById(v, R.id.sponsored_label);
            labelStarProduct = (TextView) ViewUtil.findViewById(v, R.id.label_star_product);
        }
    }
}
