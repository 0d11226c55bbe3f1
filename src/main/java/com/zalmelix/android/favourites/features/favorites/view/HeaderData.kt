package com.zalmelix.android.favourites.features.favorites.view

/**
 * Data class that contains [header]
 *
 * instance of this class should be used as data for adapter view items
 */
data class HeaderData(
    val header: String
)
