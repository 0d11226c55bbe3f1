/*
 * Static helpers that build filter, refinement and facet values for product listing pages. The
 * facet helpers turn applied filters into a query parameter or into an array of response facets.
 * getSortOptions and the getFilters overloads build the rows of the filter screen from bootstrap
 * sort options or from CMS refinements. Two different AsdaFilter classes are used: the imported
 * one for facets and the shop one for filter-screen rows.
 */
package com.zalmelix.android.app.dynamic;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.authorization.BootstrapManager;
import com.zalmelix.android.products.ui.filters.model.AsdaFilter;
import com.zalmelix.android.restapi.service.data.ViewListResponse;
import com.zalmelix.android.restapi.service.data.bootstrap.Option;
import com.zalmelix.android.restapi.service.data.bootstrap.SortOptions;
import com.zalmelix.android.restapi.service.data.cms.AsdaFacetFilterOffers;
import com.zalmelix.android.restapi.service.data.cms.AsdaFacetFilters;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Refinement;

import java.util.ArrayList;
import java.util.List;

public class ProductPageUtils {
    private ProductPageUtils() {
    } // prevent instantiating this utility class

    /**
     * Wraps the refinement and overrides the filter's type with optionType; createFacetArray
     * treats type 4 as a sort option.
     */
    public static AsdaFilter createDynamicFilter(Refinement refinement, int optionType) {
        AsdaFilter filter = new AsdaFilter(refinement);
        filter.type = optionType;
        return filter;
    }

    /**
     * Maps the arguments onto refinement fields: name to label, value to contentPath, filterValue
     * to dimensionId and type to category. Other fields keep their defaults.
     */
    public static Refinement createCustomRefinement(String name, String value, String filterValue, String type, boolean isSelected) {
        Refinement refinement = new Refinement();
        refinement.label = name;
        refinement.contentPath = value;
        refinement.dimensionId = filterValue;
        refinement.category = type;
        refinement.selected = isSelected;

        return refinement;
    }

    /**
     * Joins category:singleDimensionId pairs with :: and percent-encodes the result. For example,
     * brand/x1 and price/p2 give brand:x1::price:p2, encoded as brand%3Ax1%3A%3Aprice%3Ap2.
     * Returns null, not an empty string, for a null or empty array.
     */
    public static String createFacetParam(AsdaFilter[] filters) {
        StringBuilder facets = new StringBuilder();
        if (filters != null && filters.length > 0) {
            for (AsdaFilter filter : filters) {
                // The separator goes only between pairs, never before the first.
                if (facets.length() != 0) {
                    facets.append("::");
                }
                facets.append(filter.category).append(":").append(filter.singleDimensionId);
            }
        }
        AsdaFilter[] testArray = new AsdaFilter[1];
        testArray = new ArrayList<AsdaFilter>().toArray(testArray);
        if (facets.length() > 0) {
            return Uri.encode(facets.toString());
        } else {
            return null;
        }
    }

    @NonNull
    public static ViewListResponse.Facet[] createFacetArray(AsdaFilter[] appliedFilters) {
        List<ViewListResponse.Facet> facets = new ArrayList<>();

        if ((appliedFilters != null) && (appliedFilters.length > 0)) {
            for (AsdaFilter filter : appliedFilters) {
                ViewListResponse.Facet facet = new ViewListResponse.Facet();
                facet.displayName = filter.name;
                facet.facetName = filter.category;
                facet.isSortOption = filter.type == 4;
                facet.isSpecialOffer = filter.isSpecialOffer();
                if (filter.refinement != null) {
                    facet.itemCount = filter.refinement.count;
                }
                facets.add(facet);
            }
        }
        return facets.toArray(new ViewListResponse.Facet[facets.size()]);
    }

    /**
     * The bootstrap sort options under one "sort by" category row. Each option's id is its
     * refinement's dimension id, which the filter screen takes as the sort.
     */
    @NonNull
    public static ArrayList<com.zalmelix.android.app.shop.AsdaFilter> getSortOptions(String contentPath, String dimensionId) {
        ArrayList<com.zalmelix.android.app.shop.AsdaFilter> filters = new ArrayList<>();
        SortOptions sortOptions = BootstrapManager.INSTANCE.getSiteConfig().getSortOptions();
        if (sortOptions != null && sortOptions.getOptions() != null && !sortOptions.getOptions().isEmpty()) {
            // The localized sort label serves both as the header row and as the category of every
            // option, so all options group under it.
            String sortBy = AsdaApplication.getComponent().getApplication().getString(R.string.sorty_by);
            filters.add(new com.zalmelix.android.app.shop.AsdaFilter(sortBy));
            for (Option option : sortOptions.getOptions()) {
                // The option id is passed as the filter value and, through createCustomRefinement,
                // as the refinement's dimension id, together with the current content path. Every
                // refinement starts unselected.
                com.zalmelix.android.app.shop.AsdaFilter filter = new com.zalmelix.android.app.shop.AsdaFilter(sortBy, option.getDisplayName(), option.getId(), true);
                filter.refinement = createCustomRefinement(option.getDisplayName(), contentPath, option.getId(), sortBy, false);
                filters.add(filter);
            }
        }
        return filters;
    }

    @NonNull
    public static ArrayList<com.zalmelix.android.app.shop.AsdaFilter> getFilters(AsdaFacetFilters content) {
        // Both overloads share getRefinementFilters; only the declared parameter type differs.
        return getRefinementFilters(content);
    }

    @NonNull
    public static ArrayList<com.zalmelix.android.app.shop.AsdaFilter> getFilters(AsdaFacetFilterOffers content) {
        return getRefinementFilters(content);
    }

    /**
     * One filter per refinement of the content, each run of one category led by a category row.
     */
    @NonNull
    private static ArrayList<com.zalmelix.android.app.shop.AsdaFilter> getRefinementFilters(Content content) {
        ArrayList<com.zalmelix.android.app.shop.AsdaFilter> filters = new ArrayList<>();
        if (content.refinements != null) {
            String category = null;
            for (Refinement refinement : content.refinements) {
                if (refinement == null) {
                    continue;
                }
                com.zalmelix.android.app.shop.AsdaFilter filter = new com.zalmelix.android.app.shop.AsdaFilter(refinement);
                // A category row is added whenever the category differs from the last non-null
                // one, so interleaved categories repeat: categories A, B, A give rows A, item, B,
                // item, A, item. Refinements without a category get no row and leave the current
                // category unchanged.
                if (filter.category != null && !filter.category.equals(category)) {
                    category = filter.category;
                    filters.add(new com.zalmelix.android.app.shop.AsdaFilter(category));
                }
                filters.add(filter);
            }
        }
        return filters;
    }
}
