package com.zalmelix.android.restapi.service.data.cms;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to store a Link Save information available in CMS JSON.
 */
public class ProductListOffers extends ProductPage {
    /**
     * Only the first element of each array is read by the offers handler.
     */
    @JsonProperty("linkSaveStartDate")
    public String[] promoDate;

    @JsonProperty("promoDisplayName")
    public String[] promoName;

    @JsonProperty("descriptions")
        public String[] description;

}
