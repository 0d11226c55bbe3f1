/*
 * Holds shop filter state in one shared instance, reached through the companion's `instance`.
 * Lists of available nutrition, custom nutrition, sort and favourites filters sit beside the
 * user's selected filters and selected nutrition filters. The add methods skip any filter already
 * in the list, so each list keeps insertion order without duplicates. `clearAllFilters` and
 * `clearNutritionFilters` empty separate sets of lists, so clearing selections leaves the
 * available lists intact and the reverse. `getSelectedNutritionIds` turns the selected nutrition
 * filters into one comma-separated id string.
 */
package com.zalmelix.android.app.shop

import com.zalmelix.android.restapi.service.data.CustomNutritionFilterResponse
import com.zalmelix.android.restapi.service.data.cms.Refinement

class ShopFilters {
    var customNutritionFilter: CustomNutritionFilterResponse.Filter? = null
    var selectedCustomNutritionFilter: CustomNutritionFilterResponse.Filter? = null
    var nutritionMap: MutableMap<String, Pair<String, String>> = mutableMapOf()
    var sortFilter: MutableList<AsdaFilter> = ArrayList()
    var selectedFilters: ArrayList<AsdaFilter> = ArrayList()
    var nutritionFilters: MutableList<AsdaFilter> = ArrayList()
    var selectedNutritionFilters: ArrayList<AsdaFilter> = ArrayList()
    var customNutritionFilters: MutableList<CustomNutritionFilterResponse.Filter> = ArrayList()
    var favoritesAvailableFilters: MutableList<AsdaFilter> = ArrayList()
    var favoritesUnavailableFilters: MutableList<AsdaFilter> = ArrayList()

    companion object {
        private var mShopFiltersInstance: ShopFilters? = null
        // Created on first read and then returned for every later read, so all callers share the
        // same lists.
        val instance: ShopFilters
            get() {
                if (mShopFiltersInstance == null) {
                    mShopFiltersInstance = ShopFilters()
                }
                return mShopFiltersInstance!!
            }
    }

    /**
     * Empties only the two selection lists; the available, custom, sort and favourites lists are
     * kept.
     */
    fun clearAllFilters() {
        selectedNutritionFilters.clear()
        selectedFilters.clear()
    }

    /**
     * Empties the available nutrition, custom nutrition and sort lists, but leaves both selection
     * lists and the favourites lists untouched.
     */
    fun clearNutritionFilters() {
        nutritionFilters.clear()
        customNutritionFilters.clear()
        sortFilter.clear()
    }

    fun addSelectedNutritionFilter(filter: AsdaFilter) {
        // `contains` compares by `AsdaFilter` equality, so adding an equal filter a second time
        // changes nothing.
        if (!selectedNutritionFilters.contains(filter)) {
            selectedNutritionFilters.add(filter)
        }
    }

    fun addFavoritesAvailableFilters(filter: AsdaFilter) {
        if (!favoritesAvailableFilters.contains(filter)) {
            favoritesAvailableFilters.add(filter)
        }
    }

    fun addFavoritesUnavailableFilters(filter: AsdaFilter) {
        if (!favoritesUnavailableFilters.contains(filter)) {
            favoritesUnavailableFilters.add(filter)
        }
    }

    fun addAllNutritionFilters(filters: ArrayList<AsdaFilter>) {
        // Each item is checked against the list as it grows, so duplicates inside `filters` itself
        // are also added only once.
        filters.forEach {
            if (!nutritionFilters.contains(it)) {
                nutritionFilters.add(it)
            }
        }
    }

    /**
     * Joins ids with commas, taking singleDimensionId first and falling back to
     * refinement.dimensionId. A filter with neither is skipped, and any trailing comma left by a
     * skipped last item is dropped. Returns "" on an
     * empty list, never null.
     */
    fun getSelectedNutritionIds(): String? {
        val builder = StringBuilder()
        val iterator = selectedNutritionFilters
        iterator.forEach {
            if (it.singleDimensionId != null) {
                val position = iterator.indexOf(it)
                builder.append(it.singleDimensionId)
                // A comma follows an item only when it is not the last in the list, judged by the
                // first index of an equal element.
                if (position >= 0 && position < iterator.size - 1) {
                    builder.append(",")
                }
            } else if (it.refinement != null
                && it.refinement?.dimensionId != null
            ) {
                val position = iterator.indexOf(it)
                builder.append(it.refinement?.dimensionId)
                if (position >= 0 && position < iterator.size - 1) {
                    builder.append(",")
                }
            }
        }
        // Example: items with ids "1" and "2" followed by a last item with neither build "1,2,",
        // which trims to "1,2".
        return builder.toString().removeSuffix(",")
    }
}
