/*
 * Response holding a list of categories and a YouWillLove block of shelf items, on top of
 * AsdaResponse.
 */
package com.zalmelix.android.restapi.service.data;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonSetter;

public final class SpecialOffersByCategoryResponse extends AsdaResponse {

    public SpecialOffersByCategoryResponse (){


    }

    public static class Category
    {
        public @Nullable String type;
        public @Nullable String htmlname;

        public Category(@Nullable String type, @Nullable String htmlname) {
            this.type = type;
            this.htmlname = htmlname;
        }

        /**
         * The no-argument constructor lets Jackson create categories while reading JSON.
         */
        public Category() {

        }

        public @Nullable String id;
    }

    public static class YouWillLove
    {
        /**
         * Jackson calls this setter for a JSON property named skus, from the method name, and
         * stores the array in items.
         */
        @JsonSetter
        public void setSkus(ShelfItem[] skus)
        {
            this.items = skus;

        }

        public @Nullable ShelfItem[] items;
    }

    public @Nullable YouWillLove YouWillLove;

    public @Nullable Category[] categories;

}
