/*
 * Callbacks a host implements to react to taps and navigation requests from dynamic page content,
 * such as banners, shelf items, promotions and fragments to push.
 */
package com.zalmelix.android.app.dynamic;

import android.widget.ImageView;

import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.Merchandising;

public interface OnActionHandler {
    void onMerchandisingClicked(Merchandising.Banner banner, ImageView imageView);
    void onSimilarClicked(ShelfListItem data);
    /**
     * Shelf-item and promotion clicks default to doing nothing, so implementers may leave them
     * out.
     */
    default void onShelfListItemClicked(ShelfListItem data) {}
    default void onPromotionItemClicked(PromotionInfo item) {}
    void onFragmentPushed(BaseFragment content, String trackingCode);
    void onDynamicPageFragmentPushed(BaseFragment content);

}
