/*
 * Holds old and new filter names plus filter items, all initially null.
 */
package com.zalmelix.android.restapi.service.data

class EditCustomNutritionFilter {
    var oldFilterName: String? = null
    var filterName: String? = null
    var filterItems: Array<CustomNutritionFilter.FilterItem>? = null
}
