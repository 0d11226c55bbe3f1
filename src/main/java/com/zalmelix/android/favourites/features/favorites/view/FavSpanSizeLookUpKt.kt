@file:JvmName("FavSpanSizeLookUpKt")

package com.zalmelix.android.favourites.features.favorites.view

/**
 * Default width used for each item in the grid
 */
internal const val DEFAULT_WIDTH = 1

/**
 * Width used for items like focused banner in the grid
 */
internal const val DOUBLE_WIDTH = 2
