/*
 * Builds request objects for creating, editing and deleting custom nutrition filters and passes
 * them to a service that the subclass supplies. Each call returns the service's Observable
 * unchanged. Create and edit copy their arguments into a fresh request object through apply before
 * the call. The service property is abstract, so the subclass decides which service instance every
 * call reaches.
 */
package com.zalmelix.android.products.ui.filters.viewmodel

import androidx.lifecycle.ViewModel

import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.data.CustomNutritionFilter
import com.zalmelix.android.restapi.service.data.CustomNutritionFilterResponse
import com.zalmelix.android.restapi.service.data.EditCustomNutritionFilter

import io.reactivex.Observable

abstract class BaseCustomFiltersViewModel : ViewModel() {

    abstract val service: IAsdaService

    fun createCustomFilter(
        filterName: String,
        filterItems: Array<CustomNutritionFilter.FilterItem>
    ): Observable<CustomNutritionFilterResponse> {
        val filter = CustomNutritionFilter().apply {
            this.filterName = filterName
            this.filterItems = filterItems
        }
        return service.createCustomNutritionFilter(filter)
    }

    /**
     * The new name and the previous name are both sent, so the request can refer to the filter
     * under its existing name while carrying the new name and items.
     */
    fun editFilters(filterName: String, oldFilterName: String, filters: Array<CustomNutritionFilter.FilterItem>): Observable<CustomNutritionFilterResponse> {
        val editFilter = EditCustomNutritionFilter().apply {
            this.filterName = filterName
            this.oldFilterName = oldFilterName
            this.filterItems = filters
        }
        return service.editCustomNutritionFilter(editFilter)
    }

    /**
     * Unlike create and edit, deletion sends only the name string, with no request object.
     */
    fun deleteFilter(filterName: String): Observable<CustomNutritionFilterResponse> = service.deleteCustomNutritionFilter(filterName)

}
