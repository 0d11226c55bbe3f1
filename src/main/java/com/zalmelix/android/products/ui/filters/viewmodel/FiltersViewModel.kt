/*
 * Holds a mutable list of filter groups taken from the product manager and tracks which attributes
 * are selected. loadFiltersData appends the groups and derives nutrition filters from the "Dietary
 * & Lifestyle" groups into the ShopFilters singleton. The selection methods change isSelected
 * flags in place on those same group objects. getSelectedGroups copies out only the selected
 * attributes, and that result can be passed to trackFilterAnalytics. isFilterCleared is a plain
 * flag that callers set and clear.
 */
package com.zalmelix.android.products.ui.filters.viewmodel

import androidx.lifecycle.ViewModel

import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.filters.FilterTrackerInfoModel
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.products.ui.filters.model.ShopFilters
import com.zalmelix.android.products.ui.filters.repository.FilterTrackerRepository
import com.zalmelix.android.restapi.app.product.model.FilterAttribute
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.service.base.IAsdaService

class FiltersViewModel : ViewModel() {
    val productManager: IProductManager
        get() = AsdaProductsConfig.productManager
    /**
     * All selection methods read and change this list. It starts empty, and loadFiltersData
     * appends to it without clearing, so a second load duplicates every group.
     */
    var data: ArrayList<FilterGroup> = ArrayList()

    var isFilterCleared : Boolean = false


    /**
     * Load the filter groups from the product manager and build the nutrition filters
     */
    fun loadFiltersData() {
        // orEmpty turns a null result into no groups, and the nutrition filters are then rebuilt
        // as an empty list.
        data.addAll(productManager.getFilterGroups().orEmpty())

        setNutritionFilters()
    }

    /**
     * Reset every group to ascending sort order and clear all selections
     */
    fun invalidateSelection() {
        data.forEach { filterGroup ->
            filterGroup.sortOrderAscending = true
            filterGroup.attributes.forEach { attribute ->
                attribute.isSelected = false
            }
        }
    }

    /**
     * Get the selection position
     */
    fun getSelectedItemPosition(items: List<FilterAttribute>): Int {
        // Returns the first selected index: flags [false, true, true] give 1. Returns -1 when
        // nothing is selected or the list is empty.
        items.forEachIndexed { index, attribute ->
            if (attribute.isSelected) return index
        }
        return -1
    }

    /**
     * Update the items list according the selection
     */
    fun setSingleChoiceSelection(position: Int, items: List<FilterAttribute>) {
        // Exactly the item at position is selected and every other item is cleared. A position of
        // -1 or one out of range clears them all.
        items.forEachIndexed { index, attribute ->
            val isSelected = position == index
            attribute.isSelected = isSelected
        }
    }

    /**
     * Get the selected group
     */
    fun getSelectedGroups(): ArrayList<FilterGroup> {
        val selectedGroups = ArrayList<FilterGroup>()
        data.forEach { filterGroup ->
            val selectedAttributes = ArrayList<FilterAttribute>()
            filterGroup.attributes.forEach loop@{
                if (it.isSelected) {
                    selectedAttributes.add(it)
                }
            }
            // Groups with no selected attributes are left out, so an empty result means nothing is
            // selected. Each copy keeps the original title, sort order, description and type.
            if (selectedAttributes.isNotEmpty()) {
                selectedGroups.add(
                    FilterGroup(
                        filterGroup.title,
                        sortOrderAscending = filterGroup.sortOrderAscending,
                        description = filterGroup.description, type = filterGroup.type,
                        attributes = selectedAttributes
                    )
                )
            }
        }
        return selectedGroups
    }

    fun setNutritionFilters() {
        val nutritionFilters = ArrayList<AsdaFilter>()
        data
            .filter {
                // Only groups whose description matches this exact text add nutrition filters.
                it.description == "Dietary & Lifestyle"
            }
            .forEach {
                it.attributes.forEach { attr ->
                    val filter = AsdaFilter()
                    filter.name = attr.value
                    filter.singleDimensionId = attr.id
                    filter.type = 3
                    nutritionFilters.add(filter)

                    // The map is keyed by attribute value, so a repeated value overwrites the
                    // earlier entry.
                    ShopFilters.instance.nutritionMap.put(attr.value, Pair("", attr.value))
                }
            }

        // Replaces the singleton's list on each call rather than adding to it.
        ShopFilters.instance.nutritionFilters = nutritionFilters
    }

    fun trackFilterAnalytics(filterData: ArrayList<FilterGroup>?, sourceScreen: String? = null) {
        filterTrackerRepo.execute(
            FilterTrackerInfoModel(
                filterData = filterData,
                sourceScreen = sourceScreen
            )
        )
    }

    public val asdaService: IAsdaService?
        public get() = AsdaProductsConfig.asdaService

    public val filterTrackerRepo: FilterTrackerRepository
        /**
         * A new repository is created on every access, so each tracking call uses a fresh
         * instance.
         */
        public get() = FilterTrackerRepository()


    /**
     * It select first item in first group
     */
    fun setDefaultSelection() {
        // Does nothing when data or the first group's attributes are empty. Selections already set
        // elsewhere are not cleared.
        data.firstOrNull()?.attributes?.firstOrNull()?.isSelected = true
    }

    fun removeFilterClearFlag(){
        isFilterCleared=false
    }
    fun setFilterClearFlag(){
        isFilterCleared=true
    }

}
