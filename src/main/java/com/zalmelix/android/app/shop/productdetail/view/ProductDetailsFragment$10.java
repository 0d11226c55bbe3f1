/*
 * Handles a dialog choice by its index: 0 toggles the current item's favourite status, refreshes
 * the indicator and logs a tap event; 1 opens shopping-list management for the item; 2 dismisses
 * the dialog; any other index does nothing. The handler reads and writes the enclosing fragment's
 * fields directly, so those fields must already be set when the dialog is shown.
 */
package com.zalmelix.android.app.shop.productdetail.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.shoppinglists.ManagingShoppingListActivity;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.service.base.FavoritesManager;

class ProductDetailsFragment$10 implements DialogInterface.OnClickListener {
    /**
     * Enclosing fragment whose fields the handler reads and, for choice 1, overwrites.
     */
    final ProductDetailsFragment productDetailsFragment;

    ProductDetailsFragment$10(ProductDetailsFragment fragment) {
        this.productDetailsFragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which != 0) {
            if (which == 1) {
                Intent intent = new Intent(this.productDetailsFragment.getActivity(), ManagingShoppingListActivity.class);
                // The new wrapper is stored on the fragment as well as sent as the "item" extra;
                // each tap of choice 1 replaces the previously stored one.
                this.productDetailsFragment.mShelfListItem = new ShelfListItem(this.productDetailsFragment.mItem, true);
                intent.putExtra("item", this.productDetailsFragment.mShelfListItem);
                this.productDetailsFragment.startActivity(intent);
            } else if (which == 2) {
                // Any exception from dismissing is caught and dropped, so it does not leave the
                // listener.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        } else {
            // The indicator is updated right after this call rather than from the response
            // listener passed in.
            FavoritesManager.get(this.productDetailsFragment.mContext).toggleFavoriteStatus(this.productDetailsFragment.mItemId, this.productDetailsFragment.mItem.deptId, this.productDetailsFragment.mItem.deptName, this.productDetailsFragment.mFavToggleResponseListener);
            this.productDetailsFragment.updateFavoriteIndicator();
            // The same addFavourite tap event is sent whichever way the toggle goes.
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap").putString("buttonName", "addFavourite").putString("location", "product details"));
        }
    }
}
