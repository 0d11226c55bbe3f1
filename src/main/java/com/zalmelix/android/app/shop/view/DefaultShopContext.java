/*
 * Applies quantity changes from shop lists to the cart through a CartRepository, choosing add,
 * update or remove by comparing the current quantity with the requested one. An optional
 * interceptor set through setQuantityChangeInterceptor can take over a change before any request
 * is made. Each repository call is an RxJava Single whose Boolean result or error becomes
 * STATUS_CODE_OK or STATUS_CODE_ERROR on the OnQuantityAppliedCallback, or onRemoveFinished and
 * onRemoveCanceled for removals. Cart entries are found through CXOHelper and the CartManager
 * singleton, and adds and updates that return a result trigger an express item-limit check.
 */
package com.zalmelix.android.app.shop.view;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.base.interfaces.IQuantityController.OnQuantityAppliedCallback;
import com.zalmelix.android.base.interfaces.OnQuantityChangeInterceptor;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.utils.CartRepository;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.Cart.CartItem;
import com.zalmelix.android.restapi.service.data.cart.Cart.CartItems;
import com.zalmelix.android.restapi.service.data.cart.Cart.CatalogInfo;
import com.zalmelix.android.restapi.service.data.cart.Items;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.slots.utils.SlotUtils;
import com.zalmelix.android.utils.Utils;

import io.reactivex.observers.ResourceSingleObserver;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DefaultShopContext implements ShopContext {

    /**
     * Status codes passed to onAddOrModifyFinished: 0 for success and 1 for any failure.
     */
    private static final int STATUS_CODE_OK = 0;
    private static final int STATUS_CODE_ERROR = 1;

    private CXOHelper mCXOHelper = new CXOHelper();
    private CartRepository mCartRepository = new CartRepository();

    /**
     * Null by default. When set, it is offered each change before the cart is touched.
     */
    private OnQuantityChangeInterceptor mInterceptor;

    /**
     * value is the current quantity and newQuantity the target: value zero means add, newQuantity
     * zero means remove, otherwise update. Example: value 2 and newQuantity 5 gives an update with
     * delta 3; value 2 and newQuantity 0 gives a removal.
     */
    @Override
    public void applyQuantityChange(Context context, BigDecimal value, BigDecimal newQuantity, CartItem cartItem, CartItems cxoMigratedItem, ShelfListItem newShelfListItem, CartItemAnalyticsInfo cartItemAnalyticsInfo, String screenName, OnQuantityAppliedCallback callback, String cmsPageName, String spotlightName) {
        // The interceptor runs only when one is set, and returning true skips every cart request
        // made here.
        if (mInterceptor == null || !mInterceptor.interceptQuantityChange(value, newQuantity, cartItem, screenName, callback, cmsPageName)) {
            CartItems updatedCartItems = cxoMigratedItem;
            // Positive for increases; the update branch uses its sign to decide whether to report
            // onQuantityIncreased.
            BigDecimal deltaQuantity = newQuantity.subtract(value);
            // Builds a callback that tracks a removal on an OK code and then reports
            // onRemoveFinished whatever the code; it is passed to removeItem.
            ICartManager.CartUpdateCallback cartCallback = (code, cart) -> {
                if (code == STATUS_CODE_OK) {
                    String bId = CartManager.instance.getBasketId();
                    // The tracked page name is screenName unless that is empty, in which case
                    // cmsPageName is used.
                    Tracker.get().trackCartRemoval("trolleyRemove", cartItem.toCartItemInfo(), cartItemAnalyticsInfo, deltaQuantity, TextUtils.isEmpty(screenName) ? cmsPageName : screenName, spotlightName, bId);
                }
                callback.onRemoveFinished();
            };
            // A zero value means nothing is in the cart yet, so the else branch adds instead of
            // updating.
            if(!Utils.isZero(value)) {
                if (Utils.isZero(newQuantity)) {
                    removeItem(context, newShelfListItem, cartItem, cxoMigratedItem, callback, cartCallback, cmsPageName, cartItemAnalyticsInfo);
                } else {
                    if (newShelfListItem != null) {
                        // The entry CXOHelper finds for the shelf item replaces cxoMigratedItem,
                        // so its id, price and quantity feed the update.
                        updatedCartItems = mCXOHelper.getItemInCartCXO(newShelfListItem, isShoppingList());
                    }
                    // When no cart entry is found, no update request is sent and an error is
                    // reported to the callback.
                    if (updatedCartItems != null && newQuantity != null) {
                        // Guards the name lookup; without a catalog item an empty name is sent.
                        boolean hasCatalogItem = updatedCartItems.getCatalogInfo() != null && updatedCartItems.getCatalogInfo().getCatalogItem() != null;
                        // Sends the entry's old quantity together with a new Items holding the
                        // target quantity as a double and the unit derived from the entry's sales
                        // unit.
                        mCartRepository.updateItem(updatedCartItems.getCartItemId(), updatedCartItems.getUnitPrice(),updatedCartItems.getQuantity(), new Items(cartItem.id,newQuantity.doubleValue(), RestUtils.getUomValue(getCXOSalesUnit(updatedCartItems)),null,null), cmsPageName, hasCatalogItem ? updatedCartItems.getCatalogInfo().getCatalogItem().getName() : "",cartItemAnalyticsInfo)
                                .subscribe(new ResourceSingleObserver<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                    // A false result still counts as a finished request: both
                                    // paths run the express check, and only the status code
                                    // differs.
                                    if(aBoolean.equals(true)){
                                        verifyExpressMaxItems(context);
                                        callback.onAddOrModifyFinished(STATUS_CODE_OK);
                                    }else{
                                        callback.onAddOrModifyFinished(STATUS_CODE_ERROR);
                                        verifyExpressMaxItems(context);
                                    }
                                    // Disposes this one-shot observer once it has delivered its
                                    // result.
                                    dispose();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors go to CXOHelper for handling, then to the caller as
                                // STATUS_CODE_ERROR.
                                dispose();
                                mCXOHelper.handleCartError(e,context);
                                callback.onAddOrModifyFinished(STATUS_CODE_ERROR);
                            }
                        });
                    } else {
                        callback.onAddOrModifyFinished(STATUS_CODE_ERROR);
                    }
                    // This fires as soon as the request is started, not when it completes, and
                    // only for increases; going from 5 to 3 gives a delta of -2 and skips it.
                    if (deltaQuantity.compareTo(BigDecimal.ZERO) > 0) {
                        callback.onQuantityIncreased();
                    }
                }
            }else {
                // The item id comes from the shelf item first, then from the cart entry, and
                // otherwise stays empty.
                String skuId= "";
                ArrayList<Object> itemList = new ArrayList<>();
                if(newShelfListItem != null){
                    skuId = newShelfListItem.id;
                }else if(cxoMigratedItem!=null){
                    skuId = cxoMigratedItem.getSkuId();
                }
                // The shelf item's pricePerWt is used as the unit when a shelf item is given;
                // otherwise the catalog sales unit, or an empty string.
                String uomUnit = newShelfListItem != null ? newShelfListItem.pricePerWt : getCXOSalesUnit(cxoMigratedItem);
                itemList.add(new Items(skuId,newQuantity.doubleValue(), RestUtils.getUomValue(uomUnit), null,null));
                // With no cart id yet, a cart is looked up first, and the add is issued only after
                // that lookup succeeds.
                if (CartManager.Companion.getInstance().getCartId().isEmpty()) {
                    mCartRepository.findCart().subscribe(new ResourceSingleObserver<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // The add is issued whatever Boolean the lookup returns.
                            addCXOItem(context, itemList,spotlightName, cmsPageName, callback, cartItemAnalyticsInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            dispose();
                            mCXOHelper.handleCartError(e,context);
                            callback.onAddOrModifyFinished(STATUS_CODE_ERROR);
                        }
                    });
                } else {
                    addCXOItem(context, itemList,spotlightName, cmsPageName, callback, cartItemAnalyticsInfo);
                }
                // Reported right away for every add, before either request completes.
                callback.onQuantityIncreased();
            }
        } else {
            // the interceptor handled the change, just report completion
            if (Utils.isZero(newQuantity)) {
                callback.onRemoveFinished();
            } else {
                callback.onAddOrModifyFinished(STATUS_CODE_OK);
            }
        }
    }

    /**
     * Adds the prepared items and reports OK or ERROR from the Boolean result. The express check
     * runs after any result but not after an error.
     */
    private void addCXOItem(Context context, ArrayList<Object> itemList, String spotlightName,String cmsPageName, OnQuantityAppliedCallback callback, CartItemAnalyticsInfo cartItemAnalyticsInfo) {
        mCartRepository.addItem(itemList, spotlightName,cmsPageName, cartItemAnalyticsInfo).subscribe(new ResourceSingleObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if(aBoolean.equals(true)){
                    callback.onAddOrModifyFinished(STATUS_CODE_OK);
                }else{
                    callback.onAddOrModifyFinished(STATUS_CODE_ERROR);
                }
                verifyExpressMaxItems(context);
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                dispose();
                mCXOHelper.handleCartError(e,context);
                callback.onAddOrModifyFinished(STATUS_CODE_ERROR);
            }
        });
    }

    /**
     * Walks the nested catalog info and returns an empty string when the entry, its catalog info
     * or its catalog item is null.
     */
    private String getCXOSalesUnit(CartItems cxoMigratedItem){
        if(cxoMigratedItem != null){
            if(cxoMigratedItem.getCatalogInfo()!=null){
                if(cxoMigratedItem.getCatalogInfo().getCatalogItem()!=null){
                    return cxoMigratedItem.getCatalogInfo().getCatalogItem().getSalesUnit();
                }
            }
        }
        return "";
    }

    /**
     * Delegates to removeCXOItem, passing cmsPageName as its screenName argument.
     */
    private void removeItem(Context context, ShelfListItem newShelfListItem, CartItem value, CartItems cxoMigratedItem, OnQuantityAppliedCallback callback, ICartManager.CartUpdateCallback cartCallback, String cmsPageName,CartItemAnalyticsInfo cartItemAnalyticsInfo) {
        removeCXOItem(context, newShelfListItem, cxoMigratedItem, callback, cmsPageName, cartItemAnalyticsInfo);
    }

    @Override
    public void setQuantityChangeInterceptor(OnQuantityChangeInterceptor interceptor) {
        mInterceptor=interceptor;
    }

    @Override
    public int getOffersMissingCount(Context context, IroProductDetailsPlp.Items extra) {
        int missingCount = 0;
        if (extra != null) {
            CartItems cartItemCXO = CartManager.Companion.getInstance().getCartItemMap().get(extra.getItemId());
            if (cartItemCXO != null) {
                if (cartItemCXO.getItemPromoDetails() != null) {
                    missingCount = cartItemCXO.getItemPromoDetails().getPromoMissingCount();
                }
            }
        }
        return missingCount;
    }


    /**
     * A lookup from the shelf item takes precedence over cxoMigratedItem.
     */
    private void removeCXOItem(Context context, ShelfListItem newShelfListItem, CartItems cxoMigratedItem, OnQuantityAppliedCallback callback, String screenName, CartItemAnalyticsInfo cartItemAnalyticsInfo) {
        CartItems itemInCart = null;
        if(newShelfListItem != null) {
            itemInCart = mCXOHelper.getItemInCartCXO(newShelfListItem, isShoppingList());
        }else if(cxoMigratedItem!=null){
            itemInCart = cxoMigratedItem;
        }
        // Only an entry that has a cart item id can be removed; otherwise no request is made and
        // onRemoveCanceled is reported.
        if (itemInCart != null && !TextUtils.isEmpty(itemInCart.getCartItemId())) {
            CatalogInfo catalogInfo = itemInCart.getCatalogInfo();
            // The name stays empty when any level of the catalog chain is null.
            String name = "";
            if(catalogInfo!=null){
                if(catalogInfo.getCatalogItem()!=null){
                    if(catalogInfo.getCatalogItem().getName()!=null){
                        name = catalogInfo.getCatalogItem().getName();
                    }
                }
            }
            mCartRepository.removeItem(itemInCart.getCartItemId(), itemInCart.getUnitPrice(), itemInCart.getQuantity(), name, screenName, cartItemAnalyticsInfo).subscribe(new ResourceSingleObserver<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // onRemoveFinished is called only for a true result. A false result or an
                    // error reports onRemoveCanceled so the caller can restore the quantity.
                    if(aBoolean.equals(true)){
                        callback.onRemoveFinished();
                    } else {
                        callback.onRemoveCanceled();
                    }
                    dispose();
                }

                @Override
                public void onError(Throwable e) {
                    // The error is handled before the observer is disposed, and is then reported
                    // as a cancel.
                    mCXOHelper.handleCartError(e,context);
                    dispose();
                    callback.onRemoveCanceled();
                }
            });
        } else {
            callback.onRemoveCanceled();
        }
    }

    @Override
    public boolean isShoppingList() {
        // Always false here, so every CXOHelper lookup in this class is made with false.
        return false;
    }

    /**
     * Runs only when a context is given and express is enabled for it. Subclasses can override it.
     */
    protected void verifyExpressMaxItems(Context context) {
        if (context != null && SlotUtils.isExpressEnabled(context)) {
            CartManager.Companion.getInstance().verifyAddItemExpressQuantity(context);
        }
    }

    @Override
    public String getSelectedShoppingListId() {
        // This context reports no selected shopping list.
        return null;
    }

    @Override
    public void setSelectedListId(String s) {

    }
}
