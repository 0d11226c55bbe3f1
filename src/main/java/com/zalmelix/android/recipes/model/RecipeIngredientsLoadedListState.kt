package com.zalmelix.android.recipes.model

import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

/**
 * This class basically contains the complete list of the ingredients
 * that we need to process according to any particular state.
 */
data class RecipeIngredientsLoadedListState(
        val primeIngredients: List<RecipeViewResponse.IngredientMatch>?,
        val secondaryIngredients: List<RecipeViewResponse.IngredientMatch>?,
        val cartIngredients: List<RecipeViewResponse.IngredientMatch>?,
        val outOfStockItems: List<RecipeViewResponse.IngredientMatch>?,
        val partialCartIngredients: List<RecipeViewResponse.IngredientMatch>?,
        val unavailableItems: List<RecipeViewResponse.IngredientMatch>?
) : RecipeIngredientsState()
