/*
 * Packages the fragment's add-item handling as a function of an ingredient and its row holder, and
 * each call passes both unchanged to handleAddItemClick.
 */
package com.zalmelix.android.recipes.view.fragments

import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class AddItemClickHandler(
    private val fragment: IngredientsTabFragment,
) : (RecipeViewResponse.IngredientMatch, IngredientViewHolder) -> Unit {
    override fun invoke(item: RecipeViewResponse.IngredientMatch, parentView: IngredientViewHolder) {
        fragment.handleAddItemClick(
            item = item,
            parentView = parentView,
        )
    }
}
