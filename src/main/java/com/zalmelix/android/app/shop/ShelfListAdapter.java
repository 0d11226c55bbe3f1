package com.zalmelix.android.app.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery;
import com.zalmelix.android.admonetization.view.SbaFirstItemViewHolder;
import com.zalmelix.android.admonetization.view.SbaLastItemViewHolder;
import com.zalmelix.android.app.main.constants.module.ApplicationComponent;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.view.BannerViewHolder;
import com.zalmelix.android.app.shop.view.CXOHelper;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.Callback;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.base.Iconography;
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.ViewListResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.Utils;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import javax.inject.Inject;

public class ShelfListAdapter extends HeaderRecyclerViewAdapter {

    /**
     * Progress states for an item: idle, deleting and updating.
     */
    static final int PROGRESS_IDLE = 0;
    private static final int PROGRESS_DELETING = 1;
    private static final int PROGRESS_UPDATING = 2;
    /**
     * Negative IDs keep the header and footer rows distinct from item IDs.
     */
    private static final long ID_HEADER = -10L;
    private static final long ID_FOOTER = -2L;
    private static final int LOAD_MODE_PAGING = 0;
    private final static String SCREEN_NAME = "Shelf";
    private static final String HOOKLOGIC_EVENT_PARAM = "Hooklogic";
    private static final String PAGE_CONTAIN = "Top Offers";
    private static final String TAG = "ShelfListAdapter";
    private static final String EXTRA_ITEM = "item";
    @Inject
    ShopContext mShopContext;
    public List<Merchandising.Banner> mSbaBanners = new ArrayList<>();
    public static ApplicationComponent mApplicationComponent;
    private final int mListItemLayoutId;

    // Shows that the entire list is shown including hidden items
    private static final int LOAD_MODE_LOAD_ALL_HIDDEN = 2;

    private boolean mDecorateQuantity;

    public interface OnErrorListener {
        void onLoadFailed(Integer errorCode, ViewListResponse shelfResponse);
    }

    private ArrayList<ShelfListItem> mShelfListItems = new ArrayList<>();

    private boolean mLoadingItems;
    private View mLoadingEntry;
    private final int mMode;
    private boolean mReachedEndOfItems;

    private boolean mShowDepartmentNames;

    private int mCurrentPage = 0;

    private String previousSearchTerm = "";

    private boolean mSpecialOffers;

    private final boolean mUsesCardItems;

    private final boolean mUseCustomHeader;

    private String mSpotlightTitle;

    private String searchType = "";

    private OnErrorListener mOnErrorListener;

    // Handler for updating the UI from the worker thread
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Utils.Visibility
    private int mEmptyTextVisibility = View.INVISIBLE;

    private boolean mShowOfferInfoBar = false;

    private LayoutInflater mInflater;

    private String mCategoryMerchandising;

    private Iconography mIconography;

    /**
     * Weak keys let views that have been discarded drop out of these maps without explicit
     * removal.
     */
    private final WeakHashMap<View, RecyclerView.ViewHolder> mViewHolders = new WeakHashMap<>();

    private final WeakHashMap<View, Runnable> mHideIconographyOverlayCallbacks = new WeakHashMap<>();

    public interface OnInitialItemsLoadedListener {

        void onInitialItemsLoaded(ViewListResponse shelf, boolean hasCategoryItemFeature);

        void onLoadingStarted();

    }

    private OnInitialItemsLoadedListener mOnInitialItemsLoadedListener;

    private Context mContext;

    private ViewInterface.ItemProcessor mItemProcessor;


    public static class MerchandisingViewHolder extends BaseViewHolder {

        public final ImageView imageView;

        public MerchandisingViewHolder(View view, int type) {
            super(view, type);
            imageView = (ImageView) com.zalmelix.android.utils.view.ViewUtil.findViewById(view, R.id.merchandising_view);
        }
    }

    private ViewInterface.OnShelfItemClickListener mOnItemClickListener;

    private ViewInterface.OnQuantityChangedListener mOnQuantityChangedListener;

    private ViewInterface.OnShopSimilarClickListener mOnShopSimilarListener;

    private ViewInterface.OnShopPrimaryShelfClickListener mOnShopPrimaryShelfListener;

    private ViewInterface.OnPromotionClickListener mOnPromotionClickListener;

    private ViewInterface.ConfigurationChangeListener mConfigurationChangeListener;

    private ViewInterface.LoadItemsCallback mLoadItemsCallback;

    private ViewInterface.ListStateProvider mListStateProvider;

    private View mCurrentStickyHeaderView;

    private ViewGroup mListViewContainer;

    private ViewListResponse.Facet[] mActiveFilters;

    private String mBannerCampaignId;

    private int mCurrentShelfIdIndex;

    private int mReviewCountDisplayLimit;

    private int listType = 1;

    private String mSearchTerm = null;
    private String mPageName = null;
    private String mSearchResultsCount = null;
    private boolean firstCartAdd = true;
    private String mItemPosition = null;
    private boolean xmBanner = true;
    private boolean fillerItem = false;
    private CXOHelper mCXOHelper = new CXOHelper();

    BannerViewHolder mBannerViewHolder;
    private boolean mIsObserverRegistered = false;

    private boolean mItemsEnabled = true;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private ViewInterface.OnMerchandisingClickListener mOnMerchandisingClickListener;

    private ViewInterface.CartUpdateListener cartUpdateListener;

    private PromotionInfo mPromotion;

    private ArrayList<ShelfListItem> mOriginalSortOrder;

    private int mActiveSort;

    private String[] mShelfIds;
    private String[] mShelfNames;
    private String mCurrentShelfId;
    private String mCurrentShelfName;

    /**
     * Position of the current sticky header in the list, or -1 when none is shown.
     */
    private int mCurrentHeaderIndex = -1;

    private final LinkedList<Runnable> mPendingViewActions = new LinkedList<>();

    /**
     * Runs queued view actions in insertion order, removing each before running it, so an action
     * that queues another gets it run in the same pass. An exception stops the pass and is only
     * logged; the actions still queued stay for the next run.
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
     * The iconography result can arrive off the main thread, so the refresh is posted to the
     * main-looper handler instead of calling notifyDataSetChanged directly.
     */
    private final Callback<Iconography> mIconographyCallback = new Callback<Iconography>() {
        @Override
        protected void onFinished(Iconography iconography) {
            mIconography = iconography;
            mHandler.post(() -> ShelfListAdapter.this.notifyDataSetChanged());
        }
    };

    /**
     * A data change invalidates the sticky header: the one shown is removed and the index reset to
     * -1, then the header is rebuilt from the first visible position on a later main-thread pass,
     * once the list has laid out the new data.
     */
    private final RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // -1 means no sticky header is shown, so an unchanged index means there is nothing to
            // remove.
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
     * Each clickable child carries its view holder as its tag; the adapter position is translated
     * past the header before the item is looked up. A null item means no action is taken.
     */
    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
            final ShelfListItem shelfListItem = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));

            if (shelfListItem != null) {
                switch (v.getId()) {
                    case R.id.add_button_cart:
                        onAddButtonClick((ShelfItemViewHolder) viewHolder, shelfListItem, false, v);
                        break;
                    case R.id.shelf_item_title:
                    case R.id.shelf_product_image:
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onShelfItemClicked(shelfListItem, viewHolder);


                            final AdTrackingServiceQuery adTrackingServiceQuery = new AdTrackingServiceQuery();
                            adTrackingServiceQuery.bannerNativeEvent(shelfListItem, mCategoryMerchandising, "fp");
                        }
                        // type 20 marks a sponsored brand item
                        if (shelfListItem.type == 20 &&
                                mSbaBanners.size() > translatePositionToBase(viewHolder.getAdapterPosition())) {
                            final AdTrackingServiceQuery adTrackingServiceQuery = new AdTrackingServiceQuery();
                            Merchandising.Banner sbaBanner =
                                    mSbaBanners.get(translatePositionToBase(viewHolder.getAdapterPosition()));
                            adTrackingServiceQuery.sendBannerClickEvent(sbaBanner);
                        }
                        // A sponsored item reports its click only when it has a click URL; other
                        // items send nothing.
                        if (shelfListItem.isSponsoredItem && shelfListItem.clickUrl != null) {
                            AsdaServiceFactory.get().sendClickEvent(shelfListItem.clickUrl);
                        }
                        break;

                    case R.id.cart_item_recipe_info:
                        showAssociatedRecipesDialog(shelfListItem);
                        break;

                    case R.id.merchandising_view:
                        if (mOnMerchandisingClickListener != null) {
                            mOnMerchandisingClickListener
                                    .onMerchandisingClicked(shelfListItem.banner, ((MerchandisingViewHolder) viewHolder).imageView);
                        }
                        break;

                    case R.id.confirm_delete_button:
                        // The delete button may still receive a click while it is hidden, so the
                        // item is deleted only when the button is visible.
                        if (v.getVisibility() == View.VISIBLE) {
                            deleteItem(shelfListItem);
                        }
                        break;
                    case R.id.tv_find_nearest_store:
                        ViewUtil.openWebPage(SharedPreferencesUtil.INSTANCE.getStoreLocatorUrl(mContext), mContext, ShelfListAdapter.TAG);
                        break;
                }
            }
        }
    };

    /**
     * Only the add-to-cart button handles long clicks; every other view, or a null item, returns
     * false so the event is not consumed.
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
     * Unlike item clicks, this uses the raw adapter position, with no header translation, to index
     * mSbaBanners, and returns early when that position is outside the list.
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

                    // Only the first and last sponsored-brand holders expose an image view, so
                    // other holder types fall through without a callback.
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
            // Error code 90002 gets the connectivity message; every other code, or a null code,
            // gets the generic error dialog.
            if (errorCode != null && errorCode == 90002) {
                DialogHelper.displayErrorDialog(R.string.connectivity_error, mContext, ShelfListAdapter.SCREEN_NAME);
            } else {
                DialogHelper.displayErrorDialog(R.string.oops_error, mContext, ShelfListAdapter.SCREEN_NAME);
            }
        }
    };

    /**
     * This constructor sets mode 3 and marks the end of items as reached, so no further pages are
     * requested, and it uses the custom header without card items.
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
}
