/*
 * Collects screen keys, database column names, suggestion limits and selection fragments for
 * search. RecentSearchDB builds its provider URIs, projections, sort orders and caps from these
 * values.
 */
package com.zalmelix.android.search.constants

object SearchConstants {
    const val SCREEN_NAME = "Shop Search"
    const val CATEGORY_ID = "CATEGORY_ID"
    const val DIMENSION_ID = "DIMENSION_ID"
    const val HIERARCHY_ID = "HIERARCHY_ID"
    const val TITLE = "TITLE"
    const val PATH_RECENT_PRODUCT_SEARCHES = "recent_product_searches"
    const val RELAXED_MIN_QUERY_LEN = 4

    const val COLUMN_NAME_SEARCH_QUERY = "search_query"
    const val COLUMN_NOTE = "note"
    const val COLUMN_TYPE = "type"
    const val COLUMN_MODIFIED_DATE = "search_modified_date"
    const val COLUMN_HIT_COUNT = "search_hit_count"
    const val LOWER_INCLUSIVE = ")=lower('"
    /**
     * Joined as LOWER + column + ")=lower(?)" to give lower(search_query)=lower(?), which matches
     * rows regardless of letter case.
     */
    const val LOWER = "lower("
    const val CONTENT = "content://"

    const val MAX_SUGGESTIONS = 10
    const val MAX_SUGGESTIONS_RECENT_SEARCH = 10
    const val MAX_SUGGESTIONS_RECENT_SEARCH_OLD = 20
    /**
     * updateSearchData keeps at most this many stored terms in the "Your searches" list.
     */
    const val MAX_SUGGESTIONS_YOUR_SEARCH = 5

    const val ARG_TAXONOMY = "ARG_TAXONOMY"
    const val TAXONOMY_TYPE = "TAXONOMY_TYPE"

    const val SEARCH_TAG = "Search"
}
