/*
 * Top-level Jackson envelope carrying status fields, optional errors and optional lists; every
 * property is nullable, so callers must null-check each one.
 */
package com.zalmelix.android.favourites.features.shoppinglists.datasource.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ShoppingListResponse(
    @JsonProperty("errors") val errors: List<Error>?,
    @JsonProperty("shoppingList") val shoppingList: List<Shopping>?,
    @JsonProperty("statusCode") val statusCode: String?,
    @JsonProperty("statusMessage") val statusMessage: String?,
    @JsonProperty("totalResult") val totalResult: String?
)
