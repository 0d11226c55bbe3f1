/*
 * Holds shared favourites constants: a page size, human-readable label strings, and lowercase
 * identifier strings for sorting and filtering.
 */
package com.zalmelix.android.favourites.features.favorites.constants

object FavoritesConstants{
    const val PAGE_SIZE = 25
    const val FILTER_BY_DEPARTMENT = "Filter by Department"
    const val DEPARTMENT_FILTER = "department"
    const val SORT_BY = "Sort By"
    const val PURCHASED_DATE_KEY = "Purchased Date"
    const val A_Z_KEY = "A-Z"
    const val DEPARTMENT_KEY = "Department"
    const val FREQ_PURCHASED_KEY = "Frequently Purchased"
    const val PRICE_LOW_HIGH_KEY = "Price (Low - High)"
    const val PRICE_HIGH_LOW_KEY = "Price (High - Low)"

    /**
     * API_SORT, DEPT_SORT and DEPARTMENT_FILTER all equal "department", so a comparison against
     * any one of them also matches the other two.
     */
    const val API_SORT = "department"
    const val DATE_SORT = "datepurchased"
    const val TITLE_SORT = "productname"
    const val DEPT_SORT = "department"
    const val FREQUENCY_SORT = "purchasefrequency"
    const val PRICE_ASC_SORT = "price-low-high"
    const val PRICE_DESC_SORT = "price-high-low"
    /**
     * FilterGroupsToQueryFormatter uses this as the field name of the FilterQuery it builds.
     */
    const val DEPT_ID = "deptid"
}
