package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * "stability" is dropped explicitly and any other unknown key is ignored, so new server fields
 * never fail deserialization.
 */
@JsonIgnoreProperties(
    value = ["stability"],
    ignoreUnknown = true
)
/**
 * The wrapper repeats the same ignore rules as Recipe, because Jackson applies them per class and
 * does not inherit them from an outer one.
 */
class RecipeViewResponse : RecipeResponse(), Parcelable{

    /**
     * Parcelable data holder for one recipe with its ingredients, steps, nutrition and
     * related details.
     */
    @JsonIgnoreProperties(
        value = ["stability"],
        ignoreUnknown = true
    )
    /**
     * Parcelize writes only the constructor properties, so any value set after construction must
     * go through s7AssetId or imageUrl to survive parcelling.
     */
    @Parcelize
    data class Recipe(

        @JsonAlias("recipeId")
        @JsonProperty("recipe_id")
        val recipeId: String? = null,

        @JsonProperty("title")
        val title: String? = null,

        @JsonAlias("strapLine")
        @JsonProperty("strap_line")
        val subtitle: String? = null,

        @JsonProperty("source")
        val source: String? = null,

        @JsonProperty("is_active")
        val isActive: Boolean? = null,

        @JsonProperty("display_in_fav")
        val displayInFav: Boolean? = null,

        @JsonProperty("total_cost")
        val totalCost: String? = null,

        @JsonAlias("costPerServing")
        @JsonProperty("cost_per_serving")
        val costPerServing: String? = null,

        @JsonProperty("cooking_time")
        val cookingTime: Int? = null,

        @JsonAlias("readyIn")
        @JsonProperty("ready_in")
        val readyIn: Int? = null,

        @JsonProperty("prep_time")
        val prepTime: Int? = null,

        @JsonProperty("rating")
        val rating: Rating? = null,

        @JsonAlias("s7AssetId")
        @JsonProperty("s7_asset_id")
        var s7AssetId: String? = null,

        @JsonAlias("servingSize")
        @JsonProperty("serving_size")
        val servingSize: Int? = null,

        @JsonProperty("steps")
        val steps: List<String>? = null,

        @JsonProperty("ingredients")
        val ingredients: List<String>? = null,

        @JsonProperty("nutritional_information")
        val nutritionalInformation: NutritionalInformation? = null,

        @JsonProperty("nutritional_details")
        val nutritionalDetails: NutritionalDetails? = null,

        @JsonProperty("energy_details")
        val energyDetails: EnergyDetails? = null,

        @JsonProperty("ingredient_match")
        val ingredientMatch: List<IngredientMatch>? = null,

        @JsonProperty("total_cost_with_cart_items")
        val totalCostWithCartItems: String? = null,

        @JsonProperty("cart_used_in_recipe")
        val cartUsedInRecipe: Boolean? = null,

        @JsonProperty("paired_products")
        val pairedProducts: List<String>? = null,

        @JsonAlias("ingredientCount")
        @JsonProperty("ingredient_count")
        val ingredientCount: String? = null,

        @JsonProperty("related_recipes")
        val relatedRecipes: List<String>? = null,

        @JsonProperty("show_shop_all_ingredients")
        val shopAllIngredients: Boolean? = null,

        @JsonProperty("image_url")
        var imageUrl: String? = null
    ) : Parcelable {

        // Also accepts the asset id under the "scene7_asset_id" key.
        @JsonProperty("scene7_asset_id")
        fun setAssetId(assetId: String?) {
            // Jackson calls this setter for "scene7_asset_id", so it overwrites any value bound
            // from "s7_asset_id" or "s7AssetId"; whichever key appears later in the JSON wins.
            // This is why s7AssetId is a var.
            s7AssetId = assetId
        }
    }

}
