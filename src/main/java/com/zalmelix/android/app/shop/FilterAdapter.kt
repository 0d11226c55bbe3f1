package com.zalmelix.android.app.shop

/**
 * Matches strings made only of letters and whitespace, with at least one character.
 */
const val PATTERN = "^[a-zA-Z\\s]+$"

const val SORT_RELEVANCE = "relevance+desc"

const val SORT_RELEVANCE_BASE = "relevance"

const val FILTER_KEY_SORT_BY = "Sort by"

const val RECIPE_FAVORITE_DESC_SORT_ORDER = "descending"
/**
 * Favourites recipe sorting uses the full words, while other recipe sorting uses the short forms
 * below.
 */
const val RECIPE_FAVORITE_ASC_SORT_ORDER = "ascending"

const val RECIPE_DESC_SORT_ORDER = "desc"
const val RECIPE_ASC_SORT_ORDER = "asc"
