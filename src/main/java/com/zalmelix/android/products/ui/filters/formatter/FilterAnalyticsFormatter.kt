/*
 * Turns a list of AsdaFilter into an array of FilterAnalytics. It keeps input order and makes one
 * entry per filter that has both a non-empty category and a non-empty name.
 */
package com.zalmelix.android.products.ui.filters.formatter

import com.zalmelix.android.analytics.info.FilterAnalytics
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.products.ui.filters.model.AsdaFilter

/**
 * This class converts list of AsdaFilters to array of FilterAnalytics
 */
class FilterAnalyticsFormatter : IFormatter<ArrayList<AsdaFilter>, Array<FilterAnalytics>> {

    override fun format(input: ArrayList<AsdaFilter>): Array<FilterAnalytics> {
        val nonNullFilters = ArrayList<FilterAnalytics>()
        for (filter in input) {
            // The safe calls tolerate null elements that a Java caller may put in the list, and
            // those elements are skipped.
            val category = filter?.category
            val name = filter?.name
            // For example, category "Brand" with name "" is dropped, and an empty input gives an
            // empty array.
            if (!category.isNullOrEmpty() && !name.isNullOrEmpty()) {
                nonNullFilters.add(FilterAnalytics(category, name))
            }
        }
        return nonNullFilters.toTypedArray()
    }
}
