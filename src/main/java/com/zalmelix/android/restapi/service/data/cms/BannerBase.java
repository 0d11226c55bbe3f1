/*
 * Base for the banner cartridges. content() starts a Merchandising.Banner that carries the
 * tracking code, and subclasses fill in the rest. Once a subclass has set the banner link,
 * mapTargetUrlToBannerAction derives the banner type from that link's path. For the taxonomy types
 * it calls extractDimensionId to take the id from the query string.
 */
package com.zalmelix.android.restapi.service.data.cms;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmelix.android.restapi.service.data.Merchandising;

import java.util.List;

public class BannerBase extends Content {

    public Merchandising.Banner content() {
        Merchandising.Banner banner = new Merchandising.Banner();
        banner.trackingCode = trackingCode;

        return banner;
    }


    /**
     * Needs banner.link to be set first and leaves the banner untouched when the link, its path or
     * its path segments are missing. Only the "product" first-segment branch sets productid;
     * "/product/name/123" gives type "product-detail" and productid "123".
     */
    void mapTargetUrlToBannerAction(Merchandising.Banner banner) {
        if (banner.link == null)
            return;

        if (banner.link.path == null)
            return;

        List<String> segments = Uri.parse(banner.link.path).getPathSegments();


        if(segments.isEmpty()){
            return;
        }

        if("product".equals(segments.get(0))){ // if product is the first segment
            banner.type = "product-detail";
            banner.productid = segments.get(segments.size() - 1);
        }else {
            // grab the last segment only
            String last = segments.get(segments.size() - 1);
            // Only the last segment decides here: "/pages/mobileapp/browse/cat" gives
            // "taxonomy-category", and any unlisted segment falls to "mobile-event"; a trailing
            // "product" sets the type but no productid.
            switch (last) {
                case "product":
                    banner.type = "product-detail";
                    break;
                case "list":
                    banner.type = "page-product-list";
                    break;
                case "cat":
                    banner.type = "taxonomy-category";
                    extractDimensionId(banner);
                    break;
                case "dept":
                    banner.type = "taxonomy-department";
                    extractDimensionId(banner);
                    break;
                case "shelf":
                    banner.type = "taxonomy-shelf";
                    extractDimensionId(banner);
                    break;
                case "aisle":
                    banner.type = "taxonomy-aisle";
                    extractDimensionId(banner);
                    break;
                case "event":
                    banner.type = "shop_event";
                    break;
                case "storelocator":
                    banner.type = "storelocator";
                    break;
                case "bookslot":
                    banner.type = "bookslot";
                    break;
                case "deliverypass":
                    banner.type = "deliverypass";
                    break;
                default:
                    banner.type = "mobile-event";
                    break;
            }

        }

    }

    /**
     * With queryString "N=42", split gives ["N", "42"] and taxonomyId becomes "42"; with no '=' at
     * all there is one piece, so taxonomyId is left unchanged.
     */
    public void extractDimensionId(Merchandising.Banner banner){
        if (banner.link != null && !TextUtils.isEmpty(banner.link.queryString)){
            // the id is the value after the first '='
            String []s = banner.link.queryString.split("=");
            if(s.length > 1)
                banner.taxonomyId = s[1];
        }
    }

}
