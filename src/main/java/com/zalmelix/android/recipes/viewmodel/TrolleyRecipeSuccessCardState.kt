/*
 * Card state for a finished action, carrying the response, which may be null.
 */
package com.zalmelix.android.recipes.viewmodel

import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse

data class TrolleyRecipeSuccessCardState(val response: RecipeResponse? = null) : TrolleyRecipeCardState()
