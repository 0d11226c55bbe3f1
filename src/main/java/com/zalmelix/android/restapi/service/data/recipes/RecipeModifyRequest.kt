/*
 * Carries the JSON body of a recipe modification request, serialized with Jackson under the
 * snake_case names set on each getter. Every field is optional, so a caller fills only the ones
 * its action needs. The nested Ingredient type supplies the add and swap payloads.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * NON_NULL drops null properties from the output. Token has no default, so each caller must pass
 * it, even if only as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class RecipeModifyRequest(
    val token: String?,
    @get:JsonProperty("recipe_id")
    val recipeId: String? = null,
    @get:JsonProperty("action_type")
    val actionType: String? = null,
    @get:JsonProperty("add_ingredient")
    val addIngredient: Ingredient? = null,
    @get:JsonProperty("sku_id")
    val skuId: ArrayList<String>? = null,
    @get:JsonProperty("quantity")
    val quantity: String? = null,
    @get:JsonProperty("swap_to_ingredient")
    val swapToIngredient: Ingredient? = null,
    @get:JsonProperty("serving_size")
    val servingSize: String? = null
) {

    /**
     * qtyFromCart defaults to "0", so it is written as "qty_from_cart":"0" unless a caller passes
     * null. All other fields are omitted when left unset.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Ingredient(

        @get:JsonProperty("ingredient_id")
        val ingredientId: String? = null,

        @get:JsonProperty("ingredient_name")
        val ingredientName: String? = null,

        @get:JsonProperty("sku_id")
        val skuId: String? = null,

        @get:JsonProperty("quantity")
        val quantity: String? = null,


        @get:JsonProperty("qty_per_serving")
        val qtyPerServing: Double? = null,

        @get:JsonProperty("qty_from_cart")
        val qtyFromCart: String? = "0",

        @get:JsonProperty("qty_from_recipe")
        val qty_from_recipe: List<String>? = null,

        @get:JsonProperty("is_qty_overridden")
        val isQtyOverridden: Boolean? = null


    )
}
