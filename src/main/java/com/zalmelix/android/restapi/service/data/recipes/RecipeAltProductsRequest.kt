/*
 * The body of a request for alternative products for a recipe, listing the ingredients to swap,
 * built to be serialized to JSON.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * Null properties are dropped from the JSON, so unset optional fields are never sent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class RecipeAltProductsRequest(
    val token: String?,
    val recipeId: String? = null,
    val profileId: String? = null,
    val storeNum: String? = null,
    val shipOnDate: String? = null,
    val servingSize: Int? = null,
    val productToSwap: ArrayList<Ingredient>? = null
) {
    /**
     * Each ingredient drops its own null properties too.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Ingredient(
        val ingredientId: String? = null,
        val ingredientName: String? = null,
        val skuId: String? = null,
        val quantity: String? = null,
        val qtyPartOfRecipe: Double? = null,
        val uom: String? = null,
        val weight: String? = null,
        val isQtyOverridden: Boolean? = null
    )
}
