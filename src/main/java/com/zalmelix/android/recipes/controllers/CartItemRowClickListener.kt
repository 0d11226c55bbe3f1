/*
 * Sends a tap on a cart ingredient's whole row layout to the controller's item callback, passing
 * the match captured when the listener was built.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class CartItemRowClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View,
        position: Int,
    ) {
        // Clicks are filtered by view id, so a tap on any child view other than
        // ingredient_row_item_layout is ignored. If onItemClicked is null the safe call skips the
        // callback without error.
        when (clickedView.id) {
            R.id.ingredient_row_item_layout -> {
                // We want to call click back for item row click event
                controller.onItemClicked?.invoke(ingredientMatch)
            }
        }
    }

}
