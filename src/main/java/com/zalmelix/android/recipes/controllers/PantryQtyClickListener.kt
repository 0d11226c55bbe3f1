/*
 * Sends taps on a pantry ingredient row's quantity view to the controller's add-item callback,
 * along with the captured match and the row's view holder.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class PantryQtyClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View,
        position: Int,
    ) {
        // Unlike the cart quantity listener, this calls onAddItemClicked, not onQtyChangeClicked.
        // Only the ingredient_qty id acts, and parentView must be non-null since !! throws on
        // null.
        when (clickedView.id) {
            R.id.ingredient_qty -> {
                // We want to call click back for add item click event
                controller.onAddItemClicked?.invoke(ingredientMatch, parentView!!)
            }
        }
    }

}
