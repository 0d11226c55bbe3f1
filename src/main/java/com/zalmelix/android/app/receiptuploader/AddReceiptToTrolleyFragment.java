/*
 * Shows the items of an uploaded receipt as a selectable list so the shopper can add them to the
 * trolley or, when the shop context is in shopping-list mode, to a list. Receipt items handed in
 * at creation travel through the fragment arguments as a JSON string and are restored in
 * loadBundleData. loadItems then fetches the receipt's items from the server and either takes them
 * as they are or copies their quantities onto the restored items. convertToShelfItems turns each
 * item into a list row and pre-selects the available ones, and the shared base class renders the
 * rows and handles the selection.
 */
package com.zalmelix.android.app.receiptuploader;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.JsonMapper;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.shop.AddToTrolleyBaseFragment;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.core.view.ui.ItemQuantityController;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.ItemsReceiptUploadResponse;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.UserReceiptUploadResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class AddReceiptToTrolleyFragment extends AddToTrolleyBaseFragment {
    private static final String TAG = "AddReceiptToTrolleyF";
    private static final String SCREEN_NAME = "Add Receipt To Trolley";
    /**
     * Argument keys: the receipt identifier is always stored, while the item array is stored only
     * when it could be turned into JSON.
     */
    private static final String EXTRA_RECEIPT = "receipt_key";
    private static final String EXTRA_ITEMS_ARRAY = "receipt_items_key";

    private String mReceipt;

    /**
     * Holds the items restored from the arguments until the server reply arrives. After that it
     * holds either the server's items or the restored items with merged quantities, and this final
     * list is what gets converted into rows.
     */
    private List<UserReceiptUploadResponse.Item> mItemList;

    /**
     * Set from the shop context on every loadBundleData call. It decides which action button is
     * enabled and whether the header is shown.
     */
    private boolean mIsAddToLists;

    /**
     * A null or empty array leaves the items key out. A serialization failure is logged and also
     * leaves the key out, so loadBundleData keeps mItemList null and onSuccess falls back to the
     * server's item list.
     */
    public static AddReceiptToTrolleyFragment newInstance(final String receipt, final UserReceiptUploadResponse.Item[] items) {
        final AddReceiptToTrolleyFragment fragment = new AddReceiptToTrolleyFragment();
        final Bundle args = new Bundle();
        args.putString(EXTRA_RECEIPT, receipt);
        if ((items != null) && (items.length > 0)) {
            String itemsJSON = null;
            try {
                itemsJSON = JsonMapper.get().writeValueAsString(items);
            } catch (final IOException ex) {
                Log.e(TAG, "Error putting item list");
            }
            if (itemsJSON != null) {
                args.putString(EXTRA_ITEMS_ARRAY, itemsJSON);
            }
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadBundleData(final Bundle bundle) {
        // Read before the null check on the bundle, so list mode is known even when the fragment
        // has no arguments.
        mIsAddToLists = AsdaApplication.getComponent().getShopContext().isShoppingList();
        if (bundle != null) {
            mReceipt = bundle.getString(EXTRA_RECEIPT);
            if (bundle.containsKey(EXTRA_ITEMS_ARRAY)) {
                try {
                    final String items = bundle.getString(EXTRA_ITEMS_ARRAY);
                    if (!TextUtils.isEmpty(items)) {
                        // Arrays.asList returns a fixed-size list backed by the parsed array. The
                        // merge in onSuccess changes the elements in place and never adds or
                        // removes any.
                        mItemList = Arrays.asList(JsonMapper.get().readValue(items, UserReceiptUploadResponse.Item[].class));
                    }
                } catch (final IOException ex) {
                    Log.e(TAG, "Error reading item list", ex);
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Tracker.get().trackPageView(new PageViewEvent("Scan receipt: Add receipt to trolley", "Receipt Scanner", "Receipt Scanner"));
        return mView;
    }

    @Override
    protected boolean isAddToTrolleyButtonEnabled() {
        return !mIsAddToLists;
    }

    @Override
    protected boolean isShoppingListButtonEnabled() {
        return mIsAddToLists;
    }

    @Override
    protected View getHeaderView() {
        // In list mode the list gets no header row.
        if (mIsAddToLists) {
            return null;
        }

        final View header = LayoutInflater.from(mActivity).inflate(R.layout.add_to_trolley_header,
                (ViewGroup) mView.findViewById(R.id.list_view), false);
        ViewUtil.setText(R.id.prompt, header, R.string.add_to_trolley_copy);
        return header;
    }

    @Override
    protected void addSelectedItemsToTrolley() {
        super.addSelectedItemsToTrolley();
        // Runs after the base class has filled mCartItems with the selection, so the analytics
        // event reports exactly what was added.
        Tracker.get().trackCartUpdate("addReceiptToCart", mCartItems, "scan receipt", null);
    }

    @Override
    public Dialog createLoginDialog(final Activity activity, boolean showMessage) {

        final DialogInterface.OnClickListener onLoginBtnClickListener = (dialog, id) -> {
            final Intent intent = new Intent(activity, LoginSpActivity.class);
            intent.putExtra("message", getString(R.string.please_sign_in));
            intent.putExtra("origin", "scan_receipt");
            // Opens the sign-in screen for a result, tagged with a message and an origin extra so
            // that screen knows it was opened from receipt scanning.
            startActivityForResult(intent, 7);

            Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("signIn")
                    .putString("page", "scan_receipt"));

        };

        final Resources res = activity.getResources();

        String message = res.getString(R.string.login_dialog_msg);
        String cancelButtonName = res.getString(R.string.login_dialog_continue_button);
        String actionButtonName = res.getString(R.string.login_dialog_login_button);

        return DialogFactory.createAlertDialog(message, actionButtonName, onLoginBtnClickListener,
                cancelButtonName, activity, SCREEN_NAME);

    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    protected void loadItems() {

        final NetworkCallback<ItemsReceiptUploadResponse> callback = new NetworkCallback<ItemsReceiptUploadResponse>() {
            @Override
            public void onFailure(final Integer errorCode, final ItemsReceiptUploadResponse response) {
                Log.w(TAG, "Error getting items for " + mReceipt);
                // The callback can arrive after the fragment has been detached, so UI work happens
                // only while it is still added. The dialog's dismiss listener checks this again.
                if (isAdded()) {
                    DialogHelper.displayErrorDialog(null, errorCode, mActivity, false, dialog -> {
                        if (isAdded()) {
                            // With only one back-stack entry this fragment is the whole flow, so
                            // the activity is finished. Otherwise going back pops just this
                            // screen.
                            if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }
                    }, SCREEN_NAME);
                }
            }

            @Override
            public void onSuccess(final ItemsReceiptUploadResponse response) {
                if (isAdded()) {
                    // The server list is taken whole when nothing was restored or when the server
                    // sent no items; a null server list becomes an empty list. Otherwise the
                    // restored items are kept and only their quantities change. For example, if
                    // the restored items are A(qty 1) and B(qty 2) and the server sends A(qty 3)
                    // and C(qty 1), the result is A(qty 3) and B(qty 2), and C is dropped.
                    if ((mItemList == null) || mItemList.isEmpty() || (response.items == null)) {
                        mItemList = (response.items != null) ? Arrays.asList(response.items) : new ArrayList<>();
                    } else {
                        // Merge quantities
                        for (final UserReceiptUploadResponse.Item ourItem : mItemList) {
                            for (final UserReceiptUploadResponse.Item responseItem : response.items) {
                                if (Utils.INSTANCE.equals(ourItem.id, responseItem.id)) {
                                    ourItem.qty = responseItem.qty;
                                    // Only the first server item with a matching id supplies the
                                    // quantity.
                                    break;
                                }
                            }
                        }
                    }

                    // Rows are added before itemsLoaded so the base class sees the complete list
                    // when it is told loading has finished.
                    addShelfItems(convertToShelfItems(mItemList));
                    itemsLoaded();
                }
            }
        };
        // The request carries the receipt identifier and the current CSRF token, and both outcomes
        // come back through the callback above.
        AsdaServiceFactory.get().getReceiptItems(mReceipt, Authentication.getInstance().getCsrfToken(), callback);
    }

    /**
     * Besides building the rows, this raises mTotalItems and fills mCheckedItems for each
     * available item, so calling it twice on the same list would count those items twice.
     */
    private ArrayList<ShelfListItem> convertToShelfItems(final List<UserReceiptUploadResponse.Item> list) {
        final ArrayList<ShelfListItem> productList = new ArrayList<>();
        for (final UserReceiptUploadResponse.Item item : list) {
            final Cart.CartItem.CartItemBuilder builder = new Cart.CartItem.CartItemBuilder().setId(item.id).setDesc(item.name).setImageURL(item.imageURL).setDeptName(item.deptName).setAvgWeight(item.avgWeight)
                    .setPricePerWt(item.pricePerWt).setDept(item.deptId).setWeight(item.weight).setPricePerUOM(item.pricePerUOM).setQuantityString(item.qty).setPrice(item.price)
                    .setCost(ItemQuantityController.calcCost(RestUtils.poundStringToBigDecimal(item.price), item.avgWeight, item.pricePerWt, item.qty)).setMaxQty(item.maxQty).setCin(item.cin)
                    .setShelf(item.shelfId).setAvailability(item.availability);

            if (!TextUtils.isEmpty(item.avgWeight)) {
                // The average weight is appended to the name in upper case, so "500g" becomes "
                // (500G)".
                builder.setName(" (" + item.avgWeight.toUpperCase(Locale.UK) + ")");
            }

            // For "Both" items, qty is read as a weight and turned into a unit count by rounding
            // up. For example, 1.5 over an average of 0.4 gives 3.75, which becomes 4. An average
            // of zero leaves the quantity string unchanged.
            if ("Both".equals(item.pricePerWt)) {
                // Work out how many are required from the average weight
                final double averageWeight = Utils.poundStringToDouble(item.avgWeight);
                if (averageWeight != 0) {
                    final double minWeight = Utils.poundStringToDouble(item.qty);
                    final int requiredQuantity = (int) Math.ceil(minWeight / averageWeight);
                    builder.setQuantityString(String.valueOf(requiredQuantity));
                }
            }

            // Promotion details are copied only for available items, so unavailable rows show no
            // offer.
            if (ShelfItem.isAvailable(item.availability)) {
                builder.setPromoDetailFull(item.promoDetailFull);
                builder.setPromoId(item.promoId);
                builder.setPromoType(item.promoType);
                builder.setPromoOfferTypeCode(item.promoOfferTypeCode);
                builder.setpromoQty(item.promoQty);
                builder.setPromoValue(item.promoValue);
            }

            final Cart.CartItem cartItem = builder.build();
            final ShelfListItem shelfItem = new ShelfListItem(cartItem, true, false);
            shelfItem.imageURL = ViewUtil.INSTANCE.pickImageUrl(cartItem.extraLargeImageURL, cartItem.imageURL);
            shelfItem.weight = item.weight;
            // Available rows start checked, are counted in mTotalItems and are recorded in
            // mCheckedItems with their cost under their id. Unavailable rows start unchecked and
            // are left out of both.
            if (ShelfItem.isAvailable(cartItem.availability)) {
                shelfItem.checked = true;
                mTotalItems++;
                mCheckedItems.put(shelfItem.id, Utils.INSTANCE.getCost(shelfItem));
            } else {
                shelfItem.checked = false;
            }
            productList.add(shelfItem);
        }
        return productList;
    }
}
