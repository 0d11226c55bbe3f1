/*
 * Bundles one recipe ingredient's matched item with its alternatives, name, index and flags; every
 * field is nullable.
 */
package com.zalmelix.android.recipes.model

import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

import java.util.ArrayList

/**
 * Equality compares alternatives by contents, and each Boolean flag may be null rather than false.
 */
data class SuggestionModel(
    val recipeId: String?,
    val alternatives: ArrayList<RecipeViewResponse.MatchedSku>?,
    val ingredient: RecipeViewResponse.MatchedSku?,
    val originalIndex: Int?,
    val ingredientName: String?,
    val isOutOfStock: Boolean?,
    val isDeliveryImpact: Boolean?
)
