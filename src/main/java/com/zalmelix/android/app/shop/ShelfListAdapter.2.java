package com.zalmelix.android.app.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery;
import com.zalmelix.android.admonetization.view.SbaFirstItemViewHolder;
import com.zalmelix.android.admonetization.view.SbaLastItemViewHolder;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.view.CXOHelper;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.Callback;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.base.Iconography;
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public class ShelfListAdapter extends HeaderRecyclerViewAdapter {

    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final int mMode;
    private final boolean mUsesCardItems;
    private final int mListItemLayoutId;
    private final boolean mUseCustomHeader;

    public List<Merchandising.Banner> mSbaBanners = new ArrayList<>();
    private String mCategoryMerchandising;
    private PromotionInfo mPromotion;
    private int listType = 1;

    /**
     * A value of -1 means no sticky header is currently shown.
     */
    private int mCurrentHeaderIndex = -1;
    private ViewInterface.ListStateProvider mListStateProvider;
    private View mCurrentStickyHeaderView;
    private ViewGroup mListViewContainer;
    private Iconography mIconography;


    private Context mContext;
    private boolean mReachedEndOfItems;
    private ArrayList<ShelfListItem> mShelfListItems = new ArrayList<>();
    private ArrayList<ShelfListItem> mOriginalSortOrder;
    private ViewInterface.OnShelfItemClickListener mOnItemClickListener;
    private String mSearchTerm = null;
    private String mSearchResultsCount = null;
    private String mPageName = null;
    private boolean firstCartAdd = true;
    private String mItemPosition = null;
    private boolean xmBanner = true;

    public ShelfListAdapter(Context context, PromotionInfo promotion, boolean integrationFlag) {
        init(context, integrationFlag);
        mUsesCardItems = true;
        mUseCustomHeader = false;
        mListItemLayoutId = R.layout.shelf_list_card;
        // Promotion mode starts with an empty item list and always uses the card layout.
        mMode = 1;
        mPromotion = promotion;
    }

    public ShelfListAdapter(Context context, ArrayList<ShelfListItem> items, int listItemLayout, boolean integrationFlag) {
        init(context, integrationFlag);
        // Card styling applies to both the vertical and horizontal card layouts. Any other layout
        // is treated as a plain row.
        mUsesCardItems = listItemLayout == R.layout.shelf_list_card || listItemLayout == R.layout.shelf_list_card_horizontal;
        mUseCustomHeader = false;
        // The caller's list is used directly, not copied, so changes the caller makes to it show
        // up here.
        mShelfListItems = items;
        mListItemLayoutId = listItemLayout;
        mMode = 3;
        // A separate copy keeps the order as supplied, so later changes to mShelfListItems do not
        // affect it.
        mOriginalSortOrder = new ArrayList<>(items);
        // Every item is supplied up front in this mode, so the list is marked as fully loaded from
        // the start.
        mReachedEndOfItems = true;
    }

    public static class MerchandisingViewHolder extends BaseViewHolder {
        public final ImageView imageView;

        public MerchandisingViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            imageView = com.zalmelix.android.utils.view.ViewUtil.findViewById(itemView, R.id.merchandising_view);
        }
    }

    /**
     * Queue of view actions that runs first-in, first-out; it is drained by
     * mProcessPendingViewActions.
     */
    private final LinkedList<Runnable> mPendingViewActions = new LinkedList<>();
    //Executes the pending actions.
    private final Runnable mProcessPendingViewActions = () -> {
        try {
            while (!mPendingViewActions.isEmpty()) {
                mPendingViewActions.removeFirst().run();
            }
        } catch (Exception e) {
            Log.w("ShelfListAdapter", e);
        }
    };
    private final NetworkCallback<FavoritesUpdateResponse> mFavToggleResponseListener = new NetworkCallback<FavoritesUpdateResponse>() {

        @Override
        public void onSuccess(FavoritesUpdateResponse response) {

        }

        @Override
        public void onFailure(Integer errorCode, FavoritesUpdateResponse response) {
            // 90002 is reported for connectivity failures
            if (errorCode != null && errorCode == 90002) {
                DialogHelper.displayErrorDialog(R.string.connectivity_error, mContext, "Shelf");
            } else {
                DialogHelper.displayErrorDialog(R.string.oops_error, mContext, "Shelf");
            }
        }
    };
    private final Callback<Iconography> mIconographyCallback = new Callback<Iconography>() {
        @Override
        protected void onFinished(Iconography data) {
            mIconography = data;
            // The refresh is posted to the main looper so notifyDataSetChanged always runs on the
            // UI thread, whichever thread delivers the iconography.
            mHandler.post(() -> notifyDataSetChanged());
        }
    };

    // Drops the current sticky header on data changes and rebuilds it from the first visible row.
    private final RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Only acts when a sticky header is showing. It removes that header and resets the
            // index to -1 so updateStickyHeader builds a fresh one instead of keeping a stale
            // view.
            if (mCurrentHeaderIndex != -1) {
                removeView(mListViewContainer, mCurrentStickyHeaderView);
                mCurrentStickyHeaderView = null;
                mCurrentHeaderIndex = -1;
                // Posted so the rebuild runs on a later main-loop pass, after this change has been
                // handled. It is skipped when no list state provider is set.
                mHandler.post(() -> {
                    if (mListStateProvider != null)
                        updateStickyHeader(mListStateProvider.getFirstVisiblePosition());
                });
            }
        }
    };
    private boolean mIsObserverRegistered = false;
    private boolean mItemsEnabled = true;

    private ViewInterface.OnMerchandisingClickListener mOnMerchandisingClickListener;
    private boolean fillerItem = false;
    private CXOHelper mCXOHelper = new CXOHelper();

    /**
     * Weak keys let views dropped by the RecyclerView be garbage-collected without removing them
     * here by hand.
     */
    private final WeakHashMap<View, RecyclerView.ViewHolder> mViewHolders = new WeakHashMap<>();
    private final WeakHashMap<View, Runnable> mHideIconographyOverlayCallbacks = new WeakHashMap<>();

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The clicked view's tag is expected to hold its ViewHolder. The switch below routes
            // on the view id.
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
            // Adapter positions include header rows, so the position is translated to an item
            // index first. A null item means the click has nothing to act on.
            final ShelfListItem itemDetails = getItem(translatePositionToBase(viewHolder.getAdapterPosition()));
            if (itemDetails == null) {
                return;
            }

            int vid = v.getId();
            switch (vid) {
                case R.id.shelf_product_image: //on clicking the image as well , the intended screen should also open

                case R.id.shelf_item_title:
                    if (mOnItemClickListener != null) {

                        mOnItemClickListener.onShelfItemClicked(itemDetails, viewHolder);
                        AdTrackingServiceQuery adTrackingServiceQuery = new AdTrackingServiceQuery();

                        adTrackingServiceQuery.bannerNativeEvent(itemDetails, mCategoryMerchandising, "fp");
                    }

                    // The size check keeps the banner lookup in bounds. It uses the same
                    // translated index as the item, so banner n pairs with item n.
                    if (itemDetails.type == 20 && mSbaBanners.size() > translatePositionToBase(viewHolder.getAdapterPosition())) {
                        AdTrackingServiceQuery adTrackingServiceQuery = new AdTrackingServiceQuery();
                        adTrackingServiceQuery.sendBannerClickEvent(mSbaBanners.get(translatePositionToBase(viewHolder.getAdapterPosition())));
                    }


                    // A click event is sent only for sponsored items that have a click URL.
                    if (itemDetails.isSponsoredItem && itemDetails.clickUrl != null) {
                        AsdaServiceFactory.get().sendClickEvent(itemDetails.clickUrl);
                    }
                    break;

                case R.id.cart_item_recipe_info:
                    showAssociatedRecipesDialog(itemDetails);
                    break;
                case R.id.add_button_cart:
                    // The cast assumes add buttons only appear in ShelfItemViewHolder rows.
                    onAddButtonClick((ShelfItemViewHolder) viewHolder, itemDetails, false, v);

                    break;
                case R.id.confirm_delete_button:
                    // Clicks are ignored unless the delete button is visible.
                    if (v.getVisibility() == View.VISIBLE) {
                        ShelfListAdapter.this.deleteItem(itemDetails);
                    }
                    break;
                case R.id.merchandising_view:
                    if (mOnMerchandisingClickListener != null) {
                        mOnMerchandisingClickListener.onMerchandisingClicked(itemDetails.banner, ((MerchandisingViewHolder) viewHolder).imageView);
                    }
                    break;
                case R.id.tv_find_nearest_store:
                    ViewUtil.openWebPage(SharedPreferencesUtil.INSTANCE.getStoreLocatorUrl(mContext), mContext, "ShelfListAdapter");
                    break;

            }

        }
    };

    private final View.OnLongClickListener mItemLongClickListener = view -> {
        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) view.getTag();
        // The long click uses the same header-adjusted translation as the click listener.
        int sourcePosition = translatePositionToBase(viewHolder.getAdapterPosition());
        final ShelfListItem itemDetails = getItem(sourcePosition);
        if (itemDetails == null) {
            return false;
        }

        // Returning false leaves the long press unconsumed, so other views fall back to default
        // handling.
        switch (view.getId()) {
            case R.id.add_button_cart:
                return onAddButtonLongClick((ShelfItemViewHolder) viewHolder, itemDetails, view);
            default:
                return false;
        }
    };



    private final View.OnClickListener mSbaItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HeaderRecyclerViewAdapter.BaseViewHolder baseViewHolder = (HeaderRecyclerViewAdapter.BaseViewHolder) v.getTag();
            // This uses the raw adapter position, not the translated one. The bound check keeps
            // get() from going out of range.
            if(baseViewHolder.getAdapterPosition() < mSbaBanners.size()) {
                Merchandising.Banner banner = mSbaBanners.get(baseViewHolder.getAdapterPosition());
                int vid = v.getId();
                switch (vid) {
                    case R.id.sba_shop_the_brand:
                    case R.id.sba_shop_the_brand_image:
                    case R.id.sba_shop_all_button:
                        // Each holder type is checked separately. First and last SBA holders each
                        // pass their own image view to the listener.
                        if(mOnMerchandisingClickListener != null && baseViewHolder instanceof SbaFirstItemViewHolder) {
                            mOnMerchandisingClickListener.onMerchandisingClicked(banner, ((SbaFirstItemViewHolder) baseViewHolder).getSbaImageView());
                        }
                        if(mOnMerchandisingClickListener != null && baseViewHolder instanceof SbaLastItemViewHolder) {
                            mOnMerchandisingClickListener.onMerchandisingClicked(banner, ((SbaLastItemViewHolder) baseViewHolder).getSbaImageView());
                        }
                        break;
                }
            }
        }
    };
}
