/*
 * Builds a favorites request body where a lone id becomes a one-item recipe_ids list: "r1" gives
 * ["r1"], null gives null, and is_purchased defaults to false.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class AddToFavoritesRecipeRequest( id: String?, @get:JsonProperty("recipe_ids") val ids: ArrayList<String>? = id?.let {
    arrayListOf(
        it
    )
}, @get:JsonProperty("is_purchased") val isPurchased: Boolean = false )
