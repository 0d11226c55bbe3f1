/*
 * Stateless singleton meaning ingredients are loading; it holds no data or failure.
 */
package com.zalmelix.android.recipes.model

object RecipeIngredientsLoadingState : RecipeIngredientsState()
