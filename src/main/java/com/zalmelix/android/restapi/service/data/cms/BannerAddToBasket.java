/*
 * Builds an add-to-basket merchandising banner whose image comes from imageURL and whose product
 * id comes from the first SKU id of the first record.
 */
package com.zalmelix.android.restapi.service.data.cms;

import com.zalmelix.android.restapi.service.data.Merchandising;

public class BannerAddToBasket extends BannerBase{


    public String imageURL;
    public ProductList.Record[] records;

    public Merchandising.Banner content() {
        Merchandising.Banner banner = super.content();
        banner.merchandisingimage = imageURL;
        banner.bannerimage = imageURL;
        banner.type = "product-add";

        // Each level is checked for null and emptiness before index 0 is read; if any level is
        // empty, productid stays unset.
        if (checkArray(records) && checkArray(records[0].attributes) && checkArray(records[0].attributes[0].repositoryId))
            banner.productid = records[0].attributes[0].repositoryId[0]
                    ;
        // A trackingCode of "X" gives "Promo List: X"; a null code gives "Promo List: null".
        banner.campaignId = "Promo List: " + trackingCode;
        return banner;
    }
}
