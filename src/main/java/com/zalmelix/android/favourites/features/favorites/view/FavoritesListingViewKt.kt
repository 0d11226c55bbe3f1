@file:JvmName("FavoritesListingViewKt")

package com.zalmelix.android.favourites.features.favorites.view

/**
 * Represents the value for down scroll
 */
const val DOWN = 1

/**
 * Tag string used for log output from the listing view.
 */
const val FAV_TAG: String = "$ Fav Listing view $"
