@file:JvmName("FavoritesFragmentNewKt")

package com.zalmelix.android.favourites.features.favorites.view

/**
 * Maximum page size
 */
const val MAX_PAGE_SIZE : Int = 60

/**
 * Clear filter constant
 */
const val CLEAR_FILTER : String ="clear_filter"

/**
 * variable indicating the first page
 */
const val FIRST : Int = 1

/**
 * TAG constant to be used for logging
 */
const val TAG: String = "Favourites"
