/*
 * Applies a shopper's quantity change for one item, choosing between the legacy CartManager and
 * the CXO cart, which is used when the migration flag is on. An optional interceptor may claim the
 * change first, and then no request is sent at all. Otherwise the previous and new quantities pick
 * one of three paths: remove (with a recipe-ingredient warning), modify, or add. Each path reports
 * back through OnQuantityAppliedCallback once the request finishes. Success and error codes are
 * shared constants, and most paths end by re-checking the express basket item limit.
 */
package com.zalmelix.android.app.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.ui.ItemQuantityController;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.base.interfaces.IQuantityController.OnQuantityAppliedCallback;
import com.zalmelix.android.base.interfaces.OnQuantityChangeInterceptor;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.cart.Cart.CartItems;
import com.zalmelix.android.restapi.service.data.cart.Items;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe;
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipeIngredient;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.cxo.utils.CartRepository;
import com.zalmelix.android.utils.Utils;

import io.reactivex.observers.ResourceSingleObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DefaultShopContext implements ShopContext {

    /**
     * Set through setQuantityChangeInterceptor and checked before any cart request; while null,
     * every change goes to a cart.
     */
    private OnQuantityChangeInterceptor mInterceptor;
    /**
     * Resolves a shelf item to its CXO cart entry and reports CXO request errors to the user.
     */
    private CXOHelper mCXOHelper = new CXOHelper();
    /**
     * Sends add, update and remove requests to the CXO cart; each returns a single Boolean result.
     */
    private CartRepository mCartRepository;
    /**
     * Status codes passed to onAddOrModifyFinished; the legacy callbacks compare their own
     * statusCode against STATUS_CODE_OK too.
     */
    private static final int STATUS_CODE_OK = 0;
    private static final int STATUS_CODE_ERROR = 1;

    public DefaultShopContext() {
        mCartRepository = new CartRepository();
    }

    @Override
    public void applyQuantityChange(@NonNull Context context, BigDecimal prevQuantity, BigDecimal newQuantity,
                                    Cart.CartItem cartItem, CartItems cartItems, ShelfListItem shelfListItem, CartItemAnalyticsInfo info, String rootRef
            , OnQuantityAppliedCallback callback, String position, String searchTerm) {
        // An interceptor that returns true has handled the change itself, so the callback is told
        // it succeeded and no cart request is made.
        if (mInterceptor != null) {
            if (mInterceptor.interceptQuantityChange(prevQuantity, newQuantity, cartItem, rootRef, callback, position)) {
                if (Utils.isZero( newQuantity ) ) {
                    callback.onRemoveFinished();
                } else {
                    callback.onAddOrModifyFinished(STATUS_CODE_OK);
                }
                return;
            }
        }
        final String finalRootRef = rootRef;
        // The legacy paths send this difference rather than the target quantity: prev 2 and new 5
        // gives 3, prev 5 and new 2 gives -3.
        BigDecimal quantityToSend = newQuantity.subtract(prevQuantity);
        final BigDecimal finalQuantityToSend = quantityToSend;
        // Used by legacy removals: tracks the removal only on success, but always calls
        // onRemoveFinished, even when the status is an error.
        ICartManager.CartUpdateCallback removeCallback = (statusCode, message) -> {
            if (statusCode == STATUS_CODE_OK) {
                String currentBasketId = CartManager.get(context).getBasketId();
                Tracker.get().trackCartRemoval("trolleyRemove", cartItem.toCartItemInfo(), info,
                        finalQuantityToSend, (TextUtils.isEmpty(rootRef) ? position : rootRef), searchTerm, currentBasketId);
            }
            callback.onRemoveFinished();
        };
        // Used by legacy adds and updates: a positive delta is tracked as an add and a zero or
        // negative one as a removal. The raw status is then passed on and the express limit is
        // re-checked.
        ICartManager.CartUpdateCallback updateAddCallback = (statusCode, message) -> {
            if (statusCode == STATUS_CODE_OK) {
                String currentBasketId = CartManager.get(context).getBasketId();
                if (finalQuantityToSend.compareTo(BigDecimal.ZERO) > 0) {
                    Tracker.get().trackCartUpdate("trolleyAdd", cartItem.toCartItemInfo(), info,
                            finalQuantityToSend, (TextUtils.isEmpty(finalRootRef) ? position : finalRootRef), searchTerm, currentBasketId);
                } else {
                    Tracker.get().trackCartRemoval("trolleyRemove", cartItem.toCartItemInfo(), info,
                            finalQuantityToSend, (TextUtils.isEmpty(finalRootRef) ? position : finalRootRef), searchTerm, currentBasketId);
                }
            }
            callback.onAddOrModifyFinished(statusCode);
            verifyExpressMaxItems(context);
        };

        // A non-zero previous quantity means the item is already in the cart, so this is a removal
        // or a modification; a zero previous quantity is a fresh add.
        if (!Utils.isZero( prevQuantity ) ) {
            // User wants to remove the item
            if (Utils.isZero( newQuantity ) ) {
                // Warn before removing an item that is an ingredient of a recipe in the cart
                StringBuilder recipesList = new StringBuilder();
                Resources resources = context.getResources();
                boolean isIngredient = false;
                Cart cart = CartManager.get(context).getCart();
                // The ingredient check runs only when the legacy cart has recipes; otherwise the
                // item is removed straight away.
                if (cart != null && Content.checkArray(cart.recipes)) {
                    // A recipe with no ingredients is skipped so later recipes are still checked.
                    out:
                    {
                        for (TrolleyRecipe trolleyRecipe : cart.recipes) {
                            if (!Content.checkArray(trolleyRecipe.getIngredients()))
                                continue;

                            for (TrolleyRecipeIngredient ingredient : trolleyRecipe.getIngredients()) {
                                // Only the first matching ingredient in each recipe counts, so
                                // each recipe name is listed once even if the SKU appears twice in
                                // it.
                                if (cartItem.id.equals(ingredient.getSkuId())) {
                                    recipesList.append(trolleyRecipe.getName()).append(", ");
                                    isIngredient = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isIngredient) {
                        // Confirming removes through the legacy CartManager with removeCallback,
                        // whatever the CXO flag says; cancelling reports onRemoveCanceled so the
                        // caller can restore the quantity.
                        DialogInterface.OnClickListener buttonCallback = (dialog, whichButton) -> CartManager.get(context)
                                .removeItemFromCart(context, cartItem.id, removeCallback);
                        DialogInterface.OnClickListener cancelCallback = (dialog, which) -> {
                            dialog.cancel();
                            callback.onRemoveCanceled();
                        };
                        String dialogTitle = resources.getString(R.string.confirm_ingredient_removal);
                        String cancelButtonText = resources.getString(R.string.cancel);
                        String buttonText = resources.getString(R.string.remove);
                        String dialogMessage = resources.getString(R.string.ingredient_removal_message, recipesList.toString());
                        // The recipe names are joined with a trailing ", ", so a message that ends
                        // in the list loses its last two characters: "…Chili, Curry, " becomes
                        // "…Chili, Curry".
                        dialogMessage = dialogMessage.endsWith(", ") ? dialogMessage.substring(0, dialogMessage.length() - 2) : dialogMessage;

                        DialogFactory.createAlertDialog(dialogTitle, dialogMessage, buttonText, buttonCallback, cancelButtonText, cancelCallback, context, "ShelfListAdapter").show();

                    } else {
                        removeItem(context, shelfListItem, cartItem, cartItems, callback, removeCallback);
                    }
                } else
                    removeItem(context, shelfListItem, cartItem, cartItems, callback, removeCallback);

            } else {
                String quantityWithSuffix;
                // The CXO update sends the absolute new quantity, not the delta used by the legacy
                // branch below.
                if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(context)) {
                    CartItems cxoCartItem = null;
                    if (shelfListItem != null) {
                        // A shelf item is looked up in the CXO cart, and otherwise the passed cart
                        // item is used. If neither resolves, no request is sent and an error is
                        // reported to the callback.
                        cxoCartItem = mCXOHelper.getItemInCartCXO(shelfListItem, isShoppingList());
                    } else {
                        cxoCartItem = cartItems;
                    }

                    if (cxoCartItem != null) {
                        // The unit passed to getUomValue comes from the catalog item's sales unit,
                        // read without the null checks that getCXOSalesUnit makes.
                        mCartRepository.updateItem(cxoCartItem.getCartItemId(), cxoCartItem.getUnitPrice(), newQuantity.doubleValue(),
                                new Items(cartItem.id, newQuantity.doubleValue(), RestUtils.getUomValue(cxoCartItem.getCatalogInfo().getCatalogItem().getSalesUnit())), position)
                                .subscribe(new ResourceSingleObserver<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean response) {
                                        // Both outcomes re-check the express limit; only a true
                                        // response reports STATUS_CODE_OK. dispose() releases the
                                        // observer once the single result has been handled.
                                        if (response.equals(true)) {
                                            verifyExpressMaxItems(context);
                                            callback.onAddOrModifyFinished(STATUS_CODE_OK);
                                        } else {
                                            callback.onAddOrModifyFinished(STATUS_CODE_ERROR);
                                            verifyExpressMaxItems(context);
                                        }
                                        dispose();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Errors report STATUS_CODE_ERROR after the helper has
                                        // handled the throwable; the express limit is not
                                        // re-checked on this path.
                                        dispose();
                                        mCXOHelper.handleCartError(e, context);
                                        callback.onAddOrModifyFinished(STATUS_CODE_ERROR);
                                    }
                                });
                    } else {
                        callback.onAddOrModifyFinished(STATUS_CODE_ERROR);
                    }
                } else {
                    quantityWithSuffix = ItemQuantityController.addQtySuffix(finalQuantityToSend, cartItem.pricePerWt);
                    // Only the modify path rewrites a ":kg" suffix to ":wt"; the legacy add path
                    // below sends the suffix unchanged.
                    quantityWithSuffix = quantityWithSuffix.replace(":kg", ":wt");
                    CartManager.get(context).updateItemInCart(context, cartItem.id, quantityWithSuffix, updateAddCallback);
                }

                // This runs as soon as the request is started, not when it finishes, and only when
                // the quantity went up.
                if (finalQuantityToSend.compareTo(BigDecimal.ZERO) > 0) {
                    callback.onQuantityIncreased();
                }
            }
        } else {
            String quantityWithSuffix;
            // Unlike the modify branch, the add branch also needs a live CXO CartManager instance
            // and otherwise falls back to the legacy cart.
            if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(context) && com.zalmelix.android.cxo.CartManager.Companion.getInstance() != null) {
                List<Object> items = new ArrayList<>();

                String itemId = "", unitPrice = "";
                // The SKU and unit source come from the shelf item when there is one, otherwise
                // from the CXO cart item. The shelf item supplies pricePerWt and the cart item its
                // sales unit.
                if (shelfListItem != null) {
                    itemId = shelfListItem.id;
                    unitPrice = shelfListItem.pricePerWt;
                } else if (cartItems != null) {
                    itemId = cartItems.getSkuId();
                    unitPrice = getCXOSalesUnit(cartItems);
                }
                items.add(new Items(itemId, newQuantity.doubleValue(), RestUtils.getUomValue(unitPrice)));
                // The CXO add request carries a one-element list with the absolute new quantity;
                // because the previous quantity is zero here, that equals the delta.
                mCartRepository.addItem(items, searchTerm, position).subscribe(new ResourceSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (response.equals(true)) {
                            callback.onAddOrModifyFinished(STATUS_CODE_OK);
                            verifyExpressMaxItems(context);
                        } else {
                            callback.onAddOrModifyFinished(STATUS_CODE_ERROR);
                            verifyExpressMaxItems(context);
                        }
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dispose();
                        mCXOHelper.handleCartError(e, context);
                        callback.onAddOrModifyFinished(STATUS_CODE_ERROR);
                    }
                });
            } else {
                quantityWithSuffix = ItemQuantityController.addQtySuffix(finalQuantityToSend, cartItem.pricePerWt);
                CartManager cartManager = CartManager.get(context);
                // The legacy add sends the delta with its unit suffix, along with the root
                // reference and position for attribution.
                cartManager.addToCart(context, cartItem.id, quantityWithSuffix, updateAddCallback,
                        rootRef, position, false);
            }
            // Called on every add path as soon as the request is started, whatever its eventual
            // result.
            callback.onQuantityIncreased();
        }
    }

    /**
     * Walks the CXO item, its catalog info and its catalog item, and returns an empty string if
     * any link is null.
     */
    private String getCXOSalesUnit(CartItems cxoCartItem) {
        String salesUnit = "";
        if (cxoCartItem != null && cxoCartItem.getCatalogInfo() != null && cxoCartItem.getCatalogInfo().getCatalogItem() != null) {
            salesUnit = cxoCartItem.getCatalogInfo().getCatalogItem().getSalesUnit();
        }
        return salesUnit;
    }

    /**
     * Uses the CXO removal only when the flag is on and a CXO CartManager instance exists. The
     * legacy path reports through removeCallback, which also tracks the removal.
     */
    private void removeItem(Context context, ShelfListItem shelfListItem, Cart.CartItem cartItem, CartItems cartItems, OnQuantityAppliedCallback callback, ICartManager.CartUpdateCallback removeCallback) {

        if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(context) && com.zalmelix.android.cxo.CartManager.Companion.getInstance() != null) {
            removeCXOItem(context, shelfListItem, cartItems, callback);
        } else {
            CartManager.get(context).removeItemFromCart(context, cartItem.id, removeCallback);
        }
    }

    @Override
    public void setQuantityChangeInterceptor(OnQuantityChangeInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    @Override
    @Nullable
    public String getSelectedShoppingListId() {
        // This default context is not tied to a shopping list, so there is no list id.
        return null;
    }

    @Override
    public boolean isShoppingList() {
        // Passed to getItemInCartCXO when resolving shelf items, so lookups use the regular cart.
        return false;
    }

    @Override
    public int getOffersMissingCount(Context context, IroProductDetailsPlp.Items items) {
        // Returns 0 for null items, for an item missing from the CXO cart map, or for one without
        // promo details.
        if (items != null) {
            if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(context) && com.zalmelix.android.cxo.CartManager.Companion.getInstance() != null) {
                // The CXO cart map is keyed by item id; its values are cast to CartItems.
                CartItems cartItem = (CartItems) com.zalmelix.android.cxo.CartManager.Companion.getInstance()
                        .getCartItemMap().get(items.getItemId());
                if (cartItem != null && cartItem.getItemPromoDetails() != null) {
                    return cartItem.getItemPromoDetails().getPromoMissingCount();
                }
                return 0;
            } else {
                CartManager cartManager = CartManager.get(context);
                return cartManager.getItemPromoMissingCount(items);
            }
        }
        return 0;
    }

    private void removeCXOItem(Context context, ShelfListItem shelfListItem, CartItems cartItems, OnQuantityAppliedCallback callback) {
        if (shelfListItem != null) {
            // A shelf item takes priority over the passed cart item; if neither resolves, no
            // request is made and the callback is not called.
            cartItems = mCXOHelper.getItemInCartCXO(shelfListItem, isShoppingList());
        }
        if (cartItems != null) {
            // The removal sends the item's current cart quantity together with its cart item id
            // and unit price.
            mCartRepository.removeItem(cartItems.getCartItemId(), cartItems.getUnitPrice(),
                    cartItems.getQuantity()).subscribe(new ResourceSingleObserver<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    // onRemoveFinished is called only for a true response. False responses and
                    // errors report onRemoveCanceled so the caller can restore the quantity.
                    if (response.equals(true)) {
                        callback.onRemoveFinished();
                    } else {
                        callback.onRemoveCanceled();
                    }
                    dispose();
                }

                @Override
                public void onError(Throwable e) {
                    mCXOHelper.handleCartError(e, context);
                    dispose();
                    callback.onRemoveCanceled();
                }
            });
        }
    }

    /**
     * Re-checks the express basket item limit only when express is enabled. The check goes to the
     * CXO manager when migration is on, and to the legacy CartManager otherwise.
     */
    private void verifyExpressMaxItems(Context context) {
        if (context != null) {
            if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(context) && Utils.isExpressEnabled(context)) {
                com.zalmelix.android.cxo.CartManager cxoCartManager = com.zalmelix.android.cxo.CartManager.Companion.getInstance();
                if (cxoCartManager != null) {
                    cxoCartManager.verifyAddItemExpressQuantity(context);
                }
            } else if (Utils.isExpressEnabled(context)) {
                CartManager cartManager = CartManager.get(context);
                if (cartManager != null) {
                    cartManager.verifyAddItemExpressQuantity(context);
                }
            }
        }
    }
}
