/*
 * Keeps product-filter state in one shared object: the available nutrition, sort and favourites
 * filters, the user's selected filters and the custom nutrition choices. The add methods append a
 * filter only when an equal one is not already present, so repeated calls never add copies.
 * getSelectedNutritionIds turns the selected nutrition filters into a comma-separated id string.
 * clearNutritionFilters and clearAllFilters reset different sets: the first clears available
 * lists, the second clears selections.
 */
package com.zalmelix.android.products.ui.filters.model

import com.zalmelix.android.restapi.service.data.CustomNutritionFilterResponse

/**
 * Holds the filter state shared across shop screens; instance returns one lazily created
 * instance, and selected lists are ArrayLists while the rest are MutableLists.
 */
class ShopFilters {

    var nutritionMap: MutableMap<String, Pair<String, String>> = mutableMapOf()
    /**
     * Cleared together with the nutrition lists by clearNutritionFilters.
     */
    var sortFilter: MutableList<AsdaFilter> = mutableListOf()
    var selectedFilters: ArrayList<AsdaFilter> = ArrayList()
    var nutritionFilters: MutableList<AsdaFilter> = mutableListOf()
    var selectedNutritionFilters: ArrayList<AsdaFilter> = ArrayList()
    var customNutritionFilters: MutableList<CustomNutritionFilterResponse.Filter> = mutableListOf()
    var customNutritionFilter: CustomNutritionFilterResponse.Filter? = null
    var selectedCustomNutritionFilter: CustomNutritionFilterResponse.Filter? = null
    var favoritesAvailableFilters: MutableList<AsdaFilter> = mutableListOf()
    var favoritesUnavailableFilters: MutableList<AsdaFilter> = mutableListOf()


    /**
     * Compares by equals, so selecting the same filter twice leaves one entry.
     */
    fun addSelectedNutritionFilter(filter: AsdaFilter) {
        if (!this.selectedNutritionFilters.contains(filter)) {
            this.selectedNutritionFilters.add(filter)
        }
    }

    fun addFavoritesAvailableFilters(filter: AsdaFilter) {
        if (!this.favoritesAvailableFilters.contains(filter)) {
            this.favoritesAvailableFilters.add(filter)
        }
    }

    fun addFavoritesUnavailableFilters(filter: AsdaFilter) {
        if (!this.favoritesUnavailableFilters.contains(filter)) {
            this.favoritesUnavailableFilters.add(filter)
        }
    }

    /**
     * Leaves the selections in place; clearAllFilters is the counterpart that clears them.
     */
    fun clearNutritionFilters() {
        this.nutritionFilters.clear()
        this.customNutritionFilters.clear()
        this.sortFilter.clear()
    }

    /**
     * Merges rather than replaces: entries already present keep their place, and repeats within
     * the argument are added only once.
     */
    fun addAllNutritionFilters(filters: ArrayList<AsdaFilter>) {
        for (currentFilter in filters) {
            if (!this.nutritionFilters.contains(currentFilter)) {
                this.nutritionFilters.add(currentFilter)
            }
        }
    }

    /**
     * Reads each selected filter in list order, preferring its singleDimensionId and otherwise its
     * refinement's dimensionId; a filter with neither adds nothing. For ids 12, none, 30 the
     * result is "12,30". For 12, 30, none the builder holds "12,30," until the final removeSuffix.
     * An empty selection gives an empty string.
     */
    fun getSelectedNutritionIds(): String {
        val array = this.selectedNutritionFilters
        val stringBuilder = StringBuilder()

        array.forEach {
            // filter is the let's Unit result when singleDimensionId is present and null
            // otherwise, and that null chooses the fallback below.
            val filter = it.singleDimensionId?.let { fil ->
                val numItems = this.selectedNutritionFilters.count()
                // indexOf returns the first equal entry, so a comma follows each item except the
                // one in last position.
                val index = this.selectedNutritionFilters.indexOf(it)
                stringBuilder.append(fil)
                // A filter with neither id still counts toward numItems, so if the last filter has
                // no id the trailing comma is removed before returning.
                if (index >= 0 && index < numItems - 1) {
                    stringBuilder.append(",")
                }
            }

            // Without a single dimension id, fall back to the refinement's dimension id
            if (filter == null) {
                it.refinement?.dimensionId?.let { refinement ->
                    val numItems = this.selectedNutritionFilters.count()
                    val index = array.indexOf(it)
                    stringBuilder.append(refinement)
                    if (index >= 0 && index < numItems - 1) {
                        stringBuilder.append(",")
                    }
                }
            }
        }

        return stringBuilder.toString().removeSuffix(",")
    }

    /**
     * The available and custom lists stay filled until clearNutritionFilters runs.
     */
    fun clearAllFilters() {
        this.selectedNutritionFilters.clear()
        this.selectedFilters.clear()
    }

    companion object {
        private var mShopFiltersInstance: ShopFilters? = null

        val instance: ShopFilters
            get() = if (mShopFiltersInstance != null) {
                mShopFiltersInstance!!
            } else {
                mShopFiltersInstance = ShopFilters()
                mShopFiltersInstance!!
            }
    }
}
