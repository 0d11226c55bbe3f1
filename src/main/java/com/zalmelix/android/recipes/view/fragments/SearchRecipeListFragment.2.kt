package com.zalmelix.android.recipes.view.fragments

private const val TAG = "SearchRecipeListFragment"

/**
 * These keys name the Bundle extras passed to the search recipe list, so sender and reader must
 * use the same strings.
 */
const val EXTRA_IS_SEARCH = "extra_is_search"
const val EXTRA_SEARCH_TERM = "extra_search_term"
const val EXTRA_FILTER_RESULT_FACETS = "extra_filter_result_facets"
const val EXTRA_FILTER_RECIPE_SORT_ORDER = "extra_filter_recipe_sort_order"
const val EXTRA_FILTER_RESULT_SORT_BY = "extra_filter_result_sort_by"
const val EXTRA_FILTER_RESULT_SORT_INDEX = "extra_filter_result_sort_index"
