package com.zalmelix.android.app.dynamic;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.zalmelix.android.products.ui.filters.model.AsdaFilter;
import com.zalmelix.android.restapi.service.data.ViewListResponse;
import com.zalmelix.android.restapi.service.data.cms.Refinement;

import java.util.ArrayList;
import java.util.List;

public class ProductPageUtils {
    private ProductPageUtils() {
    } // prevent instantiating this utility class

    public static AsdaFilter createDynamicFilter(Refinement refinement, int optionType) {
        AsdaFilter filter = new AsdaFilter(refinement);
        filter.type = optionType;
        return filter;
    }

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
     * Joins filters as "category:dimensionId" pairs separated by "::", then URI-encodes the
     * result; two filters give "a:1::b:2" before encoding.
     */
    public static String createFacetParam(AsdaFilter[] filters) {
        StringBuilder facets = new StringBuilder();
        if (filters != null && filters.length > 0) {
            for (AsdaFilter filter : filters) {
                if (facets.length() != 0) {
                    facets.append("::");
                }
                facets.append(filter.category).append(":").append(filter.singleDimensionId);
            }
        }
        // This array is not used by the returned value.
        AsdaFilter[] testArray = new AsdaFilter[1];
        testArray = new ArrayList<AsdaFilter>().toArray(testArray);
        // Returns null, not an empty string, when there are no filters or the array is null.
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
                // Type 4 is treated as a sort option.
                facet.isSortOption = filter.type == 4;
                facet.isSpecialOffer = filter.isSpecialOffer();
                // The item count stays at its default when the filter has no refinement.
                if (filter.refinement != null) {
                    facet.itemCount = filter.refinement.count;
                }
                facets.add(facet);
            }
        }
        return facets.toArray(new ViewListResponse.Facet[facets.size()]);
    }
}
