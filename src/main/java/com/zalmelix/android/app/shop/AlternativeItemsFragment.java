/*
 * Finds substitutes for an out-of-stock shelf item and opens them in a new fragment.
 * openAlternatives shows a loading dialog, then uses one of two requests: an IRO product-details
 * call on the item's joined replacement ids when AlternativeItemsUtils allows it, or otherwise a
 * replacements call on the product id. Each success callback dismisses the loading dialog and, if
 * the fragment is still added, pushes a list fragment titled "alternatives" that carries the
 * item's department and primary shelf, or shows the not-found alert. Dialog ids are turned into
 * dialogs by onCreateDialog.
 */
package com.zalmelix.android.app.shop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.ReplacementsResponse;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.view.AlternativeItemsUtils;

/**
 * Base fragment that features retrieval of alternative items for out of stock product
 */
public class AlternativeItemsFragment extends FeaturedFragment {

    /**
     * Ids passed to showDialog and dismissDialog and resolved in onCreateDialog; any other id goes
     * to the superclass.
     */
    private static final int DIALOG_FETCHING_SIMILAR = 100;
    private static final int DIALOG_OPENING_SHELF = 101;
    private static final int DIALOG_SHELF_NOT_FOUND = 102;
    private static final int DIALOG_SIMILAR_NOT_FOUND = 103;
    /**
     * Passed to the error dialog helper when either request fails.
     */
    public static final String SCREEN_NAME = "Alternative Items";

    /**
     * Recorded by setOutOfStockItem and checked by openPrimaryShelf.
     */
    private String mOutOfStockItemDeptId;
    private String mOutOfStockItemPrimaryShelf;

    @Override
    public Dialog onCreateDialog(int id) {
        // Both progress ids give the same cancelable loading dialog. Both alert ids give the same
        // no-alternatives message and differ only in which id their OK button dismisses.
        switch (id) {
            case DIALOG_FETCHING_SIMILAR:
                return createDialog();
            case DIALOG_OPENING_SHELF:
                return createDialog();
            case DIALOG_SHELF_NOT_FOUND:
                return createAlertDialog(DIALOG_SHELF_NOT_FOUND);
            case DIALOG_SIMILAR_NOT_FOUND:
                return createAlertDialog(DIALOG_SIMILAR_NOT_FOUND);
            default:
                return super.onCreateDialog(id);
        }
    }

    private ProgressDialog createDialog() {
        ProgressDialog tmp = CustomProgressDialog.create(getContext());
        tmp.setCancelable(true);
        tmp.setMessage(getString(R.string.loading));
        return tmp;
    }

    /**
     * The OK button dismisses by the id the dialog was built for, so the matching dialog entry is
     * the one cleared.
     */
    private AlertDialog createAlertDialog(final int dialogId) {
        return new AlertDialog.Builder(getContext()).setMessage(R.string.shelf_list_no_alternatives)
                .setCancelable(true).setNegativeButton(getString(R.string.ok_uppercase), (dialog, which) -> dismissDialog(dialogId, true)).create();
    }

    private void getIroProductDetails(ShelfListItem item) {
        // Comma-joins the ids, for example ["111", "222"] becomes "111,222".
        String ids = TextUtils.join(",", item.availableReplacements);
        getIroProductDetails(ids, item.deptId, item.primaryShelf, this, getString(R.string.alternatives));
    }

    /**
     * Dialogs, strings and navigation all go through baseFragment rather than this, so the caller
     * decides which fragment reacts.
     */
    public void getIroProductDetails(String ids, final String deptId, final String primaryShelf, final BaseFragment baseFragment, final String previousTitle) {
        AsdaServiceFactory.get().iroGetProductDetails(ids, "basic", new NetworkCallback<IroProductDetailsPlp>() {
            @Override
            public void onFailure(Integer errorCode, IroProductDetailsPlp response) {
                // On failure the loading dialog is dismissed only while baseFragment is added, and
                // the error dialog is shown with it.
                if (baseFragment.isAdded()) {
                    baseFragment.dismissDialog(DIALOG_FETCHING_SIMILAR);
                    AsdaDialogHelper.displayErrorDialog(response, errorCode, baseFragment.getContext(), false, SCREEN_NAME);
                }
            }

            @Override
            public void onSuccess(IroProductDetailsPlp response) {
                // Success dismisses before the isAdded check, unlike the failure path.
                baseFragment.dismissDialog(DIALOG_FETCHING_SIMILAR);

                if (!baseFragment.isAdded()) {
                    return;
                }

                // The new fragment is built from the requested id string, not from the response
                // body; a null response shows the not-found alert instead.
                if (response != null) {
                    String title = baseFragment.getString(R.string.alternatives);
                    MultiProductsFragment fragment = MultiProductsFragment.newInstance(ids, title, previousTitle);
                    fragment.setOutOfStockItem(deptId, primaryShelf);
                    baseFragment.push(fragment, title, true, false);
                } else {
                    baseFragment.showDialog(DIALOG_SIMILAR_NOT_FOUND);
                }
            }
        });
    }

    /**
     * The loading dialog is shown before either request starts, and the callbacks dismiss it by
     * the same id.
     */
    protected void openAlternatives(ShelfListItem item) {
        showDialog(DIALOG_FETCHING_SIMILAR);
        if (AlternativeItemsUtils.isIroBasedApiCallPossibleForReplacements(item)) {
            getIroProductDetails(item);
        } else {
            getReplacements(item.id, item.deptId, item.primaryShelf, this);
        }
    }

    /**
     * The fallback path keyed by a single product id, with the same dialog handling as the IRO
     * path.
     */
    public void getReplacements(String productId, final String deptId, final String primaryShelf, final BaseFragment baseFragment) {
        AsdaServiceFactory.get().getReplacementItems(productId, new NetworkCallback<ReplacementsResponse>() {
            @Override
            public void onFailure(Integer errorCode, ReplacementsResponse response) {
                // When baseFragment is detached, nothing is touched, and the loading dialog is
                // left as it is.
                if (!baseFragment.isAdded()) {
                    return;
                }

                baseFragment.dismissDialog(DIALOG_FETCHING_SIMILAR);
                AsdaDialogHelper.displayErrorDialog(response, errorCode, baseFragment.getContext(), false, SCREEN_NAME);
            }

            @Override
            public void onSuccess(ReplacementsResponse response) {
                baseFragment.dismissDialog(DIALOG_FETCHING_SIMILAR);

                if (!baseFragment.isAdded()) {
                    return;
                }

                // Needs a non-empty replacements array whose first entry has a non-empty
                // replacementItems array; only that first entry is shown. For example, one entry
                // with zero items shows the not-found alert.
                if (response.replacements != null && response.replacements.length > 0 && response.replacements[0] != null && response.replacements[0].replacementItems != null && response.replacements[0].replacementItems.length > 0) {
                    ShelfListAlternativesFragment fragment = ShelfListAlternativesFragment.newInstance(response.replacements[0].replacementItems);
                    fragment.setOutOfStockItem(deptId, primaryShelf);
                    String title = baseFragment.getString(R.string.alternatives);
                    fragment.setHeaderText(title, null, -1);
                    baseFragment.push(fragment, title, true, false);
                } else {
                    baseFragment.showDialog(DIALOG_SIMILAR_NOT_FOUND);
                }
            }
        });
    }

    /**
     * Does nothing when no department id was recorded.
     */
    protected void openPrimaryShelf() {
        if (!TextUtils.isEmpty(mOutOfStockItemDeptId)) {
            showDialog(DIALOG_OPENING_SHELF);
        }
    }

    /**
     * Both success callbacks call this on the new fragment, so it keeps the department and shelf
     * of the item being replaced.
     */
    public void setOutOfStockItem(String deptId, String primaryShelf) {
        mOutOfStockItemDeptId = deptId;
        mOutOfStockItemPrimaryShelf = primaryShelf;
    }
}
