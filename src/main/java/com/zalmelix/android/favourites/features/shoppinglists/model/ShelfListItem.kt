/*
 * Name, counts, price and image URL for one list, all held as strings.
 */
package com.zalmelix.android.favourites.features.shoppinglists.model

data class ShelfListItem(
    val name: String,
    val itemCount: String,
    val offerCount: String,
    val price: String,
    val imageUrl: String,
)
