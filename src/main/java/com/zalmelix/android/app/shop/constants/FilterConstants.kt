/*
 * Groups string constants in one object so that code reading them shares identical spellings. The
 * EXTRA_ names hold keys, the FILTER_MODE_ names hold mode labels and the SCREEN_NAME_ names hold
 * display titles.
 */
package com.zalmelix.android.app.shop.constants

object FilterConstants {
    /**
     * Differs from EXTRA_IS_SPECIAL_OFFERS only by a space instead of an underscore, so the two
     * values do not match each other.
     */
    const val SPECIAL_OFFERS = "special offers"
    const val EXTRA_CATEGORY_MERCHANDISING = "category_merch"
    const val EXTRA_SEARCH_QUERY = "query"
    const val EXTRA_FILTER_MODE = "filter_mode"
    const val EXTRA_SORT_INDEX = "sort_index"
    const val EXTRA_RESULT = "filter_result"
    const val EXTRA_ACTIVE_FACETS = "active_facets"
    const val EXTRA_IS_SPECIAL_OFFERS = "special_offers"
    const val EXTRA_SORT_MODE = "sort_mode"

    const val FILTER_MODE_FAVORITES_RECIPES = "MODE_FAVORITES_RECIPES"
    const val FILTER_MODE_SEARCH = "MODE_SEARCH"
    const val FILTER_MODE_SEARCH_RECIPES = "MODE_SEARCH_RECIPES"
    const val EXTRA_FILTER_RECIPE_SORT_ORDER = "extra_filter_recipe_sort_order"
    const val SCREEN_NAME_FAVOURITES = "Favourites"
    const val SCREEN_NAME_SEARCH = "Search Result"
}
