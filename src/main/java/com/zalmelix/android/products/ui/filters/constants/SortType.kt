package com.zalmelix.android.products.ui.filters.constants

/**
 * This class contains all the possible sort types
 */
object SortType {
    /**
     * These values map to sort titles in FilterSortTitleFormatter; unknown values fall back to
     * relevance there.
     */
    const val SORT_NONE = 0
    const val SORT_LOW_HIGH = 1
    const val SORT_HIGH_LOW = 2
    const val SORT_FAVORITES = 3
    const val SORT_DEPARTMENT = 4
}
