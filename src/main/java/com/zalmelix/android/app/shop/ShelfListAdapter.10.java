package com.zalmelix.android.app.shop;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.zalmelix.android.R;
import com.zalmelix.android.adbanner.AdBannerManager;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo;
import com.zalmelix.android.analytics.info.FavoritesInfo;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.view.CXOHelper;
import com.zalmelix.android.app.shoppinglists.ShoppingListActivity;
import com.zalmelix.android.app.shoppinglists.ShoppingListManager;
import com.zalmelix.android.app.shoppinglists.view.ShoppingListShopContext;
import com.zalmelix.android.base.core.view.QuantityPopupController;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.core.view.ui.ItemQuantityController;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.base.interfaces.IProductManager;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.products.ui.AsdaProductsConfig;
import com.zalmelix.android.products.ui.product.view.ShelfOnQuantityAppliedCallback;
import com.zalmelix.android.recipes.RecipesManager;
import com.zalmelix.android.restapi.app.product.model.SearchInfoModel;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.ViewListResponse;
import com.zalmelix.android.restapi.utils.StringExtensionsKt;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.Utils;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.ResourceObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class ShelfListAdapter extends HeaderRecyclerViewAdapter {
    private ArrayList<ShelfListItem> mShelfListItems = new ArrayList<>();
    private PromotionInfo mPromotion;
    private Context mContext;
    private boolean mReachedEndOfItems;
    private boolean mLoadingItems;
    private int mLoadingMode;
    private boolean mShowDepartmentNames;
    private ViewListResponse.Facet[] mActiveFilters;
    private boolean mSpecialOffers;
    private ViewInterface.LoadItemsCallback mLoadItemsCallback;
    private int mCurrentPage = 0;
    private ArrayList<ShelfListItem> mOriginalSortOrder;
    private int mActiveSort;
    private OnItemCheckListener mOnItemCheckListener;
    private String previousSearchTerm = "";
    private String searchType = "";
    private String mSearchTerm;
    private ViewInterface.OnQuantityChangedListener mOnQuantityChangedListener;
    private String mSearchResultsCount;
    private String mPageName;
    private final CompositeDisposable mCompositeDisposable;
    private ViewInterface.CartUpdateListener cartUpdateListener;
    private int listType;
    private String mBannerCampaignId;
    private String mCategoryMerchandising;
    private final int mMode;
    private String mSpotlightTitle;
    private ViewInterface.OnMerchandisingClickListener mOnMerchandisingClickListener;
    private OnErrorListener mOnErrorListener;
    private boolean firstCartAdd;
    @Inject
    ShopContext mShopContext;
    private boolean fillerItem;
    private CXOHelper mCXOHelper;

    public interface OnItemCheckListener {
        void onItemCheck(String id, boolean isChecked);
    }

    public interface OnErrorListener {
        void onLoadFailed(Integer errorCode, ViewListResponse response);
    }

    private void onAddButtonClick(ShelfItemViewHolder holder, ShelfListItem shelfListItem, boolean cxoCheckAndShouldUpdateCartItem, View view) {
        // A guest who is not on a shopping list skips the quantity popup and goes straight to the
        // product manager, with the maximum quantity clamped to between 0.01 and 99.
        if (!this.mShopContext.isShoppingList() && !((Authentication)Authentication.getInstance()).isLoggedIn()) {
            ItemQuantityController quantityController = new ItemQuantityController(shelfListItem.pricePerUnit, shelfListItem.avgWeight, shelfListItem.pricePerWt, StringExtensionsKt.parseFloat(shelfListItem.maxQty, 0.01F, 99.0F), false);
            IProductManager productManager = AsdaProductsConfig.INSTANCE.getProductManager();
            Context context = this.mContext;
            String viewPoint = "ShelfList";
            String itemId = shelfListItem.id;
            productManager.onTrolleyModify(context, viewPoint, itemId, quantityController.getItemQtyForCartAdd(), null);
        } else {
            this.clearAddItemBarIfShowing();
            IProductManager productManager = AsdaProductsConfig.INSTANCE.getProductManager();
            Context context = this.mContext;
            Cart.CartItem cartItem = productManager.getCartItemFrom(context, shelfListItem, mMode, mShopContext.isShoppingList());
            com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cartItems = this.mShopContext.isShoppingList() ? mCXOHelper.getCxoItemFromShelfItem(shelfListItem, true, cartItem) : mCXOHelper.getItemInCartCXO(shelfListItem, false);
            ItemQuantityController quantityController = mCXOHelper.initCXOItemQuantityController(cartItems, shelfListItem, cxoCheckAndShouldUpdateCartItem,this.mShopContext.isShoppingList());
            // An item that is not yet in the cart and not being updated is added at once, without
            // a popup.
            if (cartItem == null && cartItems == null && !cxoCheckAndShouldUpdateCartItem) {
                AdBannerManager.INSTANCE.onBannerItemClick(this.mContext, this.mCategoryMerchandising, shelfListItem);
                this.applySelectedQuantity(quantityController, holder, shelfListItem, view);
            } else {
                // The CXO cart entry takes precedence over the older cart item when both exist.
                if (cartItems != null) {
                    quantityController.update(cartItems);
                } else if (cartItem != null) {
                    quantityController.update(cartItem);
                }

                ShoppingListActivity.ListType.Companion listTypes = ShoppingListActivity.ListType.Companion_2;
                // List type 1 shows the popup with zero allowed, so the item can be removed; type
                // 2 forbids zero. Any other type shows no popup but still sets the listener.
                if (this.listType == 1) {
                    quantityController.showQtyPopup(this.mContext, holder.addButtonCart, shelfListItem.allowPartialQty);
                } else {
                    ShoppingListActivity.ListType.Companion otherListTypes = ShoppingListActivity.ListType.Companion_2;
                    if (this.listType == 2) {
                        quantityController.setAllowZeroQuantity(false);
                        quantityController.showQtyPopup(this.mContext, holder.addButtonCart, shelfListItem.allowPartialQty, false);
                    }
                }

                // The quantity is applied only when the popup reports a choice, not when it is
                // opened.
                quantityController.setListener(() -> this.applySelectedQuantity(quantityController, holder, shelfListItem, view));
            }
        }
    }

    private void applySelectedQuantity(ItemQuantityController quantityController, ShelfItemViewHolder holder, ShelfListItem shelfListItem, View view) {
        this.clearAddItemBarIfShowing();
        IProductManager productManager = AsdaProductsConfig.INSTANCE.getProductManager();
        Context context = this.mContext;
        Cart.CartItem cartItem = productManager.getCartItemFrom(context, shelfListItem, this.mMode, this.mShopContext.isShoppingList());


        com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cartItems = this.mShopContext.isShoppingList() ? mCXOHelper.getCxoItemFromShelfItem(shelfListItem, true, cartItem) : mCXOHelper.getItemInCartCXO(shelfListItem, false);
        // A missing cart entry and a null quantity both count as zero, so the change below is
        // measured from nothing.
        BigDecimal qtyInCart = cartItems != null ? BigDecimal.valueOf(cartItems.getQuantity() == null ? 0.0D : cartItems.getQuantity().doubleValue()) : BigDecimal.ZERO;
        BigDecimal newQuantity = quantityController.getCurrentQuantity();
        // An unchanged quantity sends no request and tracks nothing, and firstCartAdd stays set.
        if (newQuantity.compareTo(qtyInCart) == 0) {
        } else {
            // The comparison is on the text form, so a zero with a scale such as "0.0" is not
            // treated as zero here.
            if (!newQuantity.toString().equals("0")) {
                holder.addButtonCart.setContentDescription(this.mContext.getString(R.string.ally_quantity_btn) + holder.addButtonCart.getText());
            }

            ShelfListItem item;
            if (this.mMode == 0) {
                Iterator<ShelfListItem> iterator = this.mShelfListItems.iterator();

                while(iterator.hasNext()) {
                    item = iterator.next();
                    if (item != null && shelfListItem != null) {
                        boolean sameItemId = item.itemId != null && item.itemId.equals(shelfListItem.itemId);
                        boolean sameId = item.id != null && item.id.equals(shelfListItem.id);
                        // A match on itemId is tried before a match on id, and only the first
                        // matching row is updated.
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

            // Progress state 1 is shown while a removal to zero is pending and 2 while an add or
            // update is pending; the callback resets it to 0.
            shelfListItem.progressState = Utils.isZero(newQuantity) ? 1 : 2;
            this.notifyDataSetChanged();
            Cart.CartItem productMatchForAdd = ItemQuantityController.createCartItem(this.mContext, shelfListItem, newQuantity.toPlainString());
            com.zalmelix.android.restapi.service.data.cart.Cart.CartItems productCXO = ItemQuantityController.createCXOCartItem(this.mContext, shelfListItem, newQuantity.toPlainString());
            ShelfOnQuantityAppliedCallback callback = new ShelfOnQuantityAppliedCallback(this.mContext, shelfListItem.title, "Shelf", holder.shelfProductImage, R.id.shelf_product_image) {
                public void updateState(boolean itemQuantityChanged, boolean quantityIncreased, boolean isInitiallyZeroOrNull, boolean hasFailed) {
                    if (itemQuantityChanged) {
                        shelfListItem.progressState = 0;
                        ShelfListAdapter.this.notifyItemChanged(ShelfListAdapter.this.getItemPosition(shelfListItem.id));
                    }

                    if (quantityIncreased && ShelfListAdapter.this.mOnQuantityChangedListener != null) {
                        ShelfListAdapter.this.mOnQuantityChangedListener.onQuantityChanged(shelfListItem.id);
                    }

                    if (isInitiallyZeroOrNull && ShelfListAdapter.this.cartUpdateListener != null) {
                        ShelfListAdapter.this.cartUpdateListener.onItemAdded();
                    }

                    // Banner events fire only for an increase or a first add, and only while the
                    // add is still pending.
                    if (quantityIncreased || isInitiallyZeroOrNull) {
                        ShelfListItem item = shelfListItem;
                        if (item != null && item.progressState == 2) {
                            if (shelfListItem.banner != null) {
                                AdBannerManager.INSTANCE.bannerAbkEvent(qtyInCart, newQuantity, shelfListItem.banner, ShelfListAdapter.this.mContext);
                            }

                            // This is a reference comparison, so it holds only when qtyInCart is
                            // the BigDecimal.ZERO constant, which is the value taken when no CXO
                            // cart entry was found, not a zero parsed from the cart quantity.
                            if (qtyInCart == BigDecimal.ZERO) {
                                AdBannerManager.INSTANCE.bannerAbpEvent(ShelfListAdapter.this.mCategoryMerchandising, shelfListItem);
                            }
                        }
                    }

                }
            };
            IProductManager productManagerForAnalytics = AsdaProductsConfig.INSTANCE.getProductManager();
            Context contextForAnalytics = this.mContext;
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
                this.mShopContext.applyQuantityChange(this.mContext, qtyInCart, newQuantity, productMatchForAdd, productCXO, shelfListItem, cartAnalyticsInfo, this.mBannerCampaignId, callback, this.mCategoryMerchandising, this.mSpotlightTitle);
            }

            // Only the first applied change is reported as a first cart add for as long as this
            // adapter lives.
            this.firstCartAdd = false;
        }
    }


    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }

    /**
     * The row is marked checked only for a non-zero quantity, and the check listener is told
     * either way.
     */
    private void updateQuantityString(BigDecimal newQty, ShelfListItem item) {
        item.qty = newQty.toPlainString();
        this.updateItemAndNotifyCheck(item, !Utils.isZero(item.qty));
        this.notifyDataSetChanged();
    }

    private void updateItemAndNotifyCheck(ShelfListItem item, boolean itemStatus) {
        item.checked = itemStatus;
        if (this.mOnItemCheckListener != null) {
            this.mOnItemCheckListener.onItemCheck(item.id, itemStatus);
        }

    }

    private void setupDeleteButton(ShelfItemViewHolder holder, ShelfListItem shelfListItem) {
        if (holder.deleteButton != null) {
            // The delete button replaces the add button only outside a shopping list view; the add
            // button is not made visible again in the else branch.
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
     * The row is marked busy at once and is removed from the list only after the remove request
     * succeeds.
     */
    private void deleteItem(ShelfListItem shelfListItem) {
        shelfListItem.isInDeleteMode = false;
        shelfListItem.progressState = 1;
        this.notifyDataSetChanged();
        ICartManager.CartUpdateCallback callbackCart = (errorCode, errorMessage) -> {
            shelfListItem.progressState = 0;
            this.mShelfListItems.remove(shelfListItem);
            this.notifyDataSetChanged();
        };
        if (this.mShopContext.isShoppingList()) {
            // Errors are mapped to false, so onNext runs on both success and failure and the row
            // is removed either way; onError is reached only if the mapping itself fails.
            this.mCompositeDisposable.add(ShoppingListManager.getInstance().removeItem(this.mShopContext.getSelectedShoppingListId(), shelfListItem.id).toSingleDefault(true).onErrorReturnItem(false).toObservable().subscribeWith(new ResourceObserver<Boolean>() {
                public void onNext(Boolean value) {
                    shelfListItem.progressState = 0;
                    ShelfListAdapter.this.mShelfListItems.remove(shelfListItem);
                    ShelfListAdapter.this.notifyDataSetChanged();
                }

                public void onError(Throwable e) {
                    shelfListItem.progressState = 0;
                    ShelfListAdapter.this.notifyDataSetChanged();
                }

                public void onComplete() {
                }
            }));
            Tracker.get().trackCartUpdate("listRemove", ShoppingListManager.getInstance().getItemByStoresId(shelfListItem.id), "lists : remove", null);
        } else {
            // A local disposable is cleared on success or error, so the subscription does not
            // outlive the request.
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            Single removeObservable = RecipesManager.Companion.getInstance().removeFromCart(shelfListItem.id);
            // If no remove request is returned, the row stays in progress state 1 and is never
            // removed.
            if (removeObservable != null) {
                compositeDisposable.add(removeObservable.subscribe((Consumer<Boolean>) (removed) -> {
                    callbackCart.onUpdateDone(0, null);
                    compositeDisposable.clear();
                }, (Consumer<Throwable>) (throwable) -> {
                    compositeDisposable.clear();
                }));
            }
        }

    }

    /**
     * Returns whether a quantity popup was dismissed.
     */
    public boolean clearAddItemBarIfShowing() {
        return QuantityPopupController.Companion_2.dismissQtyPopup();
    }

    public void addShelfListItems(List<ShelfListItem> list) {
        this.mShelfListItems.addAll(list);
        this.updateDepartmentNamesItems(this.mShowDepartmentNames);
        this.notifyDataSetChanged();
    }

    /**
     * A position outside 0 to size, inclusive, appends the item; for example, position 7 in a list
     * of 5 goes to index 5.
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
     * Only the list passed in receives the items, so a null list means the results are dropped.
     * With special offers on, items without promotion info are skipped.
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

    private void setShelfItems(ShelfItem[] shelfItems) {
        this.mShelfListItems.clear();
        if (shelfItems != null) {
            // Items are built for a shopping list only when no promotion is set.
            this.filterShelfItems(shelfItems, this.mShelfListItems, this.mSpecialOffers, this.mPromotion == null);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Available items keep their order and unavailable ones are moved to the front in arrival
     * order; for example, A, x, B, y becomes x, y, A, B.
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
            // The original department name is kept before it is replaced by the unavailable title,
            // and these rows start in delete mode.
            if (ShelfItem.isAvailable(cartItem.availability)) {
                shelfListItem = new ShelfListItem(cartItem, true, false);
                this.mShelfListItems.add(shelfListItem);
                String imageUrl = com.zalmelix.android.utils.view.ViewUtil.INSTANCE.pickImageUrl(cartItem.extraLargeImageURL, cartItem.imageURL);
                shelfListItem.imageURL = imageUrl;
            } else {
                // Unavailable items are grouped at the top under their own section title
                cartItem.origDeptName = cartItem.deptName;
                cartItem.deptName = unavailableString;
                shelfListItem = new ShelfListItem(cartItem, true, false);
                String imageUrl = com.zalmelix.android.utils.view.ViewUtil.INSTANCE.pickImageUrl(cartItem.extraLargeImageURL, cartItem.imageURL);
                shelfListItem.imageURL = imageUrl;
                shelfListItem.isInDeleteMode = true;
                this.mShelfListItems.add(i, shelfListItem);
                ++i;
            }
        }

        this.updateDepartmentNamesItems(this.mShowDepartmentNames);
        this.notifyDataSetChanged();
    }

    /**
     * Always asks for the page after the current one; the page counter itself is not advanced
     * here.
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
     * Stops paging after an error so that no further loads are triggered until a reset.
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
     * A reload is forced whenever the loading mode is 2, even if reloadItems is false.
     */
    public void setFilter(ViewListResponse.Facet[] filter, boolean reloadItems) {
        this.mActiveFilters = filter;
        if (reloadItems || this.mLoadingMode == 2) {
            this.resetShelfAdapter();
        }

    }

    /**
     * The list is cleared and paging reset before the first page is requested, so the load begins
     * from page 1.
     */
    public void resetShelfAdapter() {
        this.mShelfListItems.clear();
        this.mCurrentPage = 0;
        this.mReachedEndOfItems = false;
        this.loadMoreEntriesAsync();
        this.notifyOnLoadingStarted();
        this.notifyDataSetChanged();
    }

    public void insertMerchandisingItem(ViewInterface.OnMerchandisingClickListener merchandisingListener) {
        this.mOnMerchandisingClickListener = merchandisingListener;
    }

    private void addMerchandisingItem(ShelfListItem shelfListItem) {
        if (shelfListItem != null) {
            // An out-of-range merchandising position puts the item at the end, and the stored
            // position is overwritten to match.
            if (shelfListItem.merchandisingPosition < 0 || shelfListItem.merchandisingPosition > this.mShelfListItems.size()) {
                shelfListItem.merchandisingPosition = this.mShelfListItems.size();
            }

            // "Top Offers" banners are followed by a filler item
            ShelfListItem fillerItem = null;
            if (shelfListItem.type == 9 && shelfListItem.banner != null && shelfListItem.banner.trackingInformation != null && shelfListItem.banner.trackingInformation.size() > 0 && shelfListItem.banner.contentid != null && shelfListItem.banner.contentid.contains("Top Offers")) {
                fillerItem = new ShelfListItem("filler_item", 18);
            }

            // The original sort order gets the same insert only while it is the same size as the
            // shown list, so that the two lists stay index-aligned.
            if (this.mOriginalSortOrder != null && this.mShelfListItems.size() == this.mOriginalSortOrder.size()) {
                this.mOriginalSortOrder.add(shelfListItem.merchandisingPosition, shelfListItem);
                if (fillerItem != null) {
                    this.mOriginalSortOrder.add(shelfListItem.merchandisingPosition + 1, fillerItem);
                }
            }

            this.mShelfListItems.add(shelfListItem.merchandisingPosition, shelfListItem);
            if (fillerItem != null) {
                this.fillerItem = true;
                // The filler item sits directly after its banner in both lists.
                this.mShelfListItems.add(shelfListItem.merchandisingPosition + 1, fillerItem);
            } else {
                this.fillerItem = false;
            }

            this.notifyDataSetChanged();
        }
    }
}
