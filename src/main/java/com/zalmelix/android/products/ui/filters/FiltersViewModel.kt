/*
 * Keeps the filter groups from the product manager and tracks which attributes are selected by
 * setting their isSelected flags in place. Views read and change selection through the position
 * helpers. getSelectedGroups then builds a reduced copy of the groups for the caller or for
 * trackFilterAnalytics.
 */
package com.zalmelix.android.products.ui.filters

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import com.zalmelix.android.base.interfaces.IProductManager
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.filters.repository.FilterTrackerRepository
import com.zalmelix.android.restapi.app.product.model.FilterAttribute
import com.zalmelix.android.restapi.app.product.model.FilterGroup
import com.zalmelix.android.restapi.service.base.IAsdaService

@SuppressLint("CheckResult")
class FiltersViewModel : ViewModel() {

    var data: ArrayList<FilterGroup> = ArrayList()

    @VisibleForTesting
    fun loadFiltersData() {
        // Appends rather than replaces, so a second call duplicates every group; a null result
        // adds nothing.
        data.addAll(getProductManager().getFilterGroups().orEmpty())
    }

    fun invalidateSelection() {
        data.forEach { filterGroup ->
            filterGroup.attributes.forEach { filterAttribute ->
                filterAttribute.isSelected = false
            }
        }
    }

    /**
     * Returns the first selected index, or -1 when the list is empty or nothing is selected.
     */
    fun getSelectedItemPosition(items: List<FilterAttribute>): Int {
        items.forEachIndexed { index, item ->
            if (item.isSelected) return index
        }
        return -1
    }

    /**
     * Leaves exactly the attribute at position selected: position 2 in a list of four selects only
     * index 2, while -1 or any out-of-range position clears them all.
     */
    fun setSingleChoiceSelection(position: Int, items: List<FilterAttribute>) {
        items.forEachIndexed { index, item->
            item.isSelected = index == position
        }
    }

    /**
     * Groups with no selected attribute are left out; each new group holds the same attribute
     * objects as the originals, not copies.
     */
    fun getSelectedGroups(): ArrayList<FilterGroup> {
        val filters = ArrayList<FilterGroup>()
        data.forEach { group ->
            val selectedAttr = arrayListOf<FilterAttribute>()
            group.attributes.forEach {
                if (it.isSelected) {
                    selectedAttr.add(it)
                }
            }
            //if there's any attributes selected, then add them
            if (!selectedAttr.isNullOrEmpty()) {
                filters.add(FilterGroup(title = group.title, type = group.type, attributes = selectedAttr))
            }
        }

        return filters
    }

    fun trackFilterAnalytics(filterData: ArrayList<FilterGroup>?, sourceScreen: String? = null) {
        // Each call builds a new tracker repository; a null filterData is passed on unchanged.
        getFilterTrackerRepo().execute(FilterTrackerInfoModel(filterData, sourceScreen))
    }

     @VisibleForTesting
    fun getProductManager(): IProductManager = AsdaProductsConfig.productManager

    @VisibleForTesting
    fun getFilterTrackerRepo(): FilterTrackerRepository = FilterTrackerRepository()

    fun getAsdaService(): IAsdaService = AsdaProductsConfig.asdaService
}
