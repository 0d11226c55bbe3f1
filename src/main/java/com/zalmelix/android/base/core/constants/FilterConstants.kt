/*
 * Holds filter and sort keys, the separators between their parts, ready-made sort values and two
 * display labels.
 */
package com.zalmelix.android.base.core.constants

object FilterConstants {
    const val FILTER_GROUPS = "FILTER_GROUPS"
    const val FILTER = "filter"
    const val SORT = "sort"
    const val SORT_BY = "sort_by"
    const val ASC = "asc"
    const val DESC = "desc"
    const val COLON = ":"
    const val HYPHEN = "-"
    const val NUTRITION = "nutrition"
    const val COMMA = ","

    /**
     * Field and direction joined by COLON, unlike PRICE_ASC below, which joins them with HYPHEN.
     */
    const val STORE_PRICE_ASC = "store_price:asc"
    const val STORE_PRICE_DESC = "store_price:desc"

    const val PRICE_ASC = "price-asc"
    const val PRICE_DESC = "price-desc"

    const val NUTRITION_FILTER_NAME = "nutritional_info"

    const val SORTBY = "Sort by"
    const val DIETARY_LIFESTYLE = "Dietary & Lifestyle"
}
