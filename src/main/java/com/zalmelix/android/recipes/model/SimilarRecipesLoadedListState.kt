/*
 * Holds the loaded similar recipes; the list itself may be null, not just empty.
 */
package com.zalmelix.android.recipes.model

import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

data class SimilarRecipesLoadedListState(
        val recipes: List<RecipeViewResponse.Recipe>?
) : SimilarRecipesState()
