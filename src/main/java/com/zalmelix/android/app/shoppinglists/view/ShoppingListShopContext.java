/*
 * Sends quantity changes on shopping-list screens to the selected shopping list through
 * ShoppingListManager instead of the trolley. An installed interceptor may take the change first,
 * and then no list call is made. The result always goes back through the
 * OnQuantityAppliedCallback: a removal through onRemoveFinished, an add or change, or a failed
 * removal, through onAddOrModifyFinished with one of the two status codes.
 */
package com.zalmelix.android.app.shoppinglists.view;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo;
import com.zalmelix.android.app.shoppinglists.ShoppingListManager;
import com.zalmelix.android.base.interfaces.IQuantityController.OnQuantityAppliedCallback;
import com.zalmelix.android.base.interfaces.OnQuantityChangeInterceptor;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.cart.Cart.CartItems;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;

import java.math.BigDecimal;

import io.reactivex.disposables.Disposable;

/**
 * Shop context of the shopping-list screens: quantity changes go to the selected shopping list
 * instead of the trolley. A new quantity of zero takes the item out of the list; any other
 * quantity is written to the list.
 */
public class ShoppingListShopContext implements ShopContext {

    /**
     * Status codes given to onAddOrModifyFinished: 0 when the list call succeeded or was
     * intercepted, 1 when a list call failed.
     */
    private static final int STATUS_CODE_OK = 0;
    private static final int STATUS_CODE_ERROR = 1;

    /**
     * The list that later quantity changes write to, set by the hosting screen; it is sent to
     * ShoppingListManager as it stands, null included.
     */
    private String mSelectedListId;
    private OnQuantityChangeInterceptor mInterceptor;

    @Override
    public boolean isShoppingList() {
        return true;
    }

    @Override
    public void setSelectedListId(@Nullable String listId) {
        mSelectedListId = listId;
    }

    @Override
    @Nullable
    public String getSelectedShoppingListId() {
        return mSelectedListId;
    }

    @Override
    public void applyQuantityChange(Context context, BigDecimal prevQuantity, BigDecimal newQuantity,
                                    Cart.CartItem cartItem, CartItems cartItems, ShelfListItem shelfListItem,
                                    CartItemAnalyticsInfo info, String rootRef, OnQuantityAppliedCallback callback,
                                    String position, String searchTerm) {
        // When the interceptor takes the change, the callback still gets a success matching the
        // requested quantity.
        if (mInterceptor != null
                && mInterceptor.interceptQuantityChange(prevQuantity, newQuantity, cartItem, rootRef, callback, position)) {
            // signum compares by value, so 0, 0.0 and 0.00 all count as a removal, which
            // BigDecimal.equals with ZERO would not do because of the scale.
            if (newQuantity.signum() == 0) {
                callback.onRemoveFinished();
            } else {
                callback.onAddOrModifyFinished(STATUS_CODE_OK);
            }
            return;
        }
        String listId = mSelectedListId;
        if (newQuantity.signum() == 0) {
            // The shelf item's id is preferred, and the cart item's id is used when no shelf item
            // is given.
            String itemId = shelfListItem != null ? shelfListItem.id : cartItem.id;
            // A failed removal reports through onAddOrModifyFinished with the error code, because
            // onRemoveFinished takes no status.
            Disposable ignored = ShoppingListManager.getInstance().removeItem(listId, itemId)
                    .subscribe(callback::onRemoveFinished, error -> callback.onAddOrModifyFinished(STATUS_CODE_ERROR));
        } else {
            // The list stores the new total, written to the field that getQuantityString reads.
            String quantity = newQuantity.stripTrailingZeros().toPlainString();
            // Items priced "Both" keep the total in the calculated quantity; all others keep it in
            // qty.
            if ("Both".equals(cartItem.pricePerWt)) {
                cartItem.setCalculatedQuantity(quantity);
            } else {
                cartItem.setQty(quantity);
            }
            // The cart item itself carries the new quantity to the list, so it is changed before
            // the call.
            Disposable ignored = ShoppingListManager.getInstance().addItem(cartItem, listId)
                    .subscribe(response -> callback.onAddOrModifyFinished(STATUS_CODE_OK),
                            error -> callback.onAddOrModifyFinished(STATUS_CODE_ERROR));
        }
    }

    @Override
    public void setQuantityChangeInterceptor(OnQuantityChangeInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    /**
     * Offers are a trolley matter; a shopping list has none missing.
     */
    @Override
    public int getOffersMissingCount(Context context, IroProductDetailsPlp.Items model) {
        return 0;
    }
}
