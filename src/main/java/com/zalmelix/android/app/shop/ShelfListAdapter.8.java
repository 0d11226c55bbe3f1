package com.zalmelix.android.app.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.direct.view.ReviewViewUtils;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.view.ShelfListAdapterCommons;
import com.zalmelix.android.base.core.AsdaBaseUtils;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.core.view.ui.ViewExtensionsKt;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.favourites.features.shoppinglists.view.ManagingShoppingListActivity;
import com.zalmelix.android.products.ui.AsdaProductsConfig;
import com.zalmelix.android.recipes.view.activities.RecipeDetailsActivity;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.recipes.ItemRecipeInfo;
import com.zalmelix.android.restapi.utils.RestApiUtil;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.FavoritesManager;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class ShelfListAdapter extends HeaderRecyclerViewAdapter {

    private final NetworkCallback<FavoritesUpdateResponse> mFavToggleResponseListener;

    private final boolean mUsesCardItems;

    private boolean mDecorateQuantity;

    private Context mContext;

    @Inject
    ShopContext mShopContext;

    private final int mListItemLayoutId;

    private int mReviewCountDisplayLimit;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Runnable> mPendingViewActions;
    private final Runnable mProcessPendingViewActions;

    @Utils.Visibility
    private int mEmptyTextVisibility = View.INVISIBLE;

    public interface OnItemCheckListener {

        void onItemCheck(String id, boolean isChecked);
    }

    private OnItemCheckListener mOnItemCheckListener;

    @Nullable
    private ViewGroup mListViewContainer;
    private int mCurrentHeaderIndex;
    @Nullable
    private View mCurrentStickyHeaderView;
    @Nullable
    private ViewInterface.ListStateProvider mListStateProvider;

    /**
     * Sets the container that the sticky header views are added to and removed from.
     */
    public void setupStickyViews(@NonNull ViewGroup listViewContainer) {
        mListViewContainer = listViewContainer;
    }

    public void setItemsView(@Nullable final RecyclerView listView) {
        if (listView != null) {
            // The provider is only replaced when a list is given. Passing null leaves any earlier
            // provider in place.
            mListStateProvider = new ViewInterface.ListStateProvider() {
                @Override
                public int getFirstVisiblePosition() {
                    RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearVertical = ((LinearLayoutManager) layoutManager);
                        int firstVisibleItemPosition = linearVertical.findFirstVisibleItemPosition();
                        // A layout manager with no laid-out children reports NO_POSITION. That is
                        // mapped to 0 so callers always get a usable index.
                        return firstVisibleItemPosition != RecyclerView.NO_POSITION ? firstVisibleItemPosition : 0;
                    }
                    return 0;
                }

                @Override
                public int getLastVisiblePosition() {
                    RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int count = layoutManager.getChildCount();
                        // This is first plus child count, so it points one past the last visible
                        // row. Partly visible children are counted too.
                        return getFirstVisiblePosition() + count;
                    }
                    return 0;
                }
            };
        }
    }


    public void onScroll(int firstVisibleItem) {
        updateStickyHeader(firstVisibleItem);
    }

    public void updateStickyHeader(int firstVisibleItem) {
        if (mListViewContainer == null) {
            return;
        }

        // go backward until we found a header
        int headerIndex = firstVisibleItem - getDeptHeadersCount();
        // Walks back from the first visible row, converted to a data index by subtracting the
        // department headers that sit in the header area. A result of -1 means no department
        // header is above that row, so no sticky header is shown.
        while (headerIndex >= 0 && getItemViewType(headerIndex) != 2) {
            headerIndex--;
        }

        // The sticky view is only swapped when the header index changes. This keeps every scroll
        // event from rebuilding and reattaching the same header view.
        if (headerIndex != mCurrentHeaderIndex) {
            ViewGroup parent = mListViewContainer;
            if (mCurrentStickyHeaderView != null) {
                // remove the sticky header
                removeView(mListViewContainer, mCurrentStickyHeaderView);
            }
            if (headerIndex >= 0) {
                // The previous sticky view is passed in as the view to reuse. Its removal is only
                // queued at this point, so the same instance can be queued for removal and then
                // added again in the same pass.
                View sticky = getView(headerIndex, mCurrentStickyHeaderView, parent);
                addView(parent, sticky);
                mCurrentStickyHeaderView = sticky;
            } else {
                mCurrentStickyHeaderView = null;
            }
            // Stores the new index even when it is -1, so the next scroll with no header above it
            // does nothing further.
            mCurrentHeaderIndex = headerIndex;
        }
    }

    /**
     * Counts the header rows whose view type is 2, the department header type that the
     * sticky-header search looks for. Other kinds of header rows are not counted, so they do not
     * shift the index.
     */
    private int getDeptHeadersCount() {
        int counter = 0;
        int headersCount = getHeadersCount();
        for (int i = 0; i < headersCount; i++) {
            if (getItemViewType(i) == 2) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Header view changes are queued and posted through the handler instead of being applied
     * to the container directly.
     */
    private void removeView(final ViewGroup listViewContainer, final View view) {
        // The queue keeps the removal ahead of any add queued after it. The container therefore
        // never holds the old and new sticky views at once, and never gets the same view added
        // twice.
        mPendingViewActions.add(() -> listViewContainer.removeView(view));
        mHandler.post(mProcessPendingViewActions);
    }

    private void addView(final ViewGroup listViewContainer, final View view) {
        mPendingViewActions.add(() -> listViewContainer.addView(view));
        mHandler.post(mProcessPendingViewActions);
    }

    private ViewInterface.OnShelfItemClickListener mOnItemClickListener;
    private ViewInterface.OnShopSimilarClickListener mOnShopSimilarListener;
    private ViewInterface.OnShopPrimaryShelfClickListener mOnShopPrimaryShelfListener;
    private ViewInterface.OnPromotionClickListener mOnPromotionClickListener;

    public void setOnShelfItemClickListener(ViewInterface.OnShelfItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnShopSimilarClickListener(ViewInterface.OnShopSimilarClickListener listener) {
        mOnShopSimilarListener = listener;
    }

    public void setOnPrimaryShelfClickListener(ViewInterface.OnShopPrimaryShelfClickListener listener) {
        mOnShopPrimaryShelfListener = listener;
    }

    public void setOnPromotionClickListener(ViewInterface.OnPromotionClickListener listener) {
        mOnPromotionClickListener = listener;
    }

    private String getPriceIfFreeSample(ShelfListItem item, String price) {
        if (isFreeSample(item)) {
            price = "0.00";
        }
        return price;
    }

    private void populateFields(ShelfItemViewHolder sivh, ShelfListItem item) {

        if (sivh.freeSampleText != null) {
            if (isFreeSample(item)) {
                sivh.freeSampleText.setVisibility(View.VISIBLE);
            } else {
                sivh.freeSampleText.setVisibility(View.GONE);
            }
        }

        if ((sivh.tvSdrsDepositPriceSL != null && sivh.ivSdrsBadgeSL != null)) {
            if (AsdaProductsConfig.featureSettingsManager.isSDRSEnabled(mContext) && item.isSdrsProduct) {
                sivh.tvSdrsDepositPriceSL.setVisibility(View.VISIBLE);
                sivh.ivSdrsBadgeSL.setVisibility(View.VISIBLE);
                if (item.sdrsDepositPrice != null && !item.sdrsDepositPrice.isEmpty()) {
                    String sdrsDepositPrice = RestApiUtil.INSTANCE.convertPriceToPence(item.sdrsDepositPrice);
                    sivh.tvSdrsDepositPriceSL.setText(mContext.getString(R.string.sdrs_deposit_amount, sdrsDepositPrice));
                }
            } else {
                sivh.tvSdrsDepositPriceSL.setVisibility(View.GONE);
                sivh.ivSdrsBadgeSL.setVisibility(View.GONE);
            }
        }

        // Availability 1 is checked directly here. Other unavailable states are tested through
        // ShelfItem.isUnavailable, so the two checks can give different answers for the same item.
        boolean unavailable = (item.availability == 1);
        boolean showPrices = "Yes".equals(item.showFutureProductPrice);
        boolean isUnavailableItem = mListItemLayoutId == R.layout.unavailable_list_item;

        sivh.shelfItemTitle.setText(item.title);
        sivh.shelfItemTitle.setContentDescription(item.title);
        sivh.shelfItemTitle.announceForAccessibility(item.title);
        if (sivh.shelfItemWeight != null) {
            // The weight is hidden but still takes up space, so the row keeps its height. This
            // happens when alternatives take its place outside the unavailable layout, or when a
            // future product's price is not to be shown.
            if ((ShelfItem.isUnavailable(item.availability) && item.showAlternatives && !isUnavailableItem) ||
                    (unavailable && !showPrices)) {
                sivh.shelfItemWeight.setVisibility(View.INVISIBLE);
            } else {
                // A bundle shows how many items it contains instead of weight and unit price. For
                // example, a bundledItemCount of 3 picks the plural form for 3.
                if (item.bundledItemCount > 0) {
                    setText(sivh.shelfItemWeight, mContext.getResources().getQuantityString(
                            R.plurals.bundle_contains, item.bundledItemCount, item.bundledItemCount));
                } else {
                    setText(sivh.shelfItemWeight, RestUtils.concatenate(", ", item.weight, item.pricePerUOM));
                }
                if (!TextUtils.isEmpty(item.orderLineItemType) && item.orderLineItemType.equalsIgnoreCase("CLOTHING")) {
                    ViewExtensionsKt.gone(sivh.shelfItemWeight);
                } else {
                    ViewExtensionsKt.visible(sivh.shelfItemWeight);
                }
                sivh.shelfItemWeight.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                sivh.shelfItemWeight.setFocusable(false);
            }
        }

        String price = new ShelfListAdapterCommons(item).getPriceToDisplay();
        // A zero price, and any unavailable item in a non-card layout, are shown as empty. How
        // empty text is shown then depends on mEmptyTextVisibility.
        if ((price != null && Utils.isZero(price))
                || (!mUsesCardItems && ShelfItem.isUnavailable(item.availability))) {
            price = "";
        }

        if (isUnavailableItem) {
            // The unavailable layout shows the total price struck through, or 0.00 for free
            // samples. It does not use the display price worked out above.
            price = getPriceIfFreeSample(item, item.totalPrice);
            if (price != null) {
                setText(sivh.shelfItemCost, price);
                // The strike-through flag is only ever added and never cleared. A holder reused by
                // this adapter keeps it, which is only consistent because the layout id is fixed
                // for the whole adapter.
                sivh.shelfItemCost.setPaintFlags(sivh.shelfItemCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                setText(sivh.shelfItemCost, "");
            }
        } else if (!isFreeSample(item) && unavailable && !showPrices && mShopContext.isShoppingList()) {
            setText(sivh.shelfItemCost, mContext.getString(R.string.not_applicable));
        } else {
            price = getPriceIfFreeSample(item, price);
            setText(sivh.shelfItemCost, price);
        }

        //Disabled unavailable cost for unavailable and alternatives

        if (sivh.shelfItemCost != null) {
            if (ShelfItem.isUnavailable(item.availability)) {
                // Hide the price label when alternatives are shown, except in the unavailable item layout.
                if (item.showAlternatives) {
                    sivh.shelfItemCost.setVisibility(isUnavailableItem ? View.VISIBLE : View.GONE);
                } else {
                    sivh.shelfItemCost.setVisibility(View.VISIBLE);
                }

                if (!isUnavailableItem) {
                    // The grey disabled colour is left unchanged on the non-unavailable branch
                    // only through the else branch below. Every visible state must set a colour,
                    // or a recycled holder shows the previous row's colour.
                    sivh.shelfItemCost.setTextColor(
                            ContextCompat.getColor(mContext, R.color.disabled_price));
                }
            } else if (unavailable && !showPrices) {
                sivh.shelfItemCost.setVisibility(View.GONE);
            } else {
                sivh.shelfItemCost.setVisibility(View.VISIBLE);
                sivh.shelfItemCost.setTextColor(
                        ContextCompat.getColor(mContext, R.color.almost_black));
            }

            // The accessibility description reads the cost text that was already set above. The
            // text must therefore be set before this line.
            if (item.totalReviewCount == 0) {
                sivh.shelfItemCost.setContentDescription(mContext.getString(
                        R.string.ally_product_shelf_item_description_no_review,
                        item.title, item.weight,
                        item.pricePerUOM, sivh.shelfItemCost.getText()));
            } else {
                sivh.shelfItemCost.setContentDescription(mContext.getString(
                        R.string.ally_product_shelf_item_description, item.title, item.weight,
                        String.format("%.01f", item.avgStarRating),
                        String.valueOf(item.totalReviewCount), sivh.shelfItemCost.getText()));
            }
        }

        populatePromotion(sivh, item);

        setText(sivh.shelfItemQty, getQtyToDisplay(item));

        if (item.checked != null && sivh.checkbox != null) {
            // Make touchable area bigger
            ViewUtils.expandTouchArea(sivh.checkbox, (ViewGroup) sivh.itemView);

            sivh.checkbox.setTag(R.id.item, item);
            // The listener is detached before setChecked. Otherwise, binding a recycled row would
            // fire the previous row's listener with the new state.
            sivh.checkbox.setOnCheckedChangeListener(null);
            sivh.checkbox.setChecked(item.checked);
            sivh.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                ShelfListItem listItem = (ShelfListItem) buttonView.getTag(R.id.item);
                // The item is read from the tag instead of being captured, so the callback always
                // acts on the item currently bound. It only reports a real change in state.
                if (listItem != null && (listItem.checked == null || listItem.checked != isChecked)) {
                    listItem.checked = isChecked;
                    // Hide add item bar if visible
                    clearAddItemBarIfShowing();
                    if (mOnItemCheckListener != null) {
                        mOnItemCheckListener.onItemCheck(listItem.id, isChecked);
                    }
                }
            });
        }

        if (sivh.shelfItemWasPrice != null) {
            new ShelfListAdapterCommons(item).populateWasPrice(
                    sivh.shelfItemWasPrice, sivh.shelfItemCost,
                    sivh.costArrowView, sivh.wasPricePrefixView,
                    sivh.pricePrefixView, sivh.shelfItemWeight,
                    mUsesCardItems, mContext);

            if (sivh.shelfItemWasPrice.getVisibility() == View.VISIBLE) {
                sivh.shelfItemWasPrice.setContentDescription(mContext
                        .getString(R.string.product_before_discount_price_content_decription,
                                sivh.shelfItemWasPrice.getText()));
            }
        }

        if (sivh.ratingView != null) {
            // Ratings show for availability 0 or 3 in card layouts, and for any availability in
            // list layouts. Card layouts keep the space when ratings are hidden, and list layouts
            // collapse it.
            if ((item.totalReviewCount > 0) && (item.availability == 0 ||
                    item.availability == 3 || !mUsesCardItems)) {

                sivh.ratingView.setVisibility(View.VISIBLE);
                sivh.ratingView.setText(getReviewCountString(item.totalReviewCount, mReviewCountDisplayLimit));
                sivh.ratingView.setCompoundDrawablesWithIntrinsicBounds(
                        new BitmapDrawable(
                                mContext.getResources(),
                                ReviewViewUtils.getImageForPrimaryRating(
                                        mContext,
                                        item.avgStarRating)),
                        null, null, null);
            } else {
                sivh.ratingView.setVisibility(
                        mUsesCardItems ? View.INVISIBLE : View.GONE);
            }
            sivh.ratingView.setFocusable(false);
            sivh.ratingView.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        loadItemThumbnail(item, sivh);

        updateFavoriteIndicator(sivh, item);

        if (sivh.itemRecipeInfo != null) {
            if (item.isAssociatedWithDish) {
                sivh.itemRecipeInfo.setVisibility(View.VISIBLE);
                sivh.itemRecipeInfo.setText(mContext.getResources().getQuantityString
                        (R.plurals.item_used_in_recipe_info, item.numberOfRecipes,
                                item.numberOfRecipes));
            } else {
                sivh.itemRecipeInfo.setVisibility(View.GONE);
            }
        }

        if (sivh.cartItemRecipeInfo != null) {
            if (item.isAssociatedWithDish && item.numberOfRecipesInCartModule != null && item.qtyPartOfRecipe != null) {
                sivh.cartItemRecipeInfo.setVisibility(View.VISIBLE);
                // The recipe counts come as strings. If either one is not numeric, the row stays
                // visible with whatever text it showed before.
                try {
                    Spanned recipeAssociatedString = ViewUtils.fromHtml(mContext.getResources()
                            .getQuantityString(R.plurals.associated_with_recipe,
                                    Integer.parseInt(item.numberOfRecipesInCartModule),
                                    Integer.parseInt(item.numberOfRecipesInCartModule),
                                    Integer.parseInt(item.qtyPartOfRecipe)));
                    sivh.cartItemRecipeInfo.setText(recipeAssociatedString);
                } catch (NumberFormatException e) {
                    Log.w(ShelfListAdapter.class.getSimpleName(), e);
                }
            } else {
                sivh.cartItemRecipeInfo.setVisibility(View.GONE);
            }
        }

    }

    private void showAssociatedRecipesDialog(final ShelfListItem item) {
        if (item.itemRecipeInfo != null) {
            AlertDialog.Builder usedInRecipesAlertBuilder = new AlertDialog.Builder(mContext);
            List<ItemRecipeInfo> usedInRecipes = new ArrayList<>(Arrays.asList(item.itemRecipeInfo));
            usedInRecipesAlertBuilder.setAdapter(new ArrayAdapter<ItemRecipeInfo>(mContext,
                    R.layout.simple_list_item, usedInRecipes) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView text = (TextView) view.findViewById(R.id.text1);
                    // Recipe lookup goes through the cart. A recipe that is not in the cart gives
                    // a null name and a serving size of 0.
                    String recipeName = CartManager.Companion.getInstance().getRecipe(item.itemRecipeInfo[position].getRecipeId()) != null
                            ? CartManager.Companion.getInstance().getRecipe(item.itemRecipeInfo[position].getRecipeId()).getName() : null;
                    text.setText(ViewUtils.fromHtml(mContext.getString(R.string.used_in_recipe,
                            AsdaBaseUtils.INSTANCE.formatQuantity(item.itemRecipeInfo[position].getQty(), "qt"), recipeName)));
                    return view;
                }
            }, (dialog, which) -> {
                int recipeServing;
                String recipeId = item.itemRecipeInfo[which].getRecipeId();
                recipeServing = (CartManager.Companion.getInstance().getRecipe(recipeId) != null)
                        ? CartManager.Companion.getInstance().getRecipe(recipeId).getServingSize() : 0;
                Intent intent = new Intent(mContext, RecipeDetailsActivity.class);
                intent.putExtra("EXTRA_CUSTOMIZE", true);
                intent.putExtra("EXTRA_SERVING_SIZE", recipeServing);
                intent.putExtra("EXTRA_RECIPE_ID", recipeId);
                mContext.startActivity(intent);
            });
            usedInRecipesAlertBuilder.setPositiveButton(mContext.getString(R.string.ok_uppercase),
                    (dialog, which) -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            if (Utils.INSTANCE.isDebug()) {
                                Log.d(ShelfListAdapter.class.getSimpleName(), "Failed to dismiss dialog");
                            }
                        }
                    });
            usedInRecipesAlertBuilder.show();
        }
    }


    private void updateFavoriteIndicator(ShelfItemViewHolder sivh, final ShelfListItem item) {
        FavoritesManager favoritesManager = FavoritesManager.get(mContext);
        boolean isFavorite = favoritesManager.isFavorite(item.id);
        if (sivh.favoriteSwitch != null) {
            Authentication authentication = (Authentication) Authentication.getInstance();
            if (authentication.isLoggedIn()) {
                sivh.favoriteSwitch.setVisibility(View.VISIBLE);
                sivh.favoriteSwitch.setSelected(isFavorite);
                sivh.favoriteSwitch
                        .setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                sivh.favoriteSwitch
                        .setContentDescription(mContext.getString(R.string.acc_favourite));
                sivh.favoriteSwitch.setOnClickListener(v -> {

                    AlertDialog.Builder applicationAlertBuilder = new AlertDialog.Builder(mContext);
                    applicationAlertBuilder.setAdapter(ViewUtil
                            .createArrayAdapterforFavAndList(mContext, FavoritesManager.get(mContext)
                                    .isFavorite(item.id)), (dialog, which) -> {

                        // The dialog rows are in a fixed order: favourite toggle, manage lists,
                        // cancel. This order must match the adapter from
                        // createArrayAdapterforFavAndList.
                        switch (which) {
                            case 0:
                                FavoritesManager.get(mContext)
                                        .toggleFavoriteStatus(item.id, item.deptId,
                                                item.deptName, mFavToggleResponseListener);
                                // The row is refreshed straight after the toggle request, before
                                // the response arrives. The indicator reflects whatever
                                // FavoritesManager reports at that moment.
                                notifyItemChanged(sivh.getAdapterPosition());
                                updateFavoriteIndicator(sivh, item);
                                AsdaAnalyticsEvent asdaEvent = new AsdaAnalyticsEvent("buttonTap")
                                        .putString("buttonName", "addFavourite")
                                        .putString("location", "product details");
                                Tracker.get().trackEvent(asdaEvent);
                                break;
                            case 1:
                                Intent intent = new Intent(mContext,
                                        ManagingShoppingListActivity.class);
                                intent.putExtra("item", item);
                                mContext.startActivity(intent);
                                break;
                            case 2:
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    Log.w(ShelfListAdapter.class.getSimpleName(), e);
                                }
                                break;
                            default:
                                break;
                        }
                    });
                    AlertDialog apppAlertDialog = applicationAlertBuilder.create();
                    apppAlertDialog.show();
                });
            } else {
                sivh.favoriteSwitch.setVisibility(View.GONE);
            }
        }
    }

    public String getReviewCountString(int totalReviewCount, int reviewCountDisplayLimit) {

        String result = "";

        // A limit of zero or below turns capping off. With a limit of 99, a count of 150 shows the
        // limited string for 99, and a count of 40 shows "40".
        if (reviewCountDisplayLimit <= 0) {
            result = String.valueOf(totalReviewCount);
        } else {

            if (totalReviewCount > reviewCountDisplayLimit) {
                result = mContext.getString(R.string.limited_review_count, reviewCountDisplayLimit);
            } else {
                result = String.valueOf(totalReviewCount);
            }
        }
        return result;
    }

    private String getQtyToDisplay(final ShelfListItem item) {
        // Weighted quantities are rounded to whole numbers before the kg suffix is added. For
        // example, "1.6" becomes "2". A value that is not numeric or is null shows "0".
        if (mDecorateQuantity &&
                "Weighted".equalsIgnoreCase(item.pricePerWt)) {
            String qty = "0";
            try {
                qty = "" + Math.round(Float.parseFloat(item.qty));
            } catch (Exception ex) {
                // sometime qty is not numeric so we send 0
            }
            return mContext.getString(R.string.qty_kg_suffix, qty);
        } else {
            return item.qty;
        }
    }

    private void setText(@Nullable TextView txtView, @Nullable String text) {
        if (txtView != null) {
            // Empty or null text clears the view and applies the configured empty visibility.
            // Other text always makes the view visible.
            if (!TextUtils.isEmpty(text)) {
                txtView.setText(text);
                txtView.setVisibility(View.VISIBLE);
            } else {
                txtView.setText("");
                txtView.setVisibility(mEmptyTextVisibility);
            }
        }
    }

    /**
     * When display text is empty, VISIBLE used to show item field name. INVISIBLE used to ensure
     * height of the spaces
     */
    public void setEmptyTextVisibility(@Utils.Visibility final int emptyTextVisibility) {
        mEmptyTextVisibility = emptyTextVisibility;
    }

    private boolean isFreeSample(@NonNull ShelfListItem item) {
        // An item counts as a free sample either by its own flag or by its sample promotion type.
        return item.isFreeSample || AsdaProductsConfig.productManager.isFreeSampleItem(item.samplePromoType);
    }

}
