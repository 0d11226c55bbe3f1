/*
 * Jackson fills this data class from a shopping-list reply. Every field is nullable, so a reply
 * missing any key still parses, with that field left null.
 */
package com.zalmelix.android.favourites.features.shoppinglists.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped, and the stability key is always dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ShoppingListResponse (
    @JsonProperty("errors")
    val errors: List<Error>?,
    @JsonProperty("shoppingList")
    val shoppingList: List<Shopping>?,
    @JsonProperty("statusCode")
    val statusCode: String?,
    @JsonProperty("statusMessage")
    val statusMessage: String?,
    @JsonProperty("totalResult")
    val totalResult: String?
)
