package com.zalmelix.android.app.shop.interfaces;

import android.widget.ImageView;

import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.Merchandising;

/**
 * Interface definition for a callback to be invoked when handling generic actions.
 */
public interface OnActionHandler {

    /**
     * Called to handle merchandising item click.
     *  @param banner
     *            The merchandising banner item.
     * @param view
     *            The banner image view.
     */
    void onMerchandisingClicked(Merchandising.Banner banner, ImageView view);

    /**
     * Called to handle "Similar items" link click.
     *
     * @param item
     *            The shelf item with "Similar items" link clicked.
     */
    void onSimilarClicked(ShelfListItem item);
}
