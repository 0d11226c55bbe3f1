/*
 * Holds a titled taxonomy with its Id and an array of linked items, each with a title and URL.
 */
package com.zalmelix.android.restapi.service.data.recipes.old;

public final class NewTaxonomyResponse {

    public TaxonomyItem[] Items;
    public String Title;
    public String Id;

    public static class TaxonomyItem {
        public String Url;
        public String Title;
    }

}
