/*
 * Collects BannerBase and BannerCarousel items in arrival order from the content passed in, and
 * BannerRow reads them back as its banners.
 */
package com.zalmelix.android.restapi.app.dynamic;

import com.zalmelix.android.restapi.service.data.cms.BannerBase;
import com.zalmelix.android.restapi.service.data.cms.BannerCarousel;
import com.zalmelix.android.restapi.service.data.cms.Content;

import java.util.ArrayList;

/**
 * Handler class to handle the ProductBanners in ProductlistPage Shelves.
 */
public class BannerRowDataHandler implements ContentHandler {
    private final ArrayList<Content> mItems = new ArrayList<>();
    @Override
    public void handleContent(Content content) {
        if (content instanceof BannerBase || content instanceof BannerCarousel) {
            mItems.add(content);

        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions.
     */
    public ArrayList<Content> getItems() {
        return mItems;
    }
}
