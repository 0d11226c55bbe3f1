/*
 * Fills a home-screen card with up to ten favourites, sorted by purchase frequency, shown in a
 * horizontal list, and hides the card when there are none. setContent binds the list and registers
 * for cart changes, using the source chosen by a feature flag. onLoad fetches only while the
 * adapter is empty, and onUpdate creates or refreshes the adapter. onStop hides any open add-item
 * bar, and on low-memory devices clears the items; onDestroy unregisters and clears them. A cart
 * change redraws the rows so they match the cart.
 */
package com.zalmelix.android.app.home.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.AsdaLoader;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.ShelfListAdapter;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.app.view.HorizontalListLayoutManager;
import com.zalmelix.android.base.core.view.ui.DialogProvider;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.cart.Cart;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.AlternativeItemsUtils;

import java.util.Arrays;

public final class FrequentlyBoughtLoader extends AsdaLoader<ShelfItem[]> {

    private static final String TAG = FrequentlyBoughtLoader.class.getSimpleName();

    /**
     * The request asks for 25 favourites; only the first ten are kept.
     */
    private static final int MAX_ITEMS = 10;

    private final Context mContext;

    /**
     * Replaced on each setContent; the old list loses its adapter before the new one is found.
     */
    private RecyclerView mRecyclerView;

    /**
     * Created on the first non-empty update, then reused across later updates and content changes.
     */
    @Nullable
    private ShelfListAdapter mListAdapter;
    private final AsdaFragmentSwitcher mFragmentSwitcher;
    /**
     * Passed to the shop-similar alternatives screen opened from a row.
     */
    @NonNull
    DialogProvider mDialogProvider;

    public FrequentlyBoughtLoader(final Context context, final AsdaFragmentSwitcher fragmentSwitcher, final DialogProvider dialogProvider) {
        mContext = context;
        mFragmentSwitcher = fragmentSwitcher;
        mDialogProvider = dialogProvider;
    }

    @Override
    public void setContent(View content) {
        super.setContent(content);

        // With null content, only the superclass records it and nothing is bound.
        if (content != null) {
            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(null);
            }

            mRecyclerView =
                    (RecyclerView) content.findViewById(R.id.home_card_special_offers);

            if (mRecyclerView != null) {
                mRecyclerView.setHasFixedSize(false);
                mRecyclerView.setLayoutManager(new HorizontalListLayoutManager(mContext));
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            clearAddItemBarIfShowing();
                        }
                    }
                });

                // Reattaches an already loaded adapter when the card's content view is rebuilt.
                if (mListAdapter != null && mRecyclerView.getAdapter() != mListAdapter) {
                    mRecyclerView.setAdapter(mListAdapter);
                }
                // onDestroy checks the same flag to unregister the matching cart source.
                if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)){
                    if (CartManager.Companion.getInstance() != null) {
                        CartManager.Companion.getInstance().getUpdatedCart().observeForever(mCXOCartObserver);
                    }
                }else{
                    com.zalmelix.android.service.base.CartManager.get(mContext).addCartListener(mCartListener);
                }


            }
            View viewAll = content.findViewById(R.id.view_all);
            if (viewAll != null) {
                // Opens the favourites screen with the frequently_bought flag set.
                viewAll.setOnClickListener(v -> {
                    Bundle args = new Bundle();
                    args.putBoolean("frequently_bought", true);
                    mFragmentSwitcher.switchToFragment("favourites", args);
                });
            }
        }
    }

    @Override
    public void onStart() {
        // onLoad returns early while the adapter already holds items, so restarts reuse the loaded
        // data.
        requestUpdate();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mListAdapter != null) {
            mListAdapter.clearAddItemBarIfShowing();
            // Only when Utils.getMemoryClass reports 24 or less are the items cleared on stop;
            // otherwise they are kept until onDestroy.
            if (Utils.getMemoryClass(mContext) <= 24) {
                mListAdapter.clear();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)){
            if (CartManager.Companion.getInstance() != null) {
                CartManager.Companion.getInstance().getUpdatedCart().removeObserver(mCXOCartObserver);
            }
        }else {
            com.zalmelix.android.service.base.CartManager.get(mContext).removeCartListener(mCartListener);
        }

        if (mListAdapter != null) {
            mListAdapter.clear();
        }
    }

    @Override
    protected void onLoad() {
        // Reloads only when there is no adapter or it holds no items.
        if (!isEmpty()) {
            return;
        }

        //Favourites sorted by purchase frequency, trimmed to MAX_ITEMS
        AsdaServiceFactory.get().getFavorites(25, 1, "purchasefrequency", null, null, null, false, ((Authentication) Authentication.getInstance()).getProfileId()).subscribe(favorites -> {
            // A success with no items still finishes as success with an empty array, which
            // onUpdate handles by hiding the card. For example, 25 favourites become the first 10,
            // while 7 pass through unchanged.
            if (favorites != null && favorites.items != null && favorites.items.length > 0) {
                if (favorites.items.length > MAX_ITEMS) {
                    ShelfItem[] items = Arrays.copyOf(favorites.items, MAX_ITEMS);
                    onLoadFinish(true, items);
                } else {
                    onLoadFinish(true, favorites.items);
                }
            } else {
                onLoadFinish(true, new ShelfItem[0]);
            }
        }, t -> {
            // A failed request finishes as a failure with an empty array.
            onLoadFinish(false, new ShelfItem[0]);
        });

    }

    @Override
    protected void onUpdate(ShelfItem[] shelfItems) {
        // Does nothing until setContent has found the list view.
        if (mRecyclerView != null) {
            if (shelfItems.length > 0) {
                if (mListAdapter == null) {
                    mListAdapter = new ShelfListAdapter(mContext, shelfItems, R.layout.shelf_list_card_horizontal, false, 3);
                    mListAdapter.setOnShopSimilarClickListener(item -> AlternativeItemsUtils.openAlternatives((AsdaActivity) mContext, item, mDialogProvider));
                } else {
                    mListAdapter.updateShelfItemsIfDifferent(shelfItems);
                }

                // Listeners are applied again on every update, so values set through the setters
                // after the adapter was created still reach it.
                mListAdapter.setOnShelfItemClickListener(mOnShelfItemClickListener);
                mListAdapter.setOnPromotionClickListener(mOnPromotionClickListener);

                if (mRecyclerView.getAdapter() != mListAdapter) {
                    mRecyclerView.setAdapter(mListAdapter);
                }

                mListAdapter.setCategoryMerchandising("Home > Frequently Bought");
                getContent().setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                // An empty result hides the whole card as well as the list.
                getContent().setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }

        }
    }

    public boolean clearAddItemBarIfShowing() {
        // False when there is no adapter; otherwise, whatever the adapter reports.
        return (mListAdapter != null) ? mListAdapter.clearAddItemBarIfShowing() : false;
    }

    public void notifyDataSetChanged() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    public boolean isEmpty() {
        // This is the check that makes onLoad skip the network.
        return (mListAdapter == null || mListAdapter.getCount() == 0) ? true : false;
    }

    /**
     * Used when the feature flag is off; redraws the rows so they reflect the current cart.
     */
    private final ICartManager.CartListener mCartListener = new ICartManager.CartListener() {
        @Override
        public void onChanged() {
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registered with observeForever, so it stays active until onDestroy removes it.
     */
    private Observer<Cart> mCXOCartObserver = new Observer<Cart>() {
        @Override
        public void onChanged(Cart cart) {
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Only stored here; the adapter receives it on the next onUpdate.
     */
    private ShelfListAdapter.OnPromotionClickListener mOnPromotionClickListener;
    public void setOnPromotionClickListener(ShelfListAdapter.OnPromotionClickListener listener) {
        mOnPromotionClickListener = listener;
    }

    private ShelfListAdapter.OnShelfItemClickListener mOnShelfItemClickListener;

    public void setOnShelfItemClickListener(ShelfListAdapter.OnShelfItemClickListener listener) {
        mOnShelfItemClickListener = listener;
    }
}
