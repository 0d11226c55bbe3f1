/*
 * Sends a tap on an out-of-stock ingredient row's swap button to the controller's swap callback,
 * passing the captured match with the flag set to true.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class OutOfStockSwapClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController, private val handlePromoClick: Boolean
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View,
        position: Int,
    ) {
        // Only a click whose id is ingredient_swap reaches the callback; any other id does
        // nothing.
        when (clickedView.id) {
            R.id.ingredient_swap -> {
                // true is passed here, whereas the cart and primary swap listeners pass false; the
                // call is skipped if onSwapClicked is null.
                controller.onSwapClicked?.invoke(ingredientMatch, true)
            }
        }
    }

}
