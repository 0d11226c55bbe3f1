/*
 * Row content whose content() refreshes the banners field from its BannerRowDataHandler when one
 * is set, then returns banners.
 */
package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.Nullable;

import com.zalmelix.android.restapi.app.dynamic.BannerRowDataHandler;

public class BannerRow extends Content {
    private @Nullable BannerRowDataHandler contentHandler = null;
    public Content[] content() {
        if (contentHandler != null) {
            banners = contentHandler.getItems().toArray(new Content[contentHandler.getItems().size()]);
        }
        return banners;
    }
}
