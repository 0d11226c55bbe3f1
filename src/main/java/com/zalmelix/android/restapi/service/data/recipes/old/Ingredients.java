/*
 * Nests ingredient data three levels deep: each Entry holds recipe text and parsed Items, each
 * Item holds its matched items, and each MatchedItem links a quantity to one WhiskItem.
 */
package com.zalmelix.android.restapi.service.data.recipes.old;

import androidx.annotation.Nullable;

public final class Ingredients {

    public Entry[] ingredients;

    public static class Entry {
        @Nullable
        public String text;
        @Nullable
        public Item[] items;
    }

    public static class Item {
        @Nullable
        public String canonicalProduct;
        @Nullable
        public String rawAmount;
        @Nullable
        public MatchedItem[] matchedItems;
    }

    public static class MatchedItem {
        /**
         * As a primitive double, qty holds 0.0 until a value is set and is never null.
         */
        @Nullable
        public double qty;
        @Nullable
        public WhiskItem item;

    }

    public static class WhiskItem {
        @Nullable
        public String sku;
        @Nullable
        public String name;
        @Nullable
        public String amount;

    }

}
