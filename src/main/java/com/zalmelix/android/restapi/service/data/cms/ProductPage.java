package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Implements logic necessary to interpret the Asda production page values from the data layer JSON.
 * Extends ProductList
 */
public class ProductPage extends ProductList {
    /**
     * Sort values passed as strings; the price sorts carry a ":store_id" suffix.
     */
    public static final String SORT_RELEVANCE   = "relevance-desc";
    public static final String SORT_ASC         = "price-asc:store_id";
    public static final String SORT_DESC        = "price-desc:store_id";

    /**
     * Maps the JSON "name" onto title.
     */
    @JsonProperty("name")
    public @Nullable String title;
}
