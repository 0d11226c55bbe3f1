/*
 * Shows the items of one shopping list and feeds them into the add-to-trolley base screen's
 * adapter. User-made lists (type 1) load through a reusable observer, and system-made lists (type
 * 2) load through a callback. The list id, name and type arrive through the bundle built by
 * newInstance and are read in loadBundleData. Deleting an item, by its delete button or by setting
 * its quantity to zero through the quantity interceptor, removes it from the adapter at once. The
 * server removal is sent only after the undo snackbar has run out, and an undo or a failed call
 * puts the item back at its old position. Check-state changes are written to the local lists model
 * on an io thread, and pending subscriptions are cleared in onStop.
 */
package com.zalmelix.android.app.shoppinglists;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.shop.AddToTrolleyBaseFragment;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.interfaces.OnQuantityChangeInterceptor;
import com.zalmelix.android.favourites.features.shoppinglists.datasource.ShoppingListsModel;
import com.zalmelix.android.favourites.features.shoppinglists.model.Item;
import com.zalmelix.android.favourites.features.shoppinglists.model.Shopping;
import com.zalmelix.android.favourites.features.shoppinglists.model.ShoppingList;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.ListItemsResponse;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class ShoppingListViewFragment extends AddToTrolleyBaseFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and loadBundleData, which reads them
     * back.
     */
    private static final String LIST_ID = "list_id";

    private static final String LIST_NAME = "list_name";

    private static final String LIST_TYPE = "list_type";

    /**
     * Screen name for analytics
     */
    private static final String SCREEN_NAME = "Shopping List";

    /**
     * Snackbar lifetime in milliseconds for undoing a delete; the server delete is posted 100 ms
     * later, at 2850 ms.
     */
    private static final int UNDO_DELAY = 2750;

    private String mShoppingListId;

    private String mListName = "";
    /**
     * Kept as the text "true" or "false" because it goes straight into string analytics params in
     * loadBundleData and addSelectedItemsToTrolley.
     */
    private String mIsUserGenerated = "false";
    /**
     * Created in onCreate on the main thread, so delayed delete tasks run there and the undo
     * action can cancel them with removeCallbacks.
     */
    private Handler mHandler;

    // Save an Item's original quantity, restored when the item is deleted.
    private ArrayMap<String, String> mOriginalQty;

    /**
     * Holds check-state writes and deferred delete requests; clear() in onStop disposes them all
     * but leaves the container usable for later adds.
     */
    private CompositeDisposable mDisposables;

    /**
     * Observer of the current user-list load, replaced on each loadItems call and set to null once
     * it completes or fails, hence the null-and-disposed checks before disposing it.
     */
    private ResourceObserver<List<ListItemsResponse.Item>> mListItemsObserver;

    /**
     * 1 for a user-generated list, 2 for a system-generated one; loadItems loads nothing for any
     * other value.
     */
    private int listType;

    public ShoppingListViewFragment() {

    }

    /**
     * Packs the three values into the arguments bundle so they survive recreation of the fragment
     * by the platform.
     */
    public static ShoppingListViewFragment newInstance(final String listId, final String listName, int listType) {
        ShoppingListViewFragment fragment = new ShoppingListViewFragment();
        Bundle args = new Bundle();
        args.putString(LIST_ID, listId);
        args.putString(LIST_NAME, listName);
        args.putInt(LIST_TYPE, listType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOriginalQty = new ArrayMap<>();
        mHandler = new Handler();
        mDisposables = new CompositeDisposable();
        setHasOptionsMenu(true);
        // Set again in onResume and onShown and cleared in onHidden, so a hidden instance stops
        // intercepting quantity changes in the shared shop context.
        mShopContext.setQuantityChangeInterceptor(mOnQuantityInterceptor);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Fires a list-view page event on every start, separate from the event stored in
        // loadBundleData.
        final PageViewEvent event = new PageViewEvent("Shopping Lists : List View", "Shopping Lists", "Shopping Lists");
        Tracker.get().trackPageView(event);

    }

    @Override
    protected void loadBundleData(final Bundle bundle) {
        super.loadBundleData(bundle);
        mShoppingListId = bundle.getString(LIST_ID);
        mListName = bundle.getString(LIST_NAME);
        listType = bundle.getInt(LIST_TYPE);
        // list type 1 is a user generated list
        mIsUserGenerated = (listType == 1) ? "true" : "false";
        // This event carries the list name and the user-generated flag as string values.
        setPageViewEvent(new PageViewEvent("Shopping Lists", "Shopping Lists", "Shopping Lists")
                        .putString("listName", mListName)
                        .putString("isUserGenerated", mIsUserGenerated)
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the platform call onPrepareOptionsMenu again so the add-item action matches this
        // list's type.
        getActivity().invalidateOptionsMenu();
        mShopContext.setQuantityChangeInterceptor(mOnQuantityInterceptor);
    }

    @Override
    public void onShown() {
        super.onShown();
        getActivity().invalidateOptionsMenu();
        mShopContext.setQuantityChangeInterceptor(mOnQuantityInterceptor);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        mShopContext.setQuantityChangeInterceptor(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        mDisposables.clear();
        if (mListItemsObserver != null && !mListItemsObserver.isDisposed()) {
            mListItemsObserver.dispose();
        }
    }

    @Override
    public String getActionBarTitle() {
        return mListName;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.shopping_list, menu);
    }

    /**
     * Set the visibility of menu options.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu != null) {
            // The save action is hidden for every list type.
            MenuItem item = menu.findItem(R.id.action_save);
            if (item != null) {
                item.setVisible(false);
            }
            MenuItem addMenuItem = menu.findItem(R.id.action_add_item);
            if (addMenuItem != null) {
                // only user generated lists (type 1) can get new items
                addMenuItem.setVisible(listType == 1);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == R.id.action_add_item) {
            // Opens the add-item screen for this list, then still falls through to super, whose
            // result is returned.
            AddToListActivity.start(mActivity, mShoppingListId);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog createLoginDialog(Activity activity, boolean isShoppingListLogin) {

        // The login button starts the login screen for a result, tagged with this screen as its
        // origin.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            Intent intent = new Intent(activity, LoginSpActivity.class);
            intent.putExtra("origin", "ShoppingListView");
            startActivityForResult(intent, 7);
        };

        Resources resources = activity.getResources();
        // Uses the shopping-list message when the login was triggered from a list action, and the
        // generic message otherwise.
        String msg = resources.getString(isShoppingListLogin ? R.string.login_to_shopping_list_popup_description : R.string.login_dialog_msg);
        String cancelLabel = resources.getString(R.string.login_dialog_continue_button);
        String okLabel = resources.getString(R.string.login_dialog_login_button);
        // The positive button logs in; the negative "continue" button has no listener of its own.
        return DialogFactory.createAlertDialog(msg, okLabel, onClickListener, cancelLabel, activity, SCREEN_NAME);
    }

    @Override
    protected void loadItems() {
        // 1: user generated list, 2: system generated list
        if (listType == 1) {
            // Disposes an earlier load before replacing it, so a slow previous response can no
            // longer refresh the adapter.
            if (mListItemsObserver != null && !mListItemsObserver.isDisposed()) {
                mListItemsObserver.dispose();
            }
            mListItemsObserver = new ResourceObserver<List<ListItemsResponse.Item>>() {

                @Override
                public void onNext(List<ListItemsResponse.Item> response) {
                    refreshShoppingList(response);
                }

                @Override
                public void onError(Throwable e) {
                    // The dialog is skipped once the fragment is detached, but the observer is
                    // still released below.
                    if (isAdded()) {
                        // -1 is passed on when the failure is not an RxFailure and so carries no
                        // code.
                        Integer errorCode = -1;
                        if (e instanceof RxFailure) {
                            RxFailure failure = (RxFailure) e;
                            errorCode = failure.getInteger();
                        }
                        handleApiFailure(errorCode);
                    }
                    mListItemsObserver.dispose();
                    mListItemsObserver = null;
                }

                @Override
                public void onComplete() {
                    mListItemsObserver.dispose();
                    mListItemsObserver = null;
                }
            };

            // Each list emitted by getListItems replaces the adapter contents through
            // refreshShoppingList.
            ShoppingListManager.getInstance().getListItems(mShoppingListId).subscribe(mListItemsObserver);

        } else if (listType == 2) {
            loadSystemGeneratedItems();
        }

    }

    private void loadSystemGeneratedItems() {
        // The callback returns Unit because it implements a Kotlin function type.
        ShoppingListManager.getInstance().getSystemGeneratedList(mListName, (list) -> {

            List<ListItemsResponse.Item> options = new ArrayList<>();
            List<Shopping> shoppingList;
            Item item;
            Integer errorCode = -1;

            if (list instanceof ShoppingList.Success) {

                ShoppingList.Success successObj = (ShoppingList.Success) list;
                shoppingList = successObj.getShoppingListResponse().getShoppingList();

                // Only the first list in the response is shown; a response with two lists shows
                // just the first one's items. A null or empty result is treated as a failure, so
                // the error dialog appears and closing it leaves the screen.
                if (shoppingList != null && !shoppingList.isEmpty()) {
                    List<Item> items = shoppingList.get(0).getItems();
                    for (int j = 0; j < items.size(); j++) {
                        item = items.get(j);
                        options.add(Utils.convertToListItemResponse(item));
                    }
                    refreshShoppingList(options);
                } else {
                    options.clear();
                    handleApiFailure(errorCode);
                }
            } else if (list instanceof ShoppingList.Error) {
                handleApiFailure(errorCode);
            }
            return Unit.INSTANCE;
        });

    }

    private void refreshShoppingList(List<ListItemsResponse.Item> response) {
        if (!isAdded()) {
            return;
        }

        // Old rows are cleared before the new ones are added, so a reload never duplicates items.
        if (mListAdapter != null && mListAdapter.getItemsCount() != 0) {
            mListAdapter.clear();
        }
        if (!response.isEmpty()) {
            ArrayList<ShelfListItem> items = new ArrayList<>(response.size());
            // mCheckedItems maps item id to cost and is rebuilt from the server's checked flags on
            // every refresh.
            mCheckedItems.clear();
            for (ListItemsResponse.Item listItem : response) {
                ShelfListItem aItem = new ShelfListItem(listItem);
                aItem.imageURL = ViewUtil.INSTANCE.pickImageUrl(listItem.getExtraLargeImageURL(), listItem.getImageURL());
                aItem.checked = listItem.isChecked();
                if (aItem.checked) {
                    mCheckedItems.put(aItem.id, Utils.INSTANCE.getCost(aItem));
                    mTotalItems = mTotalItems + 1;
                }
                // Any non-zero availability starts the row in delete mode.
                if (aItem.availability != 0) {
                    aItem.isInDeleteMode = true;
                }
                aItem.samplePromoType = listItem.getSamplePromoType();
                aItem.bpdDescription = listItem.getBpdDescription();
                items.add(aItem);
                // Records the server quantity, so deleting the item later resets any local
                // quantity edit.
                mOriginalQty.put(aItem.id, aItem.qty);
            }
            addShelfItems(items);
            itemsLoaded();
            if (mListAdapter != null) {
                mListAdapter.updateDepartmentNamesItems(true);
                mListAdapter.setListType(listType);
            }
        } else {
            // The empty-list layout is inflated only for user-generated lists; system lists get a
            // blank empty view.
            mEmptyView.removeAllViews();
            if (listType == 1) {
                LayoutInflater.from(mActivity).inflate(R.layout.empty_shopping_list, mEmptyView, true);
            }
            // An empty list is still passed on, so the base screen finishes its loading state.
            addShelfItems(new ArrayList<ShelfListItem>());
            itemsLoaded();
        }

        if (mListAdapter != null) {
            // Both listeners are set again on every refresh.
            mListAdapter.setOnShelfItemClickListener(((item, holder) -> ProductManager.INSTANCE.launchProductDetail(ShoppingListViewFragment.this, getContext(), item, false, false, true, false, null, null, null)));
            // Each toggle updates the id-to-cost map in memory first, then writes the new state to
            // the local model on an io thread, tracked in mDisposables.
            mListAdapter.setOnItemCheckListener((key, isChecked) -> {
                ShelfListItem item = mListAdapter.getItem(key);
                if (isChecked) {
                    mCheckedItems.put(key, Utils.INSTANCE.getCost(item));
                } else {
                    mCheckedItems.remove(key);
                }
                mDisposables.add(Completable.create(emitter -> ShoppingListsModel.Companion.getInstance(mActivity).setItemChecked(isChecked, mShoppingListId, key)).subscribeOn(Schedulers.io()).subscribe());
                // Recomputes the header and button totals from mCheckedItems.
                updateButtonsHeaders();
            });
        }
    }

    @Override
    protected void onSelectAllClicked(boolean isSelected) {
        super.onSelectAllClicked(isSelected);
        if (mListAdapter != null) {
            // Ids are copied on the main thread, so the io-thread write never reads the adapter;
            // items with null ids are skipped.
            ArrayList<String> ids = new ArrayList<>(mListAdapter.getItemCount());
            for (int i = 0; i < mListAdapter.getItemsCount(); i++) {
                ShelfListItem item = mListAdapter.getItem(i);
                if (item != null && item.id != null) {
                    ids.add(item.id);
                }
            }
            mDisposables.add(Completable.create(emitter -> {
                        for (String id : ids) {
                            ShoppingListsModel.Companion.getInstance(mActivity).setItemChecked(isSelected, mShoppingListId, id);
                        }
                    }
            ).subscribeOn(Schedulers.io()).subscribe());
        }
    }

    /**
     * Shows an error dialog
     */
    private void handleApiFailure(final Integer errorCode) {
        // No dialog is shown once the fragment is detached or its activity is finishing.
        if (!isAdded() || mActivity.isFinishing()) {
            return;
        }
        // On dismissal, if this screen is the only back-stack entry, the activity finishes with
        // RESULT_OK; otherwise one step is popped back.
        DialogHelper.displayErrorDialog(null, errorCode, mActivity, false, dialog -> {
            // The fragment may already be detached when the dialog is dismissed
            if (isAdded()) {
                if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else {
                    mActivity.onBackPressed();
                }
            }
        }, SCREEN_NAME);

    }

    @Override
    public void processListViewItem(final View view, final ShelfListItem aItemData) {
        super.processListViewItem(view, aItemData);
        TextView costText = view.findViewById(R.id.shelf_item_cost);

        // Reformats the cost text already set by the base class so it shows with a currency.
        ViewUtil.setValueWithCurrency(R.id.shelf_item_cost, view, costText.getText());

        final View deleteConfirmButton = view.findViewById(R.id.confirm_delete_button);
        deleteConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDeletedItem(aItemData);
            }
        });

        CheckBox cb = view.findViewById(R.id.checkbox);
        // Availability 1 forces a disabled, unchecked checkbox; any other value enables it, and a
        // null checked flag shows as unchecked.
        if (aItemData.availability == 1) {
            cb.setEnabled(false);
            cb.setChecked(false);
        } else {
            cb.setEnabled(true);
            cb.setChecked(aItemData.checked != null ? aItemData.checked.booleanValue() : false);
        }

    }

    /**
     * Deletes item from list
     *
     * @param item The model data represents the item.
     */
    void handleDeletedItem(final ShelfListItem item) {
        if (mListAdapter == null || item == null || item.id == null) {
            return;
        }
        // Reset Item's quantity to original quantity
        item.qty = mOriginalQty.get(item.id);

        // The position is read before removal, so undo or a failed delete can put the item back at
        // the same index.
        final int itemPosition = mListAdapter.getItemPosition(item.id);
        mListAdapter.removeItem(item.id);
        // Removing the last row shows the empty-list layout for both list types, unlike
        // refreshShoppingList.
        if (mListAdapter.getItemsCount() == 0) {
            mEmptyView.removeAllViews();
            LayoutInflater.from(mActivity).inflate(R.layout.empty_shopping_list, mEmptyView, true);
            itemsLoaded();
        }

        // Deferred server delete; success needs no action because the row is already gone. On
        // failure the row is re-inserted, and an error dialog appears only for RxFailure errors.
        final Runnable task = () -> mDisposables.add(ShoppingListManager.getInstance().removeItem(mShoppingListId, item.id).subscribe(() -> {
        }, e -> {
            if (!isAdded()) {
                return;
            }
            // Add item back to the list on Error
            if (mListAdapter != null) {
                mListAdapter.insertItemAtPos(itemPosition, item);
            }
            itemsLoaded();
            if (e instanceof RxFailure) {
                RxFailure failure = (RxFailure) e;
                AsdaDialogHelper.displayErrorDialog(failure.asdaResponse, failure.getInteger(), mActivity, SCREEN_NAME);
            }
        }));

        // delete runs only after the undo snackbar has gone
        mHandler.postDelayed(task, UNDO_DELAY + 100);
        // Undo cancels the pending task before it fires, so no server call is made, and it
        // restores the row at its old index.
        final Snackbar snackbar = Snackbar.make(mView, R.string.deleted, Snackbar.LENGTH_LONG)
                .setDuration(UNDO_DELAY)
                .setActionTextColor(ContextCompat.getColor(mView.getContext(), R.color.asda_light_green))
                .setAction(R.string.shoppinglist_undo_button, view -> {
                    mHandler.removeCallbacks(task);
                    if (mListAdapter != null) {
                        mListAdapter.insertItemAtPos(itemPosition, item);
                    }
                    itemsLoaded();
                });
        snackbar.show();
    }

    /**
     * Only a change to zero is claimed. The item is deleted as if by its delete button, the
     * controller is told the removal is done, and true is returned. For any other quantity it
     * returns false, leaving the change unclaimed.
     */
    private final OnQuantityChangeInterceptor mOnQuantityInterceptor = (oldQty, newQty, item, promotionId, controller, source) -> {
        if (Utils.isZero(newQty) && mListAdapter != null) {
            handleDeletedItem(mListAdapter.getItem(item.id));
            controller.onRemoveFinished();
            return true;
        }
        return false;
    };

    @Override
    protected void addSelectedItemsToTrolley() {

        // Analytics params sent with the trolley add; isCheckAll records whether every item was
        // selected.
        Map<String, String> params = new HashMap<>();

        params.put("listName", mListName);
        params.put("isUserGenerated", mIsUserGenerated);
        params.put("categoryMerchandising", "Shopping List");

        params.put("isCheckAll", String.valueOf(isAllSelected()));
        super.addSelectedItemsToTrolley("Shopping Lists", null, params);


    }

    /**
     * Fixed answers to the base screen's feature switches for this list screen.
     */
    @Override
    protected boolean allowUnavailableCheck() {
        return true;
    }

    @Override
    protected boolean isAddToTrolleyButtonEnabled() {
        return true;
    }

    @Override
    protected boolean isShoppingListButtonEnabled() {
        return false;
    }

}
