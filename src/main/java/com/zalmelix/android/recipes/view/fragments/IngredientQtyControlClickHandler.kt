/*
 * Turns a quantity-control click on an ingredient row into a call to the fragment's
 * handleQtyControlClick, adding the ingredients state captured when the handler was built.
 */
package com.zalmelix.android.recipes.view.fragments

import com.zalmelix.android.recipes.model.RecipeIngredientsLoadedListState
import com.zalmelix.android.recipes.model.RecipeIngredientsState
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class IngredientQtyControlClickHandler(
    private val fragment: IngredientsTabFragment,
    private val state: RecipeIngredientsState,
) : (RecipeViewResponse.IngredientMatch, IngredientViewHolder) -> Unit {
    override fun invoke(item: RecipeViewResponse.IngredientMatch, parentView: IngredientViewHolder) {
        // The state is cast on every click, so by then it must be a
        // RecipeIngredientsLoadedListState, or the call throws ClassCastException.
        fragment.handleQtyControlClick(
            state = state as RecipeIngredientsLoadedListState,
            item = item,
            parentView = parentView,
        )
    }
}
