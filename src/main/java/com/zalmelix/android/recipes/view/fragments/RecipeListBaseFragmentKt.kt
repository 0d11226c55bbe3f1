package com.zalmelix.android.recipes.view.fragments

/**
 * Constant file for creating final variables
 */

const val GRID_COLUMNS = 2

/**
 * Sort key used when no other sort order is chosen.
 */
const val DEFAULT_SORT = "relevance"

const val RECIPE_FAVORITE_DEFAULT_SORT_ORDER = "ascending"
