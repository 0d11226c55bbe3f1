/*
 * Forwards a tap on an ingredient row to the controller's onItemClicked callback, passing the
 * ingredient match given at construction.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class IngredientRowClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch,
    private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(model: IngredientItem_, holder: IngredientViewHolder, view: View, id: Int) {
        // Only a click from the row layout reaches the callback. Clicks from any other view id do
        // nothing, and so does any click when onItemClicked is null.
        when (view.id) {
            R.id.ingredient_row_item_layout -> {
                controller.onItemClicked?.invoke(ingredientMatch)
            }
        }
    }
}
