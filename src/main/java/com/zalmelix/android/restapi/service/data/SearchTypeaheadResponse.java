/*
 * Typeahead search response holding a list of suggested item names.
 */
package com.zalmelix.android.restapi.service.data;

public final class SearchTypeaheadResponse {
    public TypeAhead []result;

    public static class TypeAhead {
        public String itemName;
    }
}
