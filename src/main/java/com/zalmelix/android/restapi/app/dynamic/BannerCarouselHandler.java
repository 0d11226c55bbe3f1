/*
 * Captures the banners from the latest BannerCarousel content passed in and hands them out as an
 * array that is never null.
 */
package com.zalmelix.android.restapi.app.dynamic;

import androidx.annotation.NonNull;

import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.cms.BannerCarousel;
import com.zalmelix.android.restapi.service.data.cms.Content;

/**
 * Class to handle the Banner Carousel Content.
 *
 */
public class BannerCarouselHandler implements ContentHandler {
    private Merchandising.Banner[] mBannersArray;

    @Override
    public void handleContent(Content content) {

        // Null and other content types are ignored and leave earlier banners in place, while a
        // later carousel replaces them.
        if (content != null) {
            if (content instanceof BannerCarousel) {
                final BannerCarousel bannerCarousel = (BannerCarousel) content;
                mBannersArray = (bannerCarousel.content());
            }
        }
    }
    public @NonNull Merchandising.Banner[] getBannersArray() {
        if (mBannersArray != null) {
            return mBannersArray;
        } else {
            // An empty array is returned before any carousel is handled, so callers need no null
            // check.
            return new Merchandising.Banner[0];
        }
    }
}
