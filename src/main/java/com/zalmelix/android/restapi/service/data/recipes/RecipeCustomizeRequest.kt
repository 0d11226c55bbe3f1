/*
 * Describes the request body for customizing a recipe. It holds a recipe and profile, a store, a
 * ship date, a serving size and per-ingredient cart lines. Each line can list
 * QtyUsedFromOtherRecipe entries that pair a recipe id with a quantity.
 */
package com.zalmelix.android.restapi.service.data.recipes

data class RecipeCustomizeRequest(
    val recipeId: String?,
    val profileId: String?,
    val cartRequestInfo: List<RecipeViewRequest.CartRequestInfo>?,
    val cartRecipeItemInfo: List<CartRecipeItemInfo>?,
    val storeNum: String?,
    val shipOnDate: String?,
    val servingSize: String?
){
    /**
     * Only quantity is a val; the other fields can be reassigned after construction.
     */
    data class CartRecipeItemInfo(
        var ingredientId: String?,
        var ingredientName: String?,
        var skuId: String?,
        val quantity: Double?,
        var qtyPartOfRecipe: Double?,
        var qtyRemainingFromRecipe: String?,
        var uom:String?,
        var itemWeight:String?,
        var qtyUsedFromOtherRecipe: List<QtyUsedFromOtherRecipe>?
    )
    /**
     * Unlike CartRecipeItemInfo, this holds qtyPartOfRecipe as a String, and both fields default
     * to null.
     */
    data class QtyUsedFromOtherRecipe(
        val recipeId:String? = null,
        val qtyPartOfRecipe:String? = null
    )

}
