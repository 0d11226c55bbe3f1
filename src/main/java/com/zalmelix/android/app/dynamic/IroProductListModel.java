/*
 * Static helpers with no instances. getShelfListItemsFromIds gathers the non-empty skus into one
 * comma-joined request through the service factory. It maps the single reply through
 * toShelfListItems, which pairs each requested info with its returned item and copies the info's
 * beacons and sponsored flag onto the tile built from it.
 */
package com.zalmelix.android.app.dynamic;

import android.text.TextUtils;

import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.service.base.AsdaServiceFactory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Product tiles for product ids that come from outside the page (sponsored products of an ad
 * placement): the catalogue details of the ids are fetched and each tile keeps the beacons and the
 * sponsored flag of its id, in the order of the ids.
 */
public final class IroProductListModel {

    /**
     * Sent as the response group of every details request.
     */
    private static final String RESPONSE_GROUP = "basic";

    private IroProductListModel() {
    }

    /** One product id with the beacons that go with it. */
    public static class ProductDetailInfo {
        public final String sku;
        public final String clickUrl;
        public final String clickAddUrl;
        public final String viewUrl;
        public final boolean isSponsored;

        public ProductDetailInfo(String sku, String clickUrl, String clickAddUrl, String viewUrl, boolean isSponsored) {
            this.sku = sku;
            this.clickUrl = clickUrl;
            this.clickAddUrl = clickAddUrl;
            this.viewUrl = viewUrl;
            this.isSponsored = isSponsored;
        }
    }

    public static Observable<ArrayList<ShelfListItem>> getShelfListItemsFromIds(List<ProductDetailInfo> infos,
                                                                               boolean isClickable) {
        List<String> ids = new ArrayList<>();
        for (ProductDetailInfo info : infos) {
            // Null and empty skus are left out of the request; e.g. skus "12", "" and "34" give
            // the id string "12,34".
            if (!TextUtils.isEmpty(info.sku)) {
                ids.add(info.sku);
            }
        }
        if (ids.isEmpty()) {
            // With no usable ids an empty list is emitted at once, and no request is made.
            return Observable.just(new ArrayList<>());
        }
        return AsdaServiceFactory.get().iroGetProductDetails(TextUtils.join(",", ids), RESPONSE_GROUP)
                .map(details -> toShelfListItems(details, infos, isClickable));
    }

    /**
     * infos must not be null. A null reply, or a reply without an item list, yields an empty list.
     */
    static ArrayList<ShelfListItem> toShelfListItems(IroProductDetailsPlp details, List<ProductDetailInfo> infos,
                                                     boolean isClickable) {
        ArrayList<ShelfListItem> out = new ArrayList<>();
        List<IroProductDetailsPlp.Items> items = details != null ? details.getItems() : null;
        if (items == null) {
            return out;
        }
        // Looping over infos first keeps their order. An info with no matching item adds nothing,
        // an item that no info asks for is ignored, and a sku listed twice gives two tiles, each
        // with its own beacons.
        for (ProductDetailInfo info : infos) {
            for (IroProductDetailsPlp.Items item : items) {
                if (info.sku != null && info.sku.equals(item.getItemId())) {
                    ShelfListItem shelfListItem = ShelfListItem.buildShelfObject(item, isClickable, false);
                    shelfListItem.clickUrl = info.clickUrl;
                    shelfListItem.clickAddUrl = info.clickAddUrl;
                    shelfListItem.viewUrl = info.viewUrl;
                    shelfListItem.isSponsoredItem = info.isSponsored;
                    out.add(shelfListItem);
                    // Only the first item with a matching id is used for each info.
                    break;
                }
            }
        }
        return out;
    }
}
