/*
 * Jackson binds a page of product results into this class: paging, categories, facets, banners and
 * the product list. Products can arrive in two shapes, a flat "skus" array or a "shelfItems" array
 * of shelves that each hold skus. Both setters write the same items field, so whichever key comes
 * later in the payload wins. Every nested class here is Serializable with a fixed
 * serialVersionUID.
 */
package com.zalmelix.android.restapi.service.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public final class ViewListResponse extends AsdaResponse implements Serializable {
    private static final long serialVersionUID = 42L;

    public int currentPage;
    public int maxPages;
    public Category[] categories;
    public Facet[] facets;
    public String promotionNameNew;
    public String promoValidFrom;
    public String specialOffersAvailable;
    public String redirectURL;
    public boolean isHookLogicInsert;
    public int totalResult;
    @JsonProperty("isReranked")
    public boolean isReRanked;

    public ShelfData shelf;
    public ShelfItem[] items;
    public Merchandising.Banner[] banners;

    public String didYouMeanTerm;
    public String autoCorrectedTerm;

    /**
     * Jackson takes the property name "skus" from this method name and stores that array directly
     * as items.
     */
    @JsonSetter
    public void setSkus(ShelfItem[] items) {
        this.items = items;
    }

    /**
     * Concatenates the skus of each shelf in order and skips null shelves or shelves with no skus.
     * For example, shelves with 2 and 3 skus give 5 items. A null or empty shelfItems array leaves
     * items as it was.
     */
    @JsonSetter
    public void setShelfItems(Shelf[] shelfItems) {
        if (shelfItems != null && shelfItems.length > 0) {
            ArrayList<ShelfItem> items = new ArrayList<>();
            for (Shelf shelf : shelfItems) {
                if (shelf != null && shelf.skus != null && shelf.skus.length > 0) {
                    items.addAll(Arrays.asList(shelf.skus));
                }
            }
            this.items = new ShelfItem[items.size()];
            this.items = items.toArray(this.items);
        }
    }

    public static class Shelf {
        public ShelfItem[] skus;
    }

    /**
     * Maps the "totalPages" key onto maxPages, so either key can fill it.
     */
    @JsonSetter
    public void setTotalPages(int totalPages) {
        this.maxPages = totalPages;
    }

    public static class Category implements Serializable {
        private static final long serialVersionUID = 42L;

        public String id;
        public String dimensionid;
        public String type;
        public Category[] categories;

        /**
         * Private and filled only through setName, which Jackson binds to the JSON "name" key.
         */
        private CharSequence displayName;

        public void setName(CharSequence name) {
            this.displayName = name;
        }

        public CharSequence getDisplayName() {
            return displayName;
        }
    }

    public static class Facet implements Serializable {
        private static final long serialVersionUID = 42L;

        public String facetName;
        public String value;
        public String displayName;
        public int itemCount;
        public boolean isSpecialOffer = false;
        public boolean isSortOption = false;
        public boolean isVisible = true;

        @Override
        public String toString() {
            return facetName + ":" + value;
        }

        /**
         * Equality depends on displayName alone. It returns true only when displayName is
         * non-null, equals the other facet's displayName, and this facet is not a special offer.
         * facetName, value and itemCount are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Facet) {
                Facet otherFacet = (Facet) o;
                if (displayName != null && displayName.equals(otherFacet.displayName) && !isSpecialOffer) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Hashes the same displayName that equals compares, and a null displayName gives 0.
         */
        @Override
        public int hashCode() {
            return displayName != null ? displayName.hashCode() : 0;
        }

        /**
         * A facet counts as a category type when its facetName equals its displayName and it is
         * not a special offer. For example, facetName and displayName both set to "Brand" give
         * true.
         */
        public boolean isCategoryType() {
            return facetName != null && facetName.equals(displayName) && !isSpecialOffer;
        }
    }

    public static class ShelfData implements Serializable {
        private static final long serialVersionUID = 42L;

        public String name;
    }

}
