/*
 * Jackson fills this class with a list of product suggestions. Each entry carries ids, names,
 * prices, promotion and image details, all as raw strings.
 */
package com.zalmelix.android.restapi.service.data;

import java.util.Arrays;

public final class SuggestionListResponse extends AsdaResponse {

    public SuggestionItem[] items;

    /**
     * Prints only the item names. For example, items named Milk and Bread give
     * SuggestionListResponse{items=['Milk', 'Bread']}, and a null array prints items=null.
     */
    @Override
    public String toString() {
        return "SuggestionListResponse{" +
                "items=" + Arrays.toString(items) +
                '}';
    }

    public static class SuggestionItem {

        public String id;
        public String itemName;
        public String name;
        public String price;
        public String deptName;
        public String weight;
        public String availability;
        public String productAttribute;
        public String avgWeight;
        public String pricePerWt;
        public String wasPrice;
        public String pricePerUOM;
        public String promoId;
        public String promoType;
        public String promoDetailFull;
        public String maxQty;
        public String promoQty;
        public String deptId;
        public String promoValue;
        public String promoOfferTypeCode;
        public String cin;
        public String imageURL;
        public String extraLargeImageURL;
        public String meatStickerDetails;
        public String asdaSuggest;

        /**
         * Quotes the name alone, so a null name prints as 'null'.
         */
        @Override
        public String toString() {
            return '\'' + name + '\'';
        }
    }
}
