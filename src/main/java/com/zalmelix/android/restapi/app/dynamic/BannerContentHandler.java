/*
 * Collects merchandising banners from a stream of CMS content, in arrival order, and exposes them
 * by count and index. A ProductSpotlight sets a flag so that the next static or add-to-basket
 * banner is dropped instead of stored, and that drop clears the flag. Further banners can be
 * appended directly through the chainable addMerchandisingBanner.
 */
package com.zalmelix.android.restapi.app.dynamic;

import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.cms.BannerAddToBasket;
import com.zalmelix.android.restapi.service.data.cms.BannerStatic;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.ProductSpotlight;

import java.util.ArrayList;

public class BannerContentHandler implements ContentHandler {
    private final ArrayList<Merchandising.Banner> mBanners = new ArrayList<>();
    /**
     * Set by a ProductSpotlight and cleared by the banner it suppresses, so two spotlights in a
     * row still skip only one banner.
     */
    private boolean mIgnoreSpotlightBanner;

    @Override
    public void handleContent(Content content) {
        if (content instanceof BannerStatic) {
            if (mIgnoreSpotlightBanner) {
                mIgnoreSpotlightBanner = false;
            } else {
                mBanners.add(((BannerStatic) content).content());
            }
        } else if (content instanceof BannerAddToBasket) {
            if (mIgnoreSpotlightBanner) {
                mIgnoreSpotlightBanner = false;
            } else {
                mBanners.add(((BannerAddToBasket) content).content());
            }
        } else if (content instanceof ProductSpotlight) {
            mIgnoreSpotlightBanner = true;
        }
    }

    public int getCount() {
        return mBanners.size();
    }

    public Merchandising.Banner getBanner(final int index) {
        // Valid indexes run from 0 to getCount() - 1; any other index throws
        // IndexOutOfBoundsException.
        return mBanners.get(index);
    }

    /**
     * Returns this so calls can be chained; banners added here bypass the spotlight check.
     */
    public BannerContentHandler addMerchandisingBanner(final Merchandising.Banner banner) {
        mBanners.add(banner);

        return this;
    }
}
