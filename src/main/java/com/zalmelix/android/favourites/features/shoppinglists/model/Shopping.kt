/*
 * Shopping list with its items and summary totals. Counts and the price arrive as strings, and no
 * field here is nullable. Unknown JSON properties are ignored on reading.
 */
package com.zalmelix.android.favourites.features.shoppinglists.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Shopping(
    @JsonProperty("items")
    val items: List<Item>,
    @JsonProperty("name")
    val name: String,
    @JsonProperty("totalItems")
    val totalItems: String,
    @JsonProperty("totalItemPrice")
    val totalItemPrice: String,
    @JsonProperty("totalSpecialOfferCount")
    val totalSpecialOfferCount: String
)
