/*
 * Success case of the unavailable-recipe state, holding an optional recipe response.
 */
package com.zalmelix.android.recipes.viewmodel

import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse

data class UnavailableRecipeSuccessState(
    val response: RecipeResponse? = null
) : UnavailableRecipeState()
