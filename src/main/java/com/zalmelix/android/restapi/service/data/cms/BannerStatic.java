/*
 * Turns a static image banner's CMS fields into a Merchandising.Banner: it takes the image from
 * mediaURL, maps the first link to a banner action and copies the placement and display fields
 * across.
 */
package com.zalmelix.android.restapi.service.data.cms;

import com.zalmelix.android.restapi.service.data.Merchandising;

public class BannerStatic extends BannerBase{


    public String mediaURL;

    public Link[] link;

    public Merchandising.Banner content() {
        Merchandising.Banner banner = super.content();
        banner.merchandisingimage = mediaURL;
        banner.bannerimage = mediaURL;


        // Only link[0] is used; the link has to be set before mapTargetUrlToBannerAction runs,
        // because that method reads banner.link.
        if (checkArray(link)) {
            banner.link = link[0];
            banner.displayname = name;
            mapTargetUrlToBannerAction(banner);
        }

        // A null map is not copied, so the banner keeps whatever map it already had.
        if (trackingInformation != null) {
            banner.trackingInformation = trackingInformation;
        }

        banner.placementKey = placementKey;
        banner.isCriteoEnabled = isCriteoBanner;
        banner.bannerDisplayType = bannerDisplayType;
        banner.contentDescription = contentDescription;
        banner.bannerItem = bannerItem;
        banner.itemid = itemId;
        banner.buttonShopNow = buttonShopNow;

        banner.taxonomyId = taxonomyId;

        banner.renderAtPos = renderAtPos;
        return banner;
    }
}
