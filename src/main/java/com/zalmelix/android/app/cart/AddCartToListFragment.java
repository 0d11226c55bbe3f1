/*
 * Reuses the add-to-trolley list form to let the user pick items from the current cart to add to a
 * list. loadItems reads the cart from CartManager and turns each cart item into a checked
 * ShelfListItem. Each item is counted into the base class's totals, then itemsLoaded is called and
 * the department sorting preference is applied. When login is needed, the dialog offers a button
 * that starts LoginSpActivity for a result under request code 7.
 */
package com.zalmelix.android.app.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

import com.zalmelix.android.R;
import com.zalmelix.android.app.shop.AddToTrolleyBaseFragment;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.cart.Cart;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.utils.view.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Form to pick cart items to add to a list
 *
 */
public class AddCartToListFragment extends AddToTrolleyBaseFragment {

    /**
     * Also passed to DialogFactory along with the dialog.
     */
    private static final String SCREEN_NAME = "Add Cart To List";

    @Override
    protected Dialog createLoginDialog(final Activity activity, final boolean createList) {
        // The login activity is started from the fragment, so its result for request code 7 comes
        // back to this fragment.
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
            Intent loginIntent = new Intent(activity, LoginSpActivity.class);
            loginIntent.putExtra("origin", "AddToTrolley");
            startActivityForResult(loginIntent, 7);
        };

        Resources res = activity.getResources();

        // The message depends on createList: the shopping list prompt when creating a list,
        // otherwise the general login message.
        String message = res.getString(createList ? R.string.login_to_shopping_list_popup_description : R.string.login_dialog_msg);
        String negativeButtonText = res.getString(R.string.login_dialog_continue_button);
        String positiveButtonText = res.getString(R.string.login_dialog_login_button);

        return DialogFactory.createAlertDialog(message, positiveButtonText, listener, negativeButtonText, activity, SCREEN_NAME);
    }

    @Override
    protected void loadItems() {
        // If the cart has no item list, the conversion yields null and that null is what
        // addShelfItems receives.
        addShelfItems(convertCxoToShelfItems(CartManager.Companion.getInstance().getCartItems()));
        itemsLoaded();
        // The adapter may not exist yet, in which case the department sorting setting is not
        // applied here.
        if (mListAdapter != null) {
            mListAdapter.updateDepartmentNamesItems(SharedPreferencesUtil.INSTANCE.isTrolleySortingByDepartmentEnabled(mActivity));
        }
    }

    /**
     * Null input gives null, and an empty list gives an empty result. Each item also updates
     * mTotalItems and mCheckedItems as a side effect.
     */
    private ArrayList<ShelfListItem> convertCxoToShelfItems(List<Cart.CartItems> items) {
        if(items == null) {
            return null;
        }

        ArrayList<ShelfListItem> shelfItems = new ArrayList<>(items.size());

        for(Cart.CartItems cartItem: items) {
            ShelfListItem shelfListItem = new ShelfListItem(cartItem);

            // The image URL is set only when the whole catalog chain down to the images is
            // non-null; otherwise it keeps whatever the ShelfListItem constructor set.
            if(cartItem.getCatalogInfo() != null && cartItem.getCatalogInfo().getCatalogItem() != null && cartItem.getCatalogInfo().getCatalogItem().getCatalogImages() != null) {
                // The two URLs come from the same host and id and differ only in the boolean
                // argument. pickImageUrl then chooses between them.
                final String normalImageUrl = RestUtils.composeScene7ImageUrl(cartItem.getCatalogInfo().getCatalogItem().getCatalogImages().getScene7Host(),
                        cartItem.getCatalogInfo().getCatalogItem().getCatalogImages().getScene7Id(), true);
                final String largeImageUrl = RestUtils.composeScene7ImageUrl(cartItem.getCatalogInfo().getCatalogItem().getCatalogImages().getScene7Host(),
                        cartItem.getCatalogInfo().getCatalogItem().getCatalogImages().getScene7Id(), false);
                shelfListItem.imageURL = ViewUtil.INSTANCE.pickImageUrl(normalImageUrl, largeImageUrl);
            }

            // Every cart item starts checked. Because mCheckedItems is keyed by id, two items
            // sharing an id leave one map entry, while mTotalItems counts both.
            shelfListItem.checked = true;
            mTotalItems++;
            mCheckedItems.put(shelfListItem.id, shelfListItem.priceToDisplay);

            shelfItems.add(shelfListItem);
        }

        return shelfItems;
    }

    @Override
    protected boolean allowUnavailableCheck() {
        // Always true for this screen, so unavailable items can still be checked.
        return true;
    }

    @Override
    public String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    protected boolean isAddToTrolleyButtonEnabled() {
        // Always false here, so the base class's add-to-trolley button is kept disabled.
        return false;
    }
}
