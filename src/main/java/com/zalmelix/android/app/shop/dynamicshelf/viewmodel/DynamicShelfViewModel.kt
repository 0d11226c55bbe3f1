/*
 * Extends `SpecialOffersViewModel` to prepare a dynamic shelf's CMS content and its query
 * parameters. `updatePersonalizationContents` configures each `Personalization` in a content list
 * from a refinement, the last applied filter, nutrition filters and a sort value. As it runs, it
 * records the chosen dimension id and refinement in the view model's fields. `getDimensionIds`
 * builds a space-separated dimension string from filters, nutrition filters and two fallbacks,
 * formatting the fallbacks through `getDimensionParameter`. The remaining methods detect a
 * refinement row in a Litho `RecyclerBinder` and choose a title label.
 */
package com.zalmelix.android.app.shop.dynamicshelf.viewmodel

import androidx.annotation.VisibleForTesting
import com.zalmelix.android.app.dynamic.RefinementComponent
import com.zalmelix.android.app.dynamic.manager.CMSUtils
import com.zalmelix.android.app.shop.AsdaFilter
import com.zalmelix.android.app.shop.specialoffers.viewmodel.SpecialOffersViewModel
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.Personalization
import com.zalmelix.android.restapi.service.data.cms.Refinement
import com.facebook.litho.widget.RecyclerBinder

class DynamicShelfViewModel : SpecialOffersViewModel() {

    private val SEPARATOR_SPACE = " "

    private val TAXONOMY_ALL_OFFERS = "All Offers"

    var taxonomyType: String? = null

    /**
     * Written by `updatePersonalizationContents` for each `Personalization` it fully configures,
     * so the last one processed leaves its value here.
     */
    var dimensionId: String? = null

    var refinement: Refinement? = null

    /**
     * Returns true once any item in `contents` is a `Personalization`, even when a null refinement
     * or null properties stop it from being configured beyond page id and view flags.
     */
    fun updatePersonalizationContents(
        refinement: Refinement?,
        pageId: String?,
        sortBy: String?,
        filters: ArrayList<AsdaFilter>?,
        nutritionFilters: ArrayList<AsdaFilter>?,
        contents: List<Content>?,
        pageNum: Int
    ): Boolean {
        var isUpdated = false
        contents?.forEach { content ->
            if (content is Personalization) {
                isUpdated = true
                val personalization = content
                // The page id and the vertical, untitled, unpadded layout are set on every
                // `Personalization`, whatever the refinement.
                personalization.pageId = pageId
                personalization.viewInfo.isHorizontal = false
                personalization.viewInfo.isShowTitle = false
                personalization.viewInfo.isRemovePadding = true
                // Taxonomy, repository, page number, dimension and sort values are set only when
                // both the refinement and its properties are non-null.
                if (refinement != null) {
                    val properties = refinement.properties
                    if (properties != null) {
                        content.trackingCode = "Special Offers > All Offers"
                        personalization.taxonomyType = properties.categoryType
                        personalization.repositoryId = properties.categoryRepositoryId
                        personalization.pagination.pageNum = pageNum

                        // Default
                        dimensionId = getDimensionId(refinement)
                        this.refinement = refinement

                        // Only the last filter in the list can override the defaults. Its
                        // repository id and category type replace them one by one, and only when
                        // non-null.
                        if (filters != null && filters.size > 0) {
                            val filterRefinement = filters[filters.size - 1].refinement
                            // Custom
                            if (filterRefinement != null) {
                                dimensionId = getDimensionId(filterRefinement)
                                this.refinement = filterRefinement
                                val filterProperties = filterRefinement.properties
                                if (filterProperties != null) {
                                    filterProperties.categoryRepositoryId?.let {
                                        personalization.repositoryId = it
                                    }
                                    filterProperties.categoryType?.let {
                                        personalization.taxonomyType = it
                                    }
                                }
                            }
                        }
                        // A non-null nutrition list always overwrites `filterBy`; for example, ids
                        // "5" and "6" give "5,6", and an empty list gives "".
                        nutritionFilters?.let { filters ->
                            personalization.pagination
                                .filterBy = filters.map { it.singleDimensionId }.joinToString(",")
                        }
                        sortBy?.let {
                            // Removes every ":store_id" occurrence, so "price:store_id:asc"
                            // becomes "price:asc".
                            personalization.pagination.sortBy = it.replace(":store_id", "")
                        }
                    }
                }
            }
        }
        return isUpdated
    }

    fun getDimensionIds(
        defaultDimensionId: String?,
        refinement: Refinement?,
        excludeRefinement: Refinement?,
        filters: ArrayList<AsdaFilter>?,
        nutritionFilters: ArrayList<AsdaFilter>?
    ): String? {
        // Precedence: the filters, then the nutrition filters appended, then the refinement's
        // dimension, then `defaultDimensionId`. Each fallback is used only while the result so far
        // is null or empty.
        var dimensionIds: String? = null
        var removeFilter: AsdaFilter? = null
        var requirefilters: List<AsdaFilter>? = filters
        if (excludeRefinement != null) {
            removeFilter = AsdaFilter(excludeRefinement)
        }

        if (filters != null) {
            if (removeFilter != null) {
                // With no filters, the excluded refinement becomes the only filter. With exactly
                // one filter, the list is kept as is. With more, every filter whose
                // `singleDimensionId` equals the excluded one is removed; for example, ids "10"
                // and "20" with "20" excluded give "10".
                if (filters.size == 0) {
                    requirefilters = listOf(removeFilter)
                } else if (filters.size > 1) {
                    requirefilters = filters.filter { asdaFilter ->
                        asdaFilter.singleDimensionId != removeFilter.singleDimensionId
                    }
                }
            }

            if (requirefilters != null) {
                dimensionIds =
                    requirefilters.map { it.singleDimensionId }.joinToString(SEPARATOR_SPACE)
            }
        }

        if (nutritionFilters != null) {
            // Nutrition ids are joined after a space; for example, "10" plus nutrition ids "5" and
            // "6" gives "10 5 6".
            if (!dimensionIds.isNullOrEmpty()) dimensionIds =
                dimensionIds.plus(SEPARATOR_SPACE)
            val nutritionIds = nutritionFilters.map { it.singleDimensionId }
                .joinToString(SEPARATOR_SPACE)
            dimensionIds =
                if (!dimensionIds.isNullOrEmpty()) dimensionIds.plus(nutritionIds) else nutritionIds
        }

        if (dimensionIds.isNullOrEmpty() && refinement != null) {
            // Reached only when neither filter list produced text; the refinement's dimension id
            // is formatted with parameter "N".
            val dimensionParameter = getDimensionParameter(refinement.dimensionId, "N")
            dimensionIds =
                if (!dimensionIds.isNullOrEmpty()) dimensionIds.plus(dimensionParameter) else dimensionParameter
        }

        // Last fallback, also formatted with "N", used only if every earlier step left the result
        // null or empty.
        if (defaultDimensionId != null) {
            if (dimensionIds.isNullOrEmpty()) dimensionIds =
                getDimensionParameter(defaultDimensionId, "N")
        }

        return dimensionIds

    }

    fun isRefinementViewAdded(recyclerBinder: RecyclerBinder): Boolean {
        // Walks the items in order and stops at the first `RefinementComponent`; returns false for
        // an empty binder.
        for (i in 0 until recyclerBinder.itemCount) {
            val renderInfo = recyclerBinder.getRenderInfoAt(i)
            if (renderInfo.getComponent() is RefinementComponent) {
                return true
            }
        }
        return false
    }

    /**
     * A non-null refinement's label takes precedence over `isSpecialOffers`; with neither, the
     * result is an empty string.
     */
    fun getTaxonomyName(isSpecialOffers: Boolean, refinement: Refinement?): String {
        return when {
            refinement != null -> {
                "${refinement.label}"
            }

            isSpecialOffers -> {
                TAXONOMY_ALL_OFFERS
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Instance wrapper around the static `CMSUtils` call, which `getDimensionIds` uses for both of
     * its fallbacks.
     */
    @VisibleForTesting
    fun getDimensionParameter(dimensionId: String?, param: String?): String? {
        return CMSUtils.getDimensionParameter(dimensionId, param)
    }
}
