/*
 * Exposes the fragment's handleItemClick as a function value that takes one ingredient and
 * forwards it unchanged.
 */
package com.zalmelix.android.recipes.view.fragments

import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class ItemClickHandler(
    private val fragment: IngredientsTabFragment,
) : (RecipeViewResponse.IngredientMatch) -> Unit {
    override fun invoke(item: RecipeViewResponse.IngredientMatch) {
        fragment.handleItemClick(
            item = item,
        )
    }
}
