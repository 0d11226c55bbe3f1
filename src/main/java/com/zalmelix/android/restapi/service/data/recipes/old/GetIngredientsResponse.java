/*
 * Plain holders for ingredient data: each Ingredient carries its display text, a store-cupboard
 * flag and a linked Product with its SKU, section and required quantity.
 */
package com.zalmelix.android.restapi.service.data.recipes.old;

public final class GetIngredientsResponse {

    public static class Ingredient {
        public String productName;
        public String displayMeasure;
        public boolean storeCupboard;
        public Product product;
    }

    public static class Product {
        public String skuId;
        public String name;
        public String section;
        public String qtyRequired;
    }
}
