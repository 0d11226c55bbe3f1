/*
 * Request body for a recipe view, written by Jackson with null fields left out. Each
 * CartRequestInfo line carries a SKU, quantities, unit, weight and a nested ItemRecipeInfo list.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_NULL)
data class RecipeViewRequest(

	val recipeId: String?,

	val profileId: String?,

	val cartRequestInfo: List<CartRequestInfo>?,

	val storeNum: String?,

	val shipOnDate: String?,

	val mode: String?

) {
	/**
	 * qtyPartOfRecipe and qtyRemainingFromRecipe have non-null defaults, so they are always sent
	 * as "0.0" and 0.0 unless they are set.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	data class CartRequestInfo(

        var skuId: String?,

        val quantity: String?,

        var qtyPartOfRecipe: String = "0.0",

        var qtyRemainingFromRecipe: Double = 0.0,

        var uom: String?,

        var weight: String?,

        var itemRecipeInfo: List<ItemRecipeInfo>?
    )
}
