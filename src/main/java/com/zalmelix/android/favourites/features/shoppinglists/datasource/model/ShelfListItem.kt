/*
 * Value record of five non-null strings, with counts and price kept as text.
 */
package com.zalmelix.android.favourites.features.shoppinglists.datasource.model

data class ShelfListItem(
    val name: String,
    val itemCount: String,
    val offerCount: String,
    val price: String,
    val imageUrl: String
)
