/*
 * Sends a tap on an ingredient row's swap button to the controller's swap callback, passing the
 * captured match and a false flag.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class PrimarySwapClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View,
        position: Int,
    ) {
        // Any id other than ingredient_swap is ignored. The flag is false, matching the cart swap
        // listener rather than the out-of-stock one; the call is skipped when onSwapClicked is
        // null.
        when (clickedView.id) {
            R.id.ingredient_swap -> controller.onSwapClicked?.invoke(ingredientMatch, false)
        }
    }

}
