/*
 * Forwards a swap click for an ingredient, with the isInPatchQntyCoaching flag, to the fragment's
 * handleSwapClick along with the state captured at construction.
 */
package com.zalmelix.android.recipes.view.fragments

import com.zalmelix.android.recipes.model.RecipeIngredientsLoadedListState
import com.zalmelix.android.recipes.model.RecipeIngredientsState
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class IngredientSwapClickHandler(
    private val fragment: IngredientsTabFragment,
    private val state: RecipeIngredientsState,
) : (RecipeViewResponse.IngredientMatch, Boolean) -> Unit {
    override fun invoke(item: RecipeViewResponse.IngredientMatch, isInPatchQntyCoaching: Boolean) {
        // The captured state is cast on each call and must be a RecipeIngredientsLoadedListState,
        // or a ClassCastException is thrown.
        fragment.handleSwapClick(
            state = state as RecipeIngredientsLoadedListState,
            item = item,
            isInPatchQntyCoaching = isInPatchQntyCoaching,
        )
    }
}
