package com.zalmelix.android.app.shop.interfaces;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.app.shop.ShelfListAdapter;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.Merchandising;

/**
 * Interface container to extract separate interfaces for view classes,
 * slimming down the target interfaces
 */
public class ViewInterface {
    /**
     * Interface definition for a callback to be invoked each time an item changes its quantity inside
     * the list.
     */
    public interface OnQuantityChangedListener {

        /**
         * Called when quantity in the trolley for some item is changed.
         *
         * @param itemId
         *            The get item identifier.
         */
        void onQuantityChanged(String itemId);
    }

    /**
     * Defines a delegate for re-using for various list view items change their appearances from
     * different places.
     */
    public interface ItemProcessor {

        /**
         * Called when specified list view item is ready for the view to get attached to the list to
         * display it to the user. Use it to change view appearance according to specific usage.
         *
         * @param itemView
         *            The list item view.
         * @param item
         *            The list item data.
         */
        void processListViewItem(View itemView, ShelfListItem item);
    }

    /**
     * Reports which list positions are currently on screen, for example to decide which rows need
     * refreshing.
     */
    public interface ListStateProvider {

        /**
         * Gives the first visible position in the list.
         *
         * @return First visible list item's position or {@link ListView#INVALID_POSITION} if the list is empty.
         */
        int getFirstVisiblePosition();

        /**
         * Gives the last visible position in the list.
         *
         * @return Last visible list item's position or {@link ListView#INVALID_POSITION} if the list is empty.
         */
        int getLastVisiblePosition();
    }

    /**
     * Interface definition for a callback to load items of specified total count into list adapter by
     * chunks.
     */
    public interface LoadItemsCallback {

        /**
         * Called to load {@code count} items into {@code adapter}. The callee is responsible for
         * synchronizing data changes with {@link ListAdapter#submitList} method of the adapter to avoid
         * deadlocks.
         *
         * @param adapter
         *            The list adapter.
         * @param count
         *            The items count to be loaded.
         */
        void loadMoreEntriesAsync(ShelfListAdapter adapter, int count);
    }

    /**
     * Interface definition for a callback to be invoked when primary shelf is clicked
     */
    public interface OnShopPrimaryShelfClickListener {
        /**
         * Called to view primary shelf products.
         */
        void onPrimaryShelfClicked();
    }

    /**
     * Interface definition for a callback to be invoked when Similar shelf clicked
     */
    public interface OnShopSimilarClickListener {
        /**
         * Called to view similar products
         */
        void onSimilarClicked(ShelfListItem item);
    }

    /**
     * Interface definition for a callback to be invoked when a merchandising banner is clicked
     */
    public interface OnMerchandisingClickListener {
        /**
         * Called to view merchandising products
         */
        void onMerchandisingClicked(Merchandising.Banner banner, ImageView view);
    }

    /**
     * Interface definition for a callback to be invoked when Promotion shelf is clicked
     */
    public interface OnPromotionClickListener {
        /**
         * Called to view promo items
         */
        void onPromotionClicked(PromotionInfo item, boolean fromPageLoad);
    }

    /**
     * Interface for callbacks when a shelf item is tapped on
     */
    public interface OnShelfItemClickListener {
        /**
         * Passes the tapped item together with its view holder, so the receiver can reach the
         * row's views.
         */
        void onShelfItemClicked(ShelfListItem item, RecyclerView.ViewHolder itemView);
    }

    /**
     * Interface to allow for callbacks when cart is updated
     */
    public interface CartUpdateListener {
        /**
         * Called when an item has been added to the cart.
         */
        void onItemAdded();
    }
    /**
     * Interface definition to notify on some critical configuration parameter changed.
     */
    public interface ConfigurationChangeListener {

        /**
         * Called when configuration has changed.
         *
         * @param newConfiguration
         *            The new configuration.
         */
        void onConfigurationChange(Configuration newConfiguration);
    }
}
