/*
 * Converts filter models into request inputs. Refinements become AsdaFilter objects, and selected
 * filters become either an encoded facet query string or an array of Facet objects.
 */
package com.zalmelix.android.utils

import android.net.Uri
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.restapi.service.data.ViewListResponse.Facet
import com.zalmelix.android.restapi.service.data.cms.Refinement

object ProductPageUtils {
    fun createDynamicFilter(refinement: Refinement, type: Int): AsdaFilter {
        return AsdaFilter(refinement).apply {
            this.type = type
        }
    }

    @JvmStatic
    fun createCustomRefinement(label: String?, contentPath: String?, dimensionId: String?, categoryName: String?, isSelected: Boolean): Refinement {
        return Refinement().apply {
            this.label = label
            this.contentPath = contentPath
            this.dimensionId = dimensionId
            this.category = categoryName
            this.selected = isSelected
        }
    }

    /**
     * Facet will look something like Category:Fruit::CategoryL2:3
     */
    @JvmStatic
    fun createFacetParam(facets: Array<AsdaFilter>?): String? {
        val facetParam = StringBuilder()
        facets?.takeIf { facetIt -> facetIt.isNotEmpty() }.also {
            facets?.forEach {
                if (facetParam.isNotEmpty()) {
                    facetParam.append("::")
                }
                // Pairs are joined with "::" as category:singleDimensionId, so filters Fruit/3 and
                // Brand/7 give "Fruit:3::Brand:7" before encoding.
                facetParam.append(it.category).append(":").append(it.singleDimensionId)
            }
        }
        // A null or empty array leaves the builder empty and returns null rather than an empty
        // string; Uri.encode also escapes the colons.
        return if (facetParam.isNotEmpty()) Uri.encode(facetParam.toString()) else null
    }

    /**
     * Builds facets from the given filters.
     */
    @JvmStatic
    fun createFacetArray(filters: Array<AsdaFilter>?): Array<Facet> {
        val facetAttributes = ArrayList<Facet>()

        // Produces one Facet per filter in the same order, and an empty array for null input;
        // itemCount is copied only when the filter has a refinement.
        filters?.takeIf { filtersIt -> filtersIt.isNotEmpty() }.also {
            filters?.forEach {
                val facetAttribute = Facet()
                facetAttribute.displayName = it.name
                facetAttribute.facetName = it.category
                facetAttribute.isSortOption = it.type == 4
                facetAttribute.isSpecialOffer = it.isSpecialOffer
                it.refinement?.let { ref ->
                    facetAttribute.itemCount = ref.count
                }
                facetAttributes.add(facetAttribute)
            }
        }

        return facetAttributes.toTypedArray()
    }
}
