/*
 * Sends a tap on a cart ingredient row's swap button to the controller's swap callback, passing
 * the captured match and a false flag.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class CartItemSwapClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View,
        position: Int,
    ) {
        // Only the ingredient_swap id triggers the callback. The flag is false here, as in
        // PrimarySwapClickListener, while OutOfStockSwapClickListener passes true; nothing runs if
        // onSwapClicked is unset.
        when (clickedView.id) {
            R.id.ingredient_swap -> {
                // We want to call click back for swap button click event
                controller.onSwapClicked?.invoke(ingredientMatch, false)
            }
        }
    }

}
