/*
 * Response body listing, for each item, the shelf items offered in its place.
 */
package com.zalmelix.android.restapi.service.data;

public final class ReplacementsResponse extends AsdaResponse {
    public Replacement []replacements;


    public static class Replacement {
        public String item;
        public ShelfItem []replacementItems;
    }

}
