/*
 * Jackson model of one recipe and its ingredients that accepts two JSON spellings for three
 * fields. The constructor binds the primary keys. The annotated setters let the alternate keys
 * write into the same mutable properties after construction.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class TrolleyRecipe(@JsonProperty("name") var name: String? = null,
                    @JsonProperty("strap_line") val description: String? = null,
                    @JsonProperty("recipe_id") val id: String? = null,
                    @JsonProperty("serving_size") val servings: String? = null,
                    @JsonProperty("s7_asset_id") var imageUrl: String? = null,
                    @JsonProperty("cost_of_recipe") val cost: String? = null,
                    @JsonProperty("cost_per_serving") val costPerServing: String? = null,
                    @JsonProperty("total_number_of_ingredients") var numberOfIngredients: String? = null,
                    @JsonProperty("ready_in") val readyIn: String? = null,
                    @JsonProperty("is_active") val isActive: Boolean? = null,
                    @JsonProperty("ingredients") val ingredients: Array<TrolleyRecipeIngredient>? = null) {
    @JsonProperty("ingredient_count")
    fun setIngredientCount(ingredientCount: String?) {
        numberOfIngredients = ingredientCount
    }

    @JsonProperty("title")
    fun setTitle(title: String?) {
        name = title
    }

    @JsonProperty("scene7_asset_id")
    fun setAssetId(assetId: String?) {
        imageUrl = assetId
    }
}
