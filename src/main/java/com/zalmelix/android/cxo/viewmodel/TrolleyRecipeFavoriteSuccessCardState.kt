/*
 * Card state variant that carries a RecipeResponse, which is null when none is passed.
 */
package com.zalmelix.android.cxo.viewmodel

import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse

data class TrolleyRecipeFavoriteSuccessCardState(val response: RecipeResponse? = null):
        TrolleyRecipeCardState()
