/*
 * Describes the JSON body for adding a recipe and its ingredients to a cart. Jackson serializes
 * the outer object and its nested Ingredient list, taking snake_case keys from the getter
 * annotations, while token keeps its property name. Null properties are left out of each object,
 * so only the values a caller sets are sent.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Given only a token, the other fields stay null and are dropped, so the body holds just the token
 * key; a null token gives an empty object.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class RecipeCartAddRequest(
    val token: String?,

    @get:JsonProperty("recipe_id")
    val recipeId: String? = null,

    @get:JsonProperty("recipe_title")
    val recipeTitle: String? = null,

    @get:JsonProperty("serving_size")
    val servingSize: String? = null,

    @get:JsonProperty("recipe_source")
    val source: String? = null,

    @get:JsonProperty("ingredients")
    val ingredientsList: List<Ingredient>? = null

) {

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
        val qtyPerServing: String? = null,

        @get:JsonProperty("qty_from_cart")
        val qtyFromCart: String? = null,

        @get:JsonProperty("qty_from_recipe")
        val qtyFromRecipe: List<RecipeViewResponse.SharedQtyParentRecipe>? = null,

        @get:JsonProperty("is_qty_overridden")
        val isQtyOverridden: Boolean? = null
    )

    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class QtyFromRecipe(
        @get:JsonProperty("recipe_id")
        val recipeId: String? = null,

        @get:JsonProperty("qty_shared")
        val qtyShared: String? = null
    )


}
