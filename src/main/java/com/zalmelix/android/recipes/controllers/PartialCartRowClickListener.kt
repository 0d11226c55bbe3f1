/*
 * Sends a tap on a partially carted ingredient's row layout to the controller's item callback,
 * passing the cartItem match given at construction.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class PartialCartRowClickListener<T : EpoxyModel<*>, V>(
    private val cartItem: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View,
        position: Int,
    ) {
        // Only the ingredient_row_item_layout id is acted on, and clicks from other child views
        // are ignored. The safe call means an unset onItemClicked drops the tap without throwing.
        when (clickedView.id) {
            R.id.ingredient_row_item_layout -> {
                // We want to call click back for item row click event
                controller.onItemClicked?.invoke(cartItem)
            }
        }
    }

}
