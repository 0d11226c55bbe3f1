/*
 * Jackson model for one named list with its items and totals; every property is declared non-null,
 * unlike the sibling models.
 */
package com.zalmelix.android.favourites.features.shoppinglists.datasource.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Shopping(
    @JsonProperty("items") val items: List<Item>,
    @JsonProperty("name") val name: String,
    @JsonProperty("totalItems") val totalItems: String,
    @JsonProperty("totalItemPrice") val totalItemPrice: String,
    @JsonProperty("totalSpecialOfferCount") val totalSpecialOfferCount: String
)
