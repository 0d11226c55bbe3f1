/*
 * Jackson model of one recipe ingredient. It ties the ingredient to a commerce item and SKU,
 * records the quantity as a string, and notes how much is shared with or used by other recipes.
 */
package com.zalmelix.android.restapi.service.data.recipes

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Ignores unknown keys and "stability", and every field defaults to null when its key is missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class TrolleyRecipeIngredient(
        @JsonProperty("commerce_item_id") val itemId: String? = null,
        @JsonProperty("sku_id") val skuId: String? = null,
        @JsonProperty("qty") val quantity: String? = null,
        @JsonProperty("ingredient_name") val name: String? = null,
        @JsonProperty("ingredient_id") val ingredientId: String? = null,
        @JsonProperty("qty_available_to_share") val availableToShare: String? = null,
        @JsonProperty("shared_qty_parent_recipes") val sharedQuantity: Array<RelatedRecipe>? = null,
        @JsonProperty("qty_used_in_other_recipe") val usedQuantity: Array<RelatedRecipe>? = null,
        @JsonProperty("uom") var uom: String? = null,
        @JsonProperty("weight") var itemWeight: String? = null
)
