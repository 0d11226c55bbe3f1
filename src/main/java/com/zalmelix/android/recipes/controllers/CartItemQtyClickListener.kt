/*
 * Sends taps on a cart ingredient row's quantity view to the controller's quantity-change
 * callback, along with the captured match and the row's view holder.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class CartItemQtyClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View,
        position: Int,
    ) {
        // Only a click whose view id is ingredient_qty acts; other ids are ignored. parentView
        // must be non-null here because the !! throws otherwise, and nothing happens if
        // onQtyChangeClicked is unset.
        when (clickedView.id) {
            R.id.ingredient_qty -> {
                // We want to call click back when tapped on qty view
                controller.onQtyChangeClicked?.invoke(ingredientMatch, parentView!!)
            }
        }
    }

}
