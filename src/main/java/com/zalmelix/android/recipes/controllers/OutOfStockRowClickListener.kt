/*
 * Sends a tap on an out-of-stock ingredient's row layout to the controller's item callback,
 * passing the match captured at construction.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class OutOfStockRowClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController, private val handlePromoClick: Boolean
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View,
        position: Int,
    ) {
        // Taps are matched on the ingredient_row_item_layout id only; clicks from any other view
        // reaching this listener do nothing. The callback is a nullable property, so an unset
        // onItemClicked silently drops the event instead of throwing.
        when (clickedView.id) {
            R.id.ingredient_row_item_layout -> {
                // We want to call click back for item row click event
                controller.onItemClicked?.invoke(ingredientMatch)
            }
        }
    }

}
