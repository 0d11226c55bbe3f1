package com.zalmelix.android.app.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.view.MerchandisingHandler;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.core.view.ui.ButtonExtraStates;
import com.zalmelix.android.designlibrary.view.sdrs.AsdaSDRSView;
import com.zalmelix.android.products.ui.promos.view.AsdaMeatStickerView;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.ViewListResponse;
import com.zalmelix.android.service.base.FavoritesManager;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.zalmelix.android.utils.view.ViewUtils;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter for the shelf list RecyclerView.
 * Loaded data is passed in with the setViewListResponse() method.
 */
public class ShelfListAdapter extends HeaderRecyclerViewAdapter {
    private final CompositeDisposable mCompositeDisposable;
    private Context mContext;
    private ArrayList<ShelfListItem> mShelfListItems = new ArrayList<>();

    private String mCategoryMerchandising;
    private ViewInterface.ListStateProvider mListStateProvider;
    private boolean mSpecialOffers;
    private int mLoadingMode;
    private int mCurrentPage = 0;
    private int mActiveSort;
    private boolean mLoadingItems;
    private boolean mShutDown;
    private boolean mIsObserverRegistered;
    private boolean mReachedEndOfItems;
    private boolean mShowDepartmentNames;
    private ArrayList<ShelfListItem> mOriginalSortOrder;
    private PromotionInfo mPromotion;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String[] mShelfIds;
    private String[] mShelfNames;
    private int mCurrentShelfIdIndex;
    private String mCurrentShelfId;
    private String mCurrentShelfName;
    private final RecyclerView.AdapterDataObserver mAdapterObserver;

    private final int mMode;

    public void setViewListResponse(ViewListResponse viewListResponse, boolean loadedFromPagination) {
        mCurrentPage = viewListResponse.currentPage;
        ShelfItem[] shelfItems = viewListResponse.items;

        if (!loadedFromPagination) {
            // Not a further page: start a new list
            mShelfListItems.clear();
        }
        // Measured after the optional clear, so it is true on the first page of a fresh load and
        // on any page that lands in a list still empty; the listener notification further down
        // depends on it.
        boolean isEmptyListLoading = mShelfListItems.size() == 0;

        String shelfTitle = null;
        // A shelf title goes in only for page 1 of the current shelf. Page numbers restart per
        // shelf, because mCurrentPage is set back to 0 whenever the next shelf id is picked.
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
                    // The second argument is true only when no promotion is set for this adapter.
                    ShelfListItem shelfListItem = new ShelfListItem(item, mPromotion == null);

                    String imageUrl = ViewUtil.INSTANCE.pickImageUrl(item.extraLargeImageURL, item.imageURL);
                    shelfListItem.imageURL = ShelfItem.getImageUrl(item.images, imageUrl);
                    // With mSpecialOffers on, items without promotion info are dropped, so the
                    // list can hold fewer rows than the response returned.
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
            mReachedEndOfItems = false;
        } else {
            if (mMode == 2) {
                // Once a shelf is exhausted, move to the next id. mShelfNames may be null or
                // shorter than mShelfIds; a missing name gives a null title, so no header row is
                // added for that shelf.
                mCurrentShelfIdIndex++;
                if (mCurrentShelfIdIndex < mShelfIds.length) {
                    // Reset so the next request starts the new shelf from its first page.
                    mCurrentPage = 0;
                    mCurrentShelfId = mShelfIds[mCurrentShelfIdIndex];
                    mCurrentShelfName = mShelfNames != null && mCurrentShelfIdIndex < mShelfNames.length ?
                            mShelfNames[mCurrentShelfIdIndex] : null;
                } else {
                    mReachedEndOfItems = true;
                }
            } else {
                mReachedEndOfItems = true;
                // In single-list modes the sort can only be applied once every page is present.
                // setSort switches to loading mode 2 for exactly this case.
                if (mActiveSort != 0) {
                    applySort();
                }
            }
        }

        // Notify the listener after the first load, or, when every page is loaded at once (loading mode 2),
        // once the end is reached. In multi-shelf mode, wait until something was loaded or all shelves are done.
        if (((mLoadingMode != 2) && isEmptyListLoading) ||
                ((mLoadingMode == 2) && mReachedEndOfItems)) {
            // In multi-shelf mode an empty first shelf does not count as the initial load; the
            // call waits until some items exist or every shelf is done.
            if ((mMode != 2) || mReachedEndOfItems || !mShelfListItems.isEmpty()) {
                if (mOnInitialItemsLoadedListener != null) {
                    mOnInitialItemsLoadedListener.onInitialItemsLoaded(viewListResponse, true);
                }
            }
        }
        if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
            Log.i("ShelfListAdapter", "items loaded: " + mShelfListItems.size() + " of " + viewListResponse.totalResult + " items. ReachedEndOfItems: " + mReachedEndOfItems);
        }

        // Cleared only after the notify. The check just below and loadMoreItemsIfNecessary both
        // read this flag.
        notifyDataSetChanged();
        mLoadingItems = false;

        if (mLoadingMode == 2) {
            // Load the next page straight away until the end is reached
            if (!mReachedEndOfItems && !mShutDown && !isLoadingItems()) {
                // Chains the next request with no scrolling involved. It stops when the end is
                // reached or after shutDown.
                loadMoreEntriesAsync();
                notifyOnLoadingStarted();
            }
        } else {
            // Posted to the main looper so the visible range is read after the RecyclerView has
            // laid out the new data. If the page did not fill the screen, this loads more.
            mHandler.post(() -> {
                if (!mReachedEndOfItems && mListStateProvider != null) {
                    int firstShown = mListStateProvider.getFirstVisiblePosition();
                    // This is the number of visible rows minus one. For example, first 3 and last
                    // 10 give 7.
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
        // Marks loading as in progress. Nothing here sets it back except a completed
        // setViewListResponse.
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
        // After this, mode-2 loading no longer chains further pages.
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
        if (mOriginalSortOrder != null) {
            mOriginalSortOrder.clear();
        }
    }

    public void onStop() {
        notifyDataSetChanged();
        // The observer is unregistered before pending requests are cleared. This keeps
        // registration balanced with onStart, which guards against double registration.
        if (mIsObserverRegistered) {
            unregisterAdapterDataObserver(mAdapterObserver);
            mIsObserverRegistered = false;
        }

        // Clears pending subscriptions but does not dispose the container, so onStart can reuse
        // it.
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
        mShelfListItems.clear();
        // In-flight requests are cleared too, so a late response cannot refill the list after it
        // was emptied.
        manageDisposal();

        notifyDataSetChanged();
    }

    private OnInitialItemsLoadedListener mOnInitialItemsLoadedListener;

    public void setOnInitialItemsLoadedListener(OnInitialItemsLoadedListener listener) {
        mOnInitialItemsLoadedListener = listener;
    }

    private OnErrorListener mOnErrorListener;

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public interface OnErrorListener {
        void onLoadFailed(Integer errorCode, ViewListResponse response);
    }

    public interface OnInitialItemsLoadedListener {
        void onInitialItemsLoaded(ViewListResponse viewListResponse, boolean success);
        void onLoadingStarted();
    }

    private OnItemCheckListener mOnItemCheckListener;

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

    private void setSort(int sort, boolean force) {
        // A repeated call with the same sort is ignored unless forced.
        if (!force && mActiveSort == sort)
            return;

        mActiveSort = sort;
        // In mode 3 the default order is restored from the saved copy, and a new copy is kept for
        // the next switch. This assumes mOriginalSortOrder was filled before.
        if (mMode == 3) {
            if (mActiveSort == 0) {
                mShelfListItems = mOriginalSortOrder;
                mOriginalSortOrder = new ArrayList<>(mShelfListItems);
                notifyDataSetChanged();
            } else {
                applySort();
            }
        } else {
            // Default order: reload from the start if everything was loaded already
            if (mActiveSort == 0) {
                // The default order cannot be rebuilt in place, so when everything is loaded the
                // list is fetched again from page 0.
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
                    // Not everything has loaded yet, so the list is still in server order. Stop
                    // the load-all mode and go back to normal paging.
                    mLoadingMode = 0;

                    if (mOnInitialItemsLoadedListener != null) {
                        mOnInitialItemsLoadedListener.onInitialItemsLoaded(null, false);
                    }
                }
            } else {
                if (mReachedEndOfItems) {
                    applySort();
                } else {
                    // Load every page first; the sort is applied once the end is reached
                    mLoadingMode = 2;
                }
            }
        }
    }

    private void applySort() {

        Comparator<ShelfListItem> comparator = null;
        // Values 1 and 2 sort by unit price, ascending and descending. Value 4 sorts by department
        // and value 3 puts favourites first. Any other value leaves the order as it is, but
        // department name rows are still refreshed.
        switch (mActiveSort) {
            case 1:
                comparator = (item0, item1) -> comparePrice(item0, item1);
                break;
            case 2:
                comparator = (item0, item1) -> comparePrice(item1, item0); // Swap compare arguments to invert
                break;
            case 4:
                comparator = (item0, item1) -> {
                    // Ties in department order fall back to name order. If item0 has a null name,
                    // the order difference (0) is returned. If only item1's name is null,
                    // String.compareTo throws.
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
                    Boolean fav0 = FavoritesManager.get(mContext).isFavorite(item0.id);
                    Boolean fav1 = FavoritesManager.get(mContext).isFavorite(item1.id);
                    // The arguments are reversed so that true (favourite) sorts before false.
                    return fav1.compareTo(fav0);
                };
        }
        if (comparator != null) {
            // Take the merchandising item out of the list while sorting
            ShelfListItem removedHeaderItem = removeMerchandisingItem();
            // Collections.sort is stable, so items that compare equal keep their loaded order.
            Collections.sort(mShelfListItems, comparator);
            // Put the merchandising item back
            addMerchandisingItem(removedHeaderItem);
            notifyDataSetChanged();
        }

        // Runs even when no comparator was chosen.
        updateDepartmentNamesItems(mShowDepartmentNames);
    }

    /**
     * Helper method for provide price compare utility for both ascending and descending orders.
     * Items without a unit price go last.
     */
    private int comparePrice(ShelfListItem item0, ShelfListItem item1) {
        if (item0.pricePerUnit != null && item1.pricePerUnit != null) {
            return item0.pricePerUnit.compareTo(item1.pricePerUnit);
        } else if (item0.pricePerUnit == null && item1.pricePerUnit == null) {
            return 0;
        } else {
            // The null unit price always ranks as greater, whichever way round the arguments are
            // given. So with the descending sort, which swaps the arguments, items without a price
            // come first rather than last.
            return (item0.pricePerUnit == null) ? 1 : -1;
        }
    }

    /**
     * Function for removing the merchandising header item (type 9 or 10) from the list
     *
     * @return the item that was removed, if one is found
     */
    private ShelfListItem removeMerchandisingItem() {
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

    private ViewInterface.CartUpdateListener cartUpdateListener;

    public void setCartUpdateListener(ViewInterface.CartUpdateListener cartUpdateListener) {
        this.cartUpdateListener = cartUpdateListener;
    }

    public void setCategoryMerchandising(String categoryMerchandising) {
        mCategoryMerchandising = categoryMerchandising;
    }

    public interface OnItemCheckListener {
        void onItemCheck(String shelfId, boolean canAdd);
    }

    private void manageDisposal() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Any type of -10 or lower also counts as a sub-header.
     */
    private static boolean isASubHeader(int typeId) {
        return (typeId == 8
                || typeId == 2
                || typeId == 6
                || typeId == 5
                || typeId == 17
                || typeId <= -10);
    }

    public static class MerchandisingViewHolder extends BaseViewHolder {
        public final ImageView imageView;

        public MerchandisingViewHolder(View v, int viewType) {
            super(v, viewType);
            imageView = (ImageView) ViewUtil.findViewById(v, R.id.merchandising_view);
        }
    }

    public static class SeeMoreViewHolder extends BaseViewHolder {
        public final TextView seeMore;

        public SeeMoreViewHolder(View v, int viewType) {
            super(v, viewType);
            seeMore = (TextView) ViewUtil.findViewById(v, R.id.see_more_button);
        }
    }

    public static class UnfoundBarcodeViewHolder extends BaseViewHolder {
        public final TextView title;

        public UnfoundBarcodeViewHolder(View v, int viewType) {
            super(v, viewType);
            title = (TextView) ViewUtil.findViewById(v, R.id.title);
        }
    }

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
