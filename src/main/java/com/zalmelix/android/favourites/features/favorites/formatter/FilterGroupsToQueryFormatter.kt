/*
 * Turns a list of filter groups into an optional sort and an optional department filter, and
 * returns both together as a pair.
 */
package com.zalmelix.android.favourites.features.favorites.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.cmsprovider.model.FilterQuery
import com.zalmelix.android.cmsprovider.model.SortBy
import com.zalmelix.android.favourites.features.favorites.constants.FavoritesConstants
import com.zalmelix.android.restapi.app.product.model.FilterGroup

class FilterGroupsToQueryFormatter:IFormatter<ArrayList<FilterGroup>,Pair<SortBy?,FilterQuery?>> {
    // Takes the first "sort_by" and first "filter" group, using only their first attribute
    override fun format(groups: ArrayList<FilterGroup>): Pair<SortBy?,FilterQuery?> {
        // Titles must match exactly. With no "sort_by" group the sort is null, but a group with no
        // attributes still yields a SortBy whose field is null.
        val sort = groups.filter {  it.title == "sort_by"}.firstOrNull()?.let {
                    SortBy(field = it.attributes.firstOrNull()?.id)
        }

        // Example: a "filter" group whose first attribute has id "7" and value "Bakery" gives
        // FilterQuery(value "7", field "deptid", description "Bakery").
        val filter = groups.filter {  it.title == "filter"}.firstOrNull()?.let{ group ->
            FilterQuery(
                value = group.attributes.firstOrNull()?.id,
                field = FavoritesConstants.DEPT_ID,
                description = group.attributes.firstOrNull()?.value
            )
                                                                              }
        return sort to filter
    }

}
