/*
 * Carousel content that converts its media items into merchandising banners, one for each item in
 * the same order.
 */
package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.Nullable;

import com.zalmelix.android.restapi.service.data.Merchandising;

public class BannerCarousel extends Content {

    public @Nullable Banner[] mediaItems;

    public Merchandising.Banner[] content() {
        // When checkArray rejects mediaItems, an empty array comes back, so the result is never
        // null.
        if (checkArray(mediaItems)) {
            // Convert each media item into a merchandising banner
            Merchandising.Banner[] bannersContent = new Merchandising.Banner[mediaItems.length];
            int arrayIndex = 0;
            for (Banner mediaItem : mediaItems) {
                // Each media item builds its own banner, and the index follows the loop so
                // positions match.
                bannersContent[arrayIndex++] = mediaItem.content();
            }
            return bannersContent;
        } else {
            return new Merchandising.Banner[0];
        }
    }
}
