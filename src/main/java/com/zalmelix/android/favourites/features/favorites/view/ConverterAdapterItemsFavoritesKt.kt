@file:JvmName("ConverterAdapterItemsFavoritesKt")

package com.zalmelix.android.favourites.features.favorites.view

/**
* Count for the number of featured items
*/
const val FEATURED_ITEM_COUNT = 3
