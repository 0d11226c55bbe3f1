/*
 * Sends a tap on a pantry ingredient's row layout to the controller's item callback, passing the
 * match captured when the listener was created.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class PantryRowClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View,
        position: Int,
    ) {
        // Only ingredient_row_item_layout is handled, so a click arriving from any other view id
        // is dropped. When onItemClicked is null the safe call does nothing, so no callback runs
        // and no error is raised.
        when (clickedView.id) {
            R.id.ingredient_row_item_layout -> {
                // We want to call click back for item row click event
                controller.onItemClicked?.invoke(ingredientMatch)
            }
        }
    }

}
