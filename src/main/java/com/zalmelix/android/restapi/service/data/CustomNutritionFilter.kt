/*
 * A plain mutable holder for a named filter and its array of items, with no serialization
 * annotations or parcel code.
 */
package com.zalmelix.android.restapi.service.data

class CustomNutritionFilter {
    var filterItems: Array<FilterItem>? = null
    var filterName: String? = null

    class FilterItem {
        var dimensionId: String? = null
        var name: String? = null
        var desc: String? = null
    }
}
