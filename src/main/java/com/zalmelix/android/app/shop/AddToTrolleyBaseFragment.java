/*
 * Shows a selectable list of shelf items and sends the checked ones either to the trolley or to a
 * chosen shopping list. Subclasses fill the list through loadItems and addShelfItems. The adapter
 * reports each check back, and mCheckedItems (item id to cost text) keeps the header count, the
 * total, the select-all text and the add buttons in step. An add click checks login first. It then
 * either passes an item batch to the view model's cart update, or fetches shopping lists and posts
 * joined ids and quantities to the chosen list. A login result resumes the pending add, and the
 * outcome is shown through numbered dialogs built in onCreateDialog.
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.shop.addtotrolley.viewmodel.AddToTrolleyViewModel;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.shoppinglists.ShoppingListManager;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.core.view.ui.ItemQuantityController;
import com.zalmelix.android.base.interfaces.OnQuantityChangeInterceptor;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.favourites.features.shoppinglists.view.AddShoppingListUseCase;
import com.zalmelix.android.products.ui.AsdaProductsConfig;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.cart.CartResponse;
import com.zalmelix.android.restapi.service.data.cart.Items;
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.inject.Inject;

/**
 * Abstract class Adds itemes to trolley
 */
public abstract class AddToTrolleyBaseFragment extends AlternativeItemsFragment implements ViewInterface.ItemProcessor {

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog, so each value must be
     * distinct. LOGIN_DIALOG_LISTS builds its login prompt in this class, while the two
     * DIALOG_LOGIN ids delegate to the subclass's createLoginDialog.
     */
    private static final int LOGIN_DIALOG_LISTS = 4;
    private static final int DIALOG_ADDING_ITEMS = 0;
    /**
     * Protected so subclasses can show the result dialog themselves with the same id.
     */
    protected static final int DIALOG_ITEMS_ADDED = 1;
    private static final int DIALOG_SELECT_SHOPPING_LIST = 2;
    private static final int DIALOG_LOADING = 3;
    private static final int DIALOG_LOGIN_TROLLEY = 5;
    private static final int DIALOG_LOGIN_LISTS = 6;

    /**
     * Bundle keys for the saved add target and checked ids; costs are not saved, because
     * addShelfItems recomputes them from the reloaded items.
     */
    private static final String EXTRA_ADDING_LIST = "adding_list_key";
    private static final String EXTRA_ADDING_TROLLEY = "adding_trolley_key";
    private static final String EXTRA_CHECKED_ITEMS = "checked_items_key";

    /**
     * Maps item id to the cost text from getCost. Its size drives the count header, the select-all
     * label and button enabling, and its values are summed by getTotalPrice. Keys are unique, so
     * checking an item again overwrites its cost instead of counting it twice.
     */
    protected final ArrayMap<String, String> mCheckedItems = new ArrayMap<>();

    /**
     * Filled by the instance initializer below when the fragment is constructed, so it is ready
     * when onAttach registers the quantity interceptor.
     */
    @Inject
    protected ShopContext mShopContext;
    private AddToTrolleyViewModel viewModel;
    /**
     * Recipe name to the first ingredient id seen for it in the current batch; only the keys are
     * read, to list recipe names in the result dialog.
     */
    private HashMap<String, String> mRecipeNameMap = new HashMap<>();

    {
        // Tell Dagger to inject
        AsdaApplication.getComponent().inject(this);
    }

    /**
     * Accepts every quantity change by returning true. It is installed on the shared shop context
     * in onAttach and onShown and removed in onHidden, so it applies only while this screen is
     * visible.
     */
    private final OnQuantityChangeInterceptor mQtyChangeInterceptor =
            (oldQuantity, newQuantity, shelfListItem, s, quantityController, s1) -> true;
    private final View.OnClickListener mAddToTrolleyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records which action was requested so that continueAddingItems can resume the right
            // one after login; both flags are also saved across recreation.
            mAddingToTrolley = true;
            mAddingToList = false;

            // A logged-out user gets the subclass's trolley login dialog; a successful login
            // returns through onActivityResult.
            if (Authentication.getInstance().isLoggedIn()) {
                addSelectedItemsToTrolley();
            } else {
                showDialog(DIALOG_LOGIN_TROLLEY);
            }
        }
    };

    /**
     * Sent as the "origin" extra on the login intent built for LOGIN_DIALOG_LISTS.
     */
    protected String mOrigin;
    protected boolean mAddingToList;
    private boolean mAddingToTrolley;

    protected int mTotalItems;

    /**
     * Rebuilt on every add from the checked rows and passed to the shopping list call along with
     * the joined id and quantity strings.
     */
    protected final ArrayList<Cart.CartItem> mCartItems = new ArrayList<>();

    protected ViewGroup mEmptyView;
    private RecyclerView mList;
    protected ShelfListAdapter mListAdapter;

    private View mButtonsContainer;
    private TextView mCount;
    private TextView mCost;
    private View mSelectAllHeader;
    private TextView mSelectAll;
    private View mListLoadingView;
    private Button mAddTrolleyButton;
    private Button mAddListButton;
    private View mShadow;
    /**
     * Set when a login result arrives before the adapter exists; itemsLoaded clears it and resumes
     * the add once rows are present.
     */
    private boolean mPendingAddingItems;
    /**
     * Checked ids from saved state, held until the first addShelfItems call applies them to real
     * items, then set back to null.
     */
    private HashSet<String> mRestoredCheckedItems;
    /**
     * Number of items in the current batch that appear in the ingredient-to-recipe map; a count
     * above zero adds the recipe note to the result dialog.
     */
    private int mRecipeItemsCount;

    protected View mView;
    /**
     * Assigned in onAttach by casting the context to AsdaAppCompatActivity, so attaching to any
     * other host throws ClassCastException.
     */
    protected AppCompatActivity mActivity;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.informAboutTooLargePayload(outState, "AddToTrolleyBaseFragment");
        outState.putBoolean(EXTRA_ADDING_LIST, mAddingToList);
        outState.putBoolean(EXTRA_ADDING_TROLLEY, mAddingToTrolley);
        // Only ids are saved. An empty map stores nothing, so loadBundleData leaves
        // mRestoredCheckedItems null and no restore happens.
        if (!mCheckedItems.isEmpty()) {
            outState.putStringArrayList(EXTRA_CHECKED_ITEMS, new ArrayList<String>(mCheckedItems.keySet()));
        }
    }

    @Override
    protected void loadBundleData(Bundle b) {
        super.loadBundleData(b);
        // With no bundle the two flags keep their default false and nothing is restored.
        if (b == null) {
            return;
        }

        mAddingToList = b.getBoolean(EXTRA_ADDING_LIST);
        mAddingToTrolley = b.getBoolean(EXTRA_ADDING_TROLLEY);

        // The ids cannot be applied here because the list items are not loaded yet; addShelfItems
        // applies them.
        if (b.containsKey(EXTRA_CHECKED_ITEMS)) {
            ArrayList<String> list = b.getStringArrayList(EXTRA_CHECKED_ITEMS);
            if (list != null) {
                mRestoredCheckedItems = new HashSet<>(list);
            }
        }
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.add_items);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return super.onOptionsItemSelected(item);
        }

        // The home/up button pops this fragment instead of using the default handling.
        if (item.getItemId() == android.R.id.home) {
            pop();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void restoreActionBar() {
        super.restoreActionBar();
        // Skips the action bar setup when the fragment is not attached, since mActivity may not be
        // usable then.
        if (!isAdded()) {
            return;
        }

        ActionBar actionBar = this.mActivity.getSupportActionBar();
        if (actionBar != null) {
            // Shows the home icon, the up arrow and the title together.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter exists only after the first addShelfItems, so the config change is forwarded
        // only once rows are loaded.
        if (mListAdapter != null) {
            mListAdapter.notifyConfigChange(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AsdaAppCompatActivity) context;
        // Registering on attach and again in onShown, and clearing in onHidden, keeps the
        // interceptor active only while this screen is in front.
        mShopContext.setQuantityChangeInterceptor(mQtyChangeInterceptor);
    }

    @Override
    public void onShown() {
        super.onShown();
        mShopContext.setQuantityChangeInterceptor(mQtyChangeInterceptor);
    }

    /**
     * Override to show the display price of an item instead of its computed cost
     */
    protected boolean hasTotalCost() {
        // Also sets what the header total sums, because the values stored in mCheckedItems come
        // from getCost.
        return false;
    }

    @Override
    public void onHidden() {
        super.onHidden();
        mShopContext.setQuantityChangeInterceptor(null);
    }

    // ======= ItemProcessor implementation =======

    @Override
    public void processListViewItem(View v, final ShelfListItem shelfListItem) {
        // The adapter calls this for each bound row. A checked row has its stored cost refreshed,
        // so a changed quantity shows in the total at the next header update; unchecked rows are
        // not added.
        if (mCheckedItems.get(shelfListItem.id) != null) {
            mCheckedItems.put(shelfListItem.id, getCost(shelfListItem));
        }

        // Looks up the item in the current cart by the shelf item id to show how much is already
        // in the trolley.
        com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cartItem= CartManager.Companion.getInstance().getCartItemMap().get(shelfListItem.id);

        if (cartItem!=null && cartItem.getQuantity()!=null) {
            // Weighted catalog items show the quantity as a decimal, others as a whole number, so
            // 1.5 shows as "1.5" and 2.0 as "2". The kg suffix is decided separately from the
            // shelf item's pricePerWt.
            populateCartQuantityView(v, cartItem.getCatalogInfo().getCatalogItem().getSalesUnit().equalsIgnoreCase("Weighted")?String.valueOf(cartItem.getQuantity().doubleValue()):String.valueOf(cartItem.getQuantity().intValue()), shelfListItem.pricePerWt);
        } else {
            populateCartQuantityView(v, null, shelfListItem.pricePerWt);
        }

        // An item counts as available when availability is 0 or when the subclass allows
        // unavailable items to be checked.
        boolean isAvailable = allowUnavailableCheck() || shelfListItem.availability == 0;
        View btnCart = v.findViewById(R.id.add_button_cart);
        btnCart.setEnabled(isAvailable);
        // Only available rows swap the quantity view for the add button; unavailable rows keep
        // whatever visibility the row already had.
        if (isAvailable) {
            v.findViewById(R.id.qty).setVisibility(View.GONE);
            btnCart.setVisibility(View.VISIBLE);
        }

        // Zero-quantity or unavailable items cannot be checked. A null checked value shows as
        // unchecked.
        boolean canCheck = isAvailable && !Utils.isZero(shelfListItem.qty);
        CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);
        cb.setEnabled(canCheck);
        cb.setChecked(canCheck && (shelfListItem.checked != null && shelfListItem.checked));

        // Cost text views
        TextView listItemCost = (TextView) ViewUtil.findViewById(v, R.id.shelf_item_cost);

        if (listItemCost != null) {
            // Free samples show "FREE" in the row, but the header total still uses the getCost
            // value stored for that item.
            String costText = AsdaProductsConfig.productManager.isFreeSampleItem(shelfListItem.samplePromoType) ? "FREE" : getCost(shelfListItem);
            listItemCost.setText(costText);
        }

    }

    /**
     * A null quantity hides the label. Only a uom exactly equal to "Weighted" (case-sensitive
     * here) appends " kg" to both the visible text and the accessibility description.
     */
    private void populateCartQuantityView(View v, String available, String uom) {
        TextView alreadyAdded= (TextView) ViewUtil.findViewById(v,R.id.already_added_copy);

        if (available != null) {
            String uomVal="";
            if("Weighted".equals(uom)){
                uomVal=" kg";
            }
            alreadyAdded.setText(mActivity.getString(R.string.already_added_items_copy, available,uomVal));
            alreadyAdded.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.icn_trolley), null);
            alreadyAdded.setVisibility(View.VISIBLE);
            alreadyAdded.setContentDescription(mActivity.getString(R.string.ally_already_added_trolley,available,uomVal));
        } else {
            alreadyAdded.setVisibility(View.GONE);
        }

    }

    /**
     * Subclasses return true to let unavailable items be checked, counted by getShelfItemsCount
     * and picked by select-all.
     */
    protected boolean allowUnavailableCheck() {
        return false;
    }

    /**
     * Gets the line item cost
     */
    private String getCost(ShelfListItem shelfListItem) {
        return hasTotalCost() ? shelfListItem.priceToDisplay : Utils.INSTANCE.getCost(shelfListItem);
    }

    /**
     * Both buttons are enabled only when at least one item is checked. A button the subclass turns
     * off is set to GONE, and nothing in this class makes it visible again.
     */
    private void updateAddButtons() {
        boolean enabled = !mCheckedItems.isEmpty();
        if (isShoppingListButtonEnabled()) {
            mAddListButton.setEnabled(enabled);
        } else {
            mAddListButton.setVisibility(View.GONE);
        }

        if (isAddToTrolleyButtonEnabled()) {
            mAddTrolleyButton.setEnabled(enabled);
        } else {
            mAddTrolleyButton.setVisibility(View.GONE);
        }
    }

    protected boolean isAddToTrolleyButtonEnabled() {
        // Hides the trolley button while the application's shop context is in shopping-list mode.
        return !AsdaApplication.getComponent().getShopContext().isShoppingList();
    }

    protected boolean isShoppingListButtonEnabled() {
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates a fresh layout when there is none or the previous one has no parent; otherwise
        // the existing view and its widgets are kept.
        if (mView == null || (mView.getParent() == null)) {
            mView = ViewUtil.inflate(mActivity, R.layout.add_to_trolley_fragment, container, false);
            // Detaches the old adapter from the old RecyclerView. Setting mListAdapter to null
            // makes the next addShelfItems build a new adapter for the new list.
            if (mList != null) {
                mList.setAdapter(null);
            }

            mList = (RecyclerView) ViewUtil.findViewById(mView, R.id.list_view);
            mListAdapter = null;

            mEmptyView = (ViewGroup) mView.findViewById(R.id.empty_container);
            mButtonsContainer = mView.findViewById(R.id.shop_button_container);
            mShadow = mView.findViewById(R.id.shadow);
            mList.setLayoutManager(new LinearLayoutManager(mActivity));

            // Must run after mList is set, because the header is inflated with mList as its parent
            // for layout params.
            createSelectAllHeader(inflater);

            mListLoadingView = ViewUtil.findViewById(mView, R.id.loading_page);

            mAddTrolleyButton = (Button) ViewUtil.findViewById(mView, R.id.add_to_trolley_button);
            mAddListButton = (Button) ViewUtil.findViewById(mView, R.id.add_to_list_button);

            mAddTrolleyButton.setOnClickListener(mAddToTrolleyClickListener);
            // Works like the trolley button: records the target, then either fetches lists or
            // shows the list login dialog.
            mAddListButton.setOnClickListener(view -> {
                mAddingToList = true;
                mAddingToTrolley = false;

                if (Authentication.getInstance().isLoggedIn()) {
                    requestShoppingLists();
                } else {
                    showDialog(DIALOG_LOGIN_LISTS);
                }
            });
        }
        // The view model is scoped to the fragment and survives recreation. updateUI registers its
        // cart-response observer against the view lifecycle, so observers are removed with the
        // view and registered again on each onCreateView.
        viewModel = ViewModelProviders.of(this).get(AddToTrolleyViewModel.class);
        updateUI();

        // Each cart update redraws the rows so the "already added" labels show the new cart
        // quantities.
        CartManager.Companion.getInstance().getUpdatedCart().observe(getViewLifecycleOwner(), cart -> {
            if(mListAdapter!=null){
                mListAdapter.notifyDataSetChanged();
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are requested on every resume; when an adapter already exists, addShelfItems
        // appends the new batch to it.
        loadItems();
    }

    private void createSelectAllHeader(final LayoutInflater inflater) {
        mSelectAllHeader = inflater.inflate(R.layout.select_all_header, mList, false);
        mCount = (TextView) mSelectAllHeader.findViewById(R.id.count);
        mCost = (TextView) mSelectAllHeader.findViewById(R.id.cost);
        mSelectAll = (TextView) mSelectAllHeader.findViewById(R.id.select_all);
        mSelectAll.setOnClickListener(view -> {
            // If every checkable item is already checked, the click clears all of them; otherwise
            // it checks them all. With 5 checkable items and 3 checked, doSelect is true and all 5
            // get entries; with 5 of 5 checked, the map is cleared and each row is unchecked.
            boolean doSelect = mCheckedItems.size() != getShelfItemsCount();
            if (!doSelect) {
                mCheckedItems.clear();
            }

            if (mListAdapter != null) {
                for (int i = 0; i < mListAdapter.getItemsCount(); i++) {
                    ShelfListItem item = mListAdapter.getItem(i);
                    // Rows whose checked value is null are never changed by select-all.
                    if (item == null || item.checked == null) {
                        continue;
                    }

                    // Uses the same availability and quantity rule as the row checkbox, so
                    // select-all never checks a box the user could not check.
                    if ((!allowUnavailableCheck() && item.availability != 0) || Utils.isZero(item.qty)) {
                        continue;
                    }

                    if (!doSelect) {
                        item.checked = false;
                    } else {
                        item.checked = true;
                        // put overwrites an existing entry, so items that were already checked are
                        // not counted twice.
                        mCheckedItems.put(item.id, getCost(item));
                    }
                }
                mListAdapter.notifyDataSetChanged();
            }

            updateButtonsHeaders();
            // Subclasses hear about the toggle after the headers and buttons have been refreshed.
            onSelectAllClicked(doSelect);
        });
    }

    private void requestShoppingLists() {
        // The loading dialog is dismissed in either callback, but only when the fragment is still
        // added.
        showDialog(DIALOG_LOADING);

        ShoppingListManager.getInstance().getShoppingLists().subscribe(
                shoppingLists -> {
                                    // The result can arrive after the fragment has been detached,
                                    // so all UI work is skipped then.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    dismissDialog(DIALOG_LOADING);
                        // With no lists, the user goes straight to the create-list flow instead of
                        // an empty selection dialog.
                        if (shoppingLists == null || shoppingLists.isEmpty()) {
                            createShoppingList();
                        } else {
                            Bundle args = new Bundle();
                            // Assumes the returned list is an ArrayList; any other List type
                            // throws ClassCastException here.
                            args.putParcelableArrayList("sl", (ArrayList<ListUIInfo>) shoppingLists);
                            // The lists travel in dialog arguments under "sl" and are read back
                            // when DIALOG_SELECT_SHOPPING_LIST is created.
                            showDialog(DIALOG_SELECT_SHOPPING_LIST, args);
                        }
                },
                throwable -> {
                                        if (!isAdded()) {
                                            return;
                                        }
                                    dismissDialog(DIALOG_LOADING);
                                    // An RxFailure carries a server response and code for the
                                    // detailed error dialog; any other error gets the generic
                                    // message.
                                    if (throwable instanceof RxFailure) {
                                        RxFailure failure = (RxFailure) throwable;
                                        AsdaDialogHelper.displayErrorDialog(failure.asdaResponse, failure.getInteger(), mActivity, "Alternative Items");
                                    } else {
                                        DialogHelper.displayErrorDialog(R.string.oops_error, mActivity, "Alternative Items");
                                    }
                                });

    }

    /**
     * Adds items to shopping list
     *
     * @param shoppingListId
     * @param shoppingListName
     */
    private void addSelectedItems(final String shoppingListId, final String shoppingListName) {
        // Passes null recipe arguments, so list adds never fill the recipe note.
        addSelectedItems(shoppingListId, shoppingListName, null, null, null);
    }

    protected void addSelectedItemsToList(final String shoppingListId, final String shoppingListName) {
        addSelectedItems(shoppingListId, shoppingListName);
    }

    protected void addSelectedItemsToTrolley() {
        // Does nothing until the list has an adapter.
        if (mListAdapter != null) {
            addSelectedItems(null, null, null, null, null);
        }
    }

    protected void addSelectedItemsToTrolley(String recipeTitle, HashMap<String, String> ingredientRecipeMap,
                                             Map<String, String> ingredientCodeMap) {
        if (mListAdapter != null) {
            addSelectedItems(null, null, recipeTitle, ingredientRecipeMap, ingredientCodeMap);
        }
    }

    private void addSelectedItems(String shoppingListId, String shoppingListName, String recipeTitle,
                                  HashMap<String, String> ingredientRecipeMap, Map<String, String> ingredientCodeMap) {
        // The recipe counter and names are reset on every add, so the result dialog reports only
        // the items in this batch.
        mRecipeItemsCount = 0;
        mRecipeNameMap.clear();
        StringBuilder builderIds = new StringBuilder();
        StringBuilder builderQuantities = new StringBuilder();
        // A null or empty list id means the batch goes to the trolley.
        boolean addingToTrolley = TextUtils.isEmpty(shoppingListId);
        mCartItems.clear();
        ArrayList<Items> itemsList = new ArrayList<>();
        // Walks the adapter rows rather than the checked map, so the batch follows list order and
        // ids no longer in the list are left out.
        for (int i = 0, cnt = mListAdapter.getItemsCount(); i < cnt; i++) {
            ShelfListItem item = mListAdapter.getItem(i);
            // Skips unloaded rows, unchecked rows and rows whose quantity is zero once the kg
            // suffix is removed.
            if (item == null
                    || !mCheckedItems.containsKey(item.id)
                    || BigDecimal.ZERO.equals(new BigDecimal(RestUtils.removeKg(item.qty).toString()))) {
                continue;
            }
            // Builds the item for the trolley path from the numeric quantity, the uom value from
            // pricePerWt and the cin.
            itemsList.add(new Items(item.id, Double.valueOf(RestUtils.removeKg(item.qty).toString()),
                    RestUtils.getUomValue(item.pricePerWt), item.cin, null));
            // Ids and quantities are comma-joined in parallel. Item A with quantity 3 and weighted
            // item B with 1.5 give ids "A,B" and, for the trolley, quantities "3,1.5:kg".
            if (builderIds.length() != 0) {
                builderIds.append(",");
                builderQuantities.append(",");
            }
            builderIds.append(item.id);

            if (!"Weighted".equalsIgnoreCase(item.pricePerWt)) {
                // Non-weighted quantities are cut to whole numbers, so "3.0" becomes 3. Weighted
                // ones keep at most one decimal place through "#.#".
                builderQuantities.append(Double.valueOf(RestUtils.removeKg(item.qty).toString()).intValue());
            } else {
                DecimalFormat df = new DecimalFormat("#.#");
                builderQuantities.append(df.format(Double.valueOf(RestUtils.removeKg(item.qty).toString())));
            }

            // Weighted items get ":kg" when going to the trolley and ":wt" when going to a list.
            appendQuantityQalifier(builderQuantities, addingToTrolley, item);
            mCartItems.add(ItemQuantityController.createCartItem(mActivity, item, item.qty));

            if (ingredientRecipeMap != null) {
                // Runs only for the recipe variant of the trolley add.
                populateRecipeNameMap(ingredientRecipeMap, item);
            }
        }
        // The trolley path uses itemsList; the list path uses the joined strings together with
        // mCartItems.
        updateCartOrListForCxoUser(shoppingListId, shoppingListName, builderIds, builderQuantities, addingToTrolley, itemsList);


    }

    /**
     * Adds up the parsed value of each stored cost with no rounding, so costs of 1.50 and 2.25
     * give 3.75. An empty map gives zero; callers round for display.
     */
    protected BigDecimal getTotalPrice() {
        BigDecimal processing = BigDecimal.ZERO;
        for (String cost : mCheckedItems.values()) {
            processing = processing.add(RestUtils.poundStringToBigDecimal(cost));
        }

        return processing;
    }

    // ======= End interface implementation methods =======

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 is the one passed to startActivityForResult by the LOGIN_DIALOG_LISTS
        // listener; only an OK result resumes the add.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            continueAddingItems();
        }
    }

    /**
     * Resumes whichever action the flags record. If the list is not built yet, the add is marked
     * pending and itemsLoaded resumes it.
     */
    private void continueAddingItems() {
        if (mListAdapter != null) {
            if (mAddingToList) {
                requestShoppingLists();
            } else if (mAddingToTrolley) {
                addSelectedItemsToTrolley();
            }
        } else {
            mPendingAddingItems = true;
        }
    }

    @Override
    public Dialog onCreateDialog(final int dialogId) {
        switch (dialogId) {
            case DIALOG_ADDING_ITEMS:
                ProgressDialog pd = CustomProgressDialog.create(mActivity);
                // The user can cancel the progress dialog, but the cart update it stands for keeps
                // running, and the observer dismisses the dialog when a response arrives.
                pd.setCancelable(true);
                pd.setMessage(mActivity.getString(R.string.adding_items));
                return pd;
            case DIALOG_SELECT_SHOPPING_LIST:
                Bundle bundle = getDialogArguments();
                // Without arguments the selection dialog builder gets null and returns no dialog.
                return createShoppingListSelectionDialog(bundle != null ? bundle.<ListUIInfo>getParcelableArrayList("sl") : null);
            case DIALOG_ITEMS_ADDED:
                String shoppingListId = null;
                String shoppingListName = null;
                // Without arguments the result dialog behaves as if every item was added.
                boolean fullyFinished = true;
                Bundle args = getDialogArguments();
                if (args != null) {
                    shoppingListId = args.getString("list_id_key");
                    shoppingListName = args.getString("list_name_key");
                    fullyFinished = args.getBoolean("all_items_added");
                }
                return createResultDialog(mActivity, shoppingListId, shoppingListName, fullyFinished);
            case DIALOG_LOADING:
                ProgressDialog pd2 = CustomProgressDialog.create(mActivity);
                pd2.setMessage(mActivity.getString(R.string.loading_your_lists));
                pd2.setIndeterminate(true);
                pd2.setCancelable(true);
                return pd2;
            case DIALOG_LOGIN_TROLLEY:
                return createLoginDialog(mActivity, false);
            case DIALOG_LOGIN_LISTS:
                return createLoginDialog(mActivity, true);
            case LOGIN_DIALOG_LISTS:
                // Opens the login activity with request code 7, which onActivityResult handles.
                DialogInterface.OnClickListener loginListener = (dialog, which) -> {
                    // Redirect to login page and return results in onActivityResult
                    final Intent intent = new Intent(mActivity, LoginSpActivity.class);
                    intent.putExtra("message", mActivity.getString(R.string.sign_in_message_on_logging_in_lists));
                    intent.putExtra("origin", mOrigin);
                    intent.putExtra("popup_message", mActivity.getString(R.string.login_to_shopping_list_popup_description));
                    startActivityForResult(intent, 7);
                };
                AlertDialog.Builder loginBuilder = (new AlertDialog.Builder(mActivity));
                loginBuilder.setMessage(R.string.login_to_shopping_list_popup_description);
                loginBuilder.setCancelable(true);
                loginBuilder.setPositiveButton(R.string.login_dialog_login_button, loginListener);
                // The continue button has no listener, so it only closes the prompt.
                loginBuilder.setNegativeButton(R.string.login_dialog_continue_button, null);
                return loginBuilder.create();
            default:
                return super.onCreateDialog(dialogId);
        }
    }

    private Dialog createResultDialog(Context context, final String listId, final String listName, final boolean fullyAdded) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A non-empty list id means the add went to a shopping list; otherwise it went to the
        // trolley.
        boolean isShoppingList = !TextUtils.isEmpty(listId);

        String title = getString(R.string.added_items_title);
        String message;

        if (isShoppingList) {
            // The count shown is the number of checked items. A list name picks the wording that
            // includes the name.
            message = TextUtils.isEmpty(listName) ?
                    getResources().getQuantityString(R.plurals.added_to_list, mCheckedItems.size(), mCheckedItems.size()) :
                    getResources().getQuantityString(R.plurals.added_to_list_from_ingredients, mCheckedItems.size(), mCheckedItems.size(), listName);

        } else {
            // On the trolley path the title carries the item count and the message may add a
            // recipe note.
            title = getResources().getQuantityString(R.plurals.added_to_trolley_from_ingredients_with_recipe, mCheckedItems.size(), mCheckedItems.size());
            String errorMessage;
            // The recipe note appears only when this batch had items from the ingredient-to-recipe
            // map.
            if (mRecipeItemsCount > 0 && mRecipeNameMap != null) {
                StringBuilder recipeNames = new StringBuilder();
                for (String recipeName : mRecipeNameMap.keySet()) {
                    recipeNames.append(recipeName);
                    recipeNames.append(", ");
                }
                String notAdded = getResources().getString(R.string.recipes_not_added_to_trolley, recipeNames.toString());
                // Recipe names are joined with ", ", and the final two characters of the formatted
                // text are cut before the closing note is added.
                errorMessage = getResources().getQuantityString(R.plurals.recipe_ingredients_not_added_to_trolley, mRecipeItemsCount, mRecipeItemsCount) +
                        notAdded.substring(0, notAdded.length() - 2) +
                        getResources().getString(R.string.reorder_recipe_not_present_note);
            } else {
                errorMessage = "";
            }
            message = errorMessage + getResources().getString(R.string.items_added_note);

        }

        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setOnDismissListener(dialogInterface -> mAddingToList = false)
                .setNegativeButton(R.string.back, (dialog, which) -> {
                    // Back reports RESULT_OK to the host activity and leaves the screen only when
                    // every item was added.
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        if (fullyAdded) {
                            getActivity().onBackPressed();
                        }
                    }
                })
                .setPositiveButton(isShoppingList ? R.string.goto_list : R.string.goto_trolley, (dialog, which) -> {
                    // The list button returns result code 7 with the list id and name; the trolley
                    // button returns 6 with no intent. Either finishes the activity only when
                    // every item was added.
                    Intent i = isShoppingList ? new Intent().putExtra("list_id_key", listId).putExtra("list_name_key", listName) : null;
                    if (getActivity() != null) {
                        getActivity().setResult(isShoppingList ? 7 : 6, i);
                        if (fullyAdded) {
                            getActivity().finish();
                        }
                    }
                });
        return builder.create();
    }

    /**
     * Override for class specific logic
     * @param fragmentActivity
     * @param fromLists
     */
    protected abstract Dialog createLoginDialog(Activity fragmentActivity, boolean fromLists);

    protected void launchDialogItemsAdded(String shoppingListId, String shoppingListName,
                                          boolean fullyAdded) { //whether all items have been added to response dialog; if true, return results and finish activity
        // These keys match the ones read back in the DIALOG_ITEMS_ADDED case of onCreateDialog.
        Bundle args = new Bundle();
        args.putString("list_id_key", shoppingListId);
        args.putString("list_name_key", shoppingListName);
        args.putBoolean("all_items_added", fullyAdded);
        showDialog(DIALOG_ITEMS_ADDED, args);
    }

    /**
     * Subclasses need to override this do really any work at all
     */
    protected abstract void loadItems();

    @Override
    public View getView() {
        // Returns the kept layout, which stays set even between view recreations.
        return mView;
    }

    protected void itemsLoaded() {
        // An adapter with no rows switches to the empty state and hides the buttons. A null
        // adapter takes the normal path below.
        if (mListAdapter != null && mListAdapter.getItemsCount() == 0) {
            mList.setVisibility(View.GONE);
            mListLoadingView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mButtonsContainer.setVisibility(View.GONE);
            mShadow.setVisibility(View.GONE);
            return;
        }

        mEmptyView.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
        mListLoadingView.setVisibility(View.GONE);
        mButtonsContainer.setVisibility(View.VISIBLE);
        mShadow.setVisibility(View.VISIBLE);

        // Refreshes the headers before resuming any pending add, so the count and buttons match
        // the restored checks.
        updateButtonsHeaders();
        if (mPendingAddingItems) {
            mPendingAddingItems = false;
            continueAddingItems();
        }
    }

    /**
     * Override to change select all button behaviour
     * @param selectAll
     */
    protected void onSelectAllClicked(boolean selectAll) {

    }

    private void updateSelectButton() {
        // The label reads "deselect all" only when every checkable item is checked.
        mSelectAll.setText((mCheckedItems.size() == getShelfItemsCount()) ? R.string.deselect_all : R.string.select_all);
    }

    protected boolean isAllSelected() {
        return (mCheckedItems.size() == getShelfItemsCount());
    }

    /**
     * Counts only rows of type 0 that are available (or allowed) and have a non-zero quantity.
     * Four such rows plus one out-of-stock row give 4, which select-all and isAllSelected compare
     * against the checked map's size.
     */
    private int getShelfItemsCount() {
        int count = 0;
        if (mListAdapter != null) {
            for (int i = 0; i < mListAdapter.getItemsCount(); i++) {
                ShelfListItem item = mListAdapter.getItem(i);
                if (item != null && item.type == 0 && (allowUnavailableCheck() || item.availability == 0)) {
                    if (!Utils.isZero(item.qty)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    protected void addShelfItems(ArrayList<ShelfListItem> shelfListItems) {

        if (shelfListItems == null) {
            return;
        }

        // Restored ids are applied once, to the first batch. The map is cleared first, so only ids
        // found in that batch end up checked, and rows not in the saved set are unchecked.
        if (mRestoredCheckedItems != null) {
            mCheckedItems.clear();
            for (ShelfListItem shelfItem : shelfListItems) {
                if (mRestoredCheckedItems.contains(shelfItem.id)) {
                    shelfItem.checked = true;
                    mCheckedItems.put(shelfItem.id, getCost(shelfItem));
                } else {
                    shelfItem.checked = false;
                    mCheckedItems.remove(shelfItem.id);
                }
            }
            mRestoredCheckedItems = null;
        }

        if (mListAdapter == null) {
            // Built only on the first batch. The select-all header is added before any subclass
            // header, so it sits at the top.
            mListAdapter = new ShelfListAdapter(mActivity, null, R.layout.instore_shopping_list_entry, false, 0);
            mListAdapter.addHeaderView(mSelectAllHeader);
            mListAdapter.setOnShopSimilarClickListener(this::openAlternatives);

            View headerView = getHeaderView();
            if (headerView != null) {
                mListAdapter.addHeaderView(headerView);
            }

            mListAdapter.setOnPromotionClickListener((promotionInfo, itemSelected) -> {

                if(mActivity !=null) {
                    push(ProductManager.INSTANCE.getLinkSaveFragment(mActivity, promotionInfo.getPromotionId(), promotionInfo.getDisplayText()), promotionInfo.getDisplayText());
                }
            });


            // Makes the adapter call processListViewItem for each row it binds.
            mListAdapter.setItemPostProcessor(this);

            mListAdapter.setShelfListItems(shelfListItems);
            // The adapter reports checks by item id. Each change updates the map and then
            // refreshes the buttons and headers.
            mListAdapter.setOnItemCheckListener((itemId, checked) -> {
                ShelfListItem item = mListAdapter.getItem(itemId);
                if (checked) {
                    mCheckedItems.put(itemId, getCost(item));
                } else {
                    mCheckedItems.remove(itemId);
                }

                updateButtonsHeaders();
            });

            mListAdapter.setOnShelfItemClickListener((item, holder) -> ProductManager.INSTANCE.launchProductDetail(this, getContext(),item, false, false,
                    false, false,null,null, null));
            mList.setAdapter(mListAdapter);
            mListAdapter.notifyDataSetChanged();
        } else {
            // Later batches are appended to the existing adapter, which keeps its listeners and
            // headers.
            mListAdapter.addShelfListItems(shelfListItems);
        }
    }

    protected View getHeaderView() {
        return null;
    }

    /**
     * The buttons, then the count and total, then the select-all label are all refreshed from the
     * current checked map.
     */
    protected void updateButtonsHeaders() {
        updateAddButtons();
        updateCostAndCount();
        updateSelectButton();
    }

    private void updateCostAndCount() {
        mCount.setText(mActivity.getResources().getQuantityString(R.plurals.items_count, mCheckedItems.size(), mCheckedItems.size()));
        // The total is rounded half up to two decimals before the pound sign is added, so 3.745
        // shows as 3.75.
        mCost.setText(Utils.addPoundIfNecessary(getTotalPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
    }

    /**
     * Creates a dialog with a list of all accessible shopping lists
     */
    private Dialog createShoppingListSelectionDialog(final ArrayList<ListUIInfo> shoppingLists) {
        // Returns no dialog when the lists are missing.
        if (shoppingLists == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.select_shopping_list));
        builder.setIcon(R.drawable.icn_dialogue_alert2);

        int i = 0;

        // With fewer than 10 lists, a bold "create new list" entry comes first; with 10 or more it
        // is left out.
        boolean showNewList = shoppingLists.size() < 10;
        final boolean hasNewList = showNewList;
        CharSequence[] items = new CharSequence[(showNewList) ? shoppingLists.size() + 1 : shoppingLists.size()];
        if (showNewList) {
            SpannableStringBuilder spanText = new SpannableStringBuilder(mActivity.getString(R.string.create_new_list));
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            items[i++] = spanText;
        }

        for (ListUIInfo info : shoppingLists) {
            items[i++] = info.name;
        }

        builder.setItems(items, (dialogInterface, which) -> {
            // When the create entry is present, tapped positions are shifted down by one. With the
            // entry and three lists, position 2 picks the list at index 1.
            if (hasNewList && which == 0) {
                createShoppingList();
            } else {
                if (hasNewList) {
                    which--;
                }
                addSelectedItemsToList(shoppingLists.get(which).id, shoppingLists.get(which).name);
            }
        });

        builder.setNegativeButton(R.string.cancel, null);

        // Any dismissal of the dialog is passed back through dismissDialog for this id.
        builder.setOnDismissListener(dialogInterface -> dismissDialog(DIALOG_SELECT_SHOPPING_LIST, true));

        return builder.create();
    }

    private void createShoppingList() {
        AddShoppingListUseCase.INSTANCE.startAddShoppingList(this).subscribe(
                shoppingList -> {
                                    // Items are added only when the flow returns a list with a
                                    // non-empty id.
                                    if (shoppingList != null && !TextUtils.isEmpty(shoppingList.id)) {
                                        addSelectedItemsToList(shoppingList.id, shoppingList.name);
                                    }
                                },
                throwable -> {
                                    if (throwable instanceof RxFailure) {
                                        RxFailure failure = (RxFailure) throwable;
                                        AsdaDialogHelper.displayErrorDialog(failure.asdaResponse, failure.getInteger(), mActivity, "Alternative Items");
                                    } else {
                                        DialogHelper.displayErrorDialog(R.string.oops_error, mActivity, "Alternative Items");
                                    }
                                }
        );
    }

    /**
     * Appends the weight qualifier only for pricePerWt equal to "Weighted" in any letter case. It
     * returns the same builder it was given.
     */
    private StringBuilder appendQuantityQalifier(StringBuilder builderQuantities, boolean addingToTrolley, ShelfListItem item) {
        if (!TextUtils.isEmpty(item.pricePerWt) && "Weighted".equalsIgnoreCase(item.pricePerWt)) {
            builderQuantities.append(addingToTrolley ? ":kg" : ":wt");
        }
        return builderQuantities;

    }

    /**
     * Add to shopping list items call with required parameters
     *
     * @param shoppingListId
     * @param shoppingListName
     * @param builderIds
     * @param builderQuantities
     */
    private void addToShoppingList(String shoppingListId, final String shoppingListName, StringBuilder builderIds, StringBuilder builderQuantities) {
        // Sends the cart items together with the joined ids and quantities to the chosen list.
        // Success closes the progress dialog and shows the result dialog as fully added.
        ShoppingListManager.getInstance().addItems(mCartItems, builderIds.toString(), builderQuantities.toString(), shoppingListId).subscribe(
                response -> {
                                    // The response may arrive after the fragment has left, so
                                    // dialogs are touched only while it is added.
                                    if (isAdded()) {
                                        dismissDialog(DIALOG_ADDING_ITEMS);
                                        launchDialogItemsAdded(shoppingListId, shoppingListName, true);
                                    }
                                },
                throwable -> {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // Any error closes the progress dialog and shows a message.
                                    dismissDialog(DIALOG_ADDING_ITEMS);
                                    if (throwable instanceof RxFailure) {
                                        RxFailure failure = (RxFailure) throwable;
                                        AsdaDialogHelper.displayErrorDialog(failure.asdaResponse, failure.getInteger(), getContext(), "Alternative Items");
                                    } else {
                                        DialogHelper.displayErrorDialog(R.string.oops_error, getContext(), "Alternative Items");
                                    }
                                });
    }

    private void populateRecipeNameMap(HashMap<String, String> ingredientRecipeMap, ShelfListItem item) {
        // Each item found in the map adds one to the recipe count, but a recipe name is stored
        // only for its first item. Three ingredients from two recipes give a count of 3 and two
        // names.
        if (ingredientRecipeMap != null &&
                ingredientRecipeMap.size() > 0 &&
                ingredientRecipeMap.containsKey(item.id)) {
            mRecipeItemsCount++;
            String recipe = ingredientRecipeMap.get(item.id);
            if (!mRecipeNameMap.containsKey(recipe)) {
                mRecipeNameMap.put(recipe, item.id);
            }
        }
    }

    private void updateCartOrListForCxoUser(final String shoppingListId, final String shoppingListName, StringBuilder builderIds, StringBuilder builderQuantities, boolean addingToTrolley, ArrayList<Items> items) {

        // The trolley path goes through the view model; the list path goes straight to the
        // shopping list call.
        if (addingToTrolley) {
            updateCartForCxoUser(items);
        } else {
            addToShoppingList(shoppingListId, shoppingListName, builderIds, builderQuantities);
        }
    }

    private void updateCartForCxoUser(ArrayList<Items> items) {

        // The progress dialog shown here is dismissed by the cart-response observer registered in
        // updateUI.
        showDialog(DIALOG_ADDING_ITEMS);
        viewModel.setItemstoBeAdded(items);
        viewModel.updateCart();
    }


    private void updateUI() {
        viewModel.getCartResponseLiveData().observe(getViewLifecycleOwner(), r -> {
            // Every response closes the progress dialog first, whatever its outcome.
            dismissDialog(DIALOG_ADDING_ITEMS);
            if (r.getData() != null) {
                CartResponse cartResponse = r.getData();
                // Data with no errors shows the result dialog as fully added.
                if (cartResponse.getData() != null && (cartResponse.getErrors() == null || cartResponse.getErrors().isEmpty())) {
                    launchDialogItemsAdded(null, null, true);
                }
                // Data that also has errors is passed to the product manager's onItemUpdated, and
                // the error branch below is skipped.
                if (cartResponse.getData() != null && cartResponse.getErrors() != null && !cartResponse.getErrors().isEmpty()) {
                    CartManager.instance.getProductManager().onItemUpdated(requireContext(), 1, "", "");
                    return;
                    }
            }
            // Any response that carries an error shows the generic error.
            if (r.getError() != null) {
                showGenericError();
                }
            }
        );
    }

    private void showGenericError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The dialog cannot be cancelled, so the user must tap OK, which closes the host activity.
        builder.setMessage(R.string.oops_error)
                .setCancelable(false)
                .setPositiveButton(R.string.ok_uppercase, (dialog, which) -> {
                    if (AddToTrolleyBaseFragment.this.getActivity() != null)
                        AddToTrolleyBaseFragment.this.getActivity().finish();
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
