/*
 * Forwards any click on an out-of-stock ingredient row's promo element to the controller's promo
 * callback, with a promo id taken from the captured match.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class OutOfStockPromoClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController, private val handlePromoClick: Boolean
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View?,
        position: Int,
    ) {
        // The id comes from the cart product first and the matched SKU second, so null is passed
        // when neither has one. The clicked view's id is not checked, and an unset onPromoClicked
        // makes this a no-op.
        controller.onPromoClicked?.invoke(
            ingredientMatch.ingredientProductInCart?.promoId ?: ingredientMatch.matchedSku?.promoId
        )
    }

}
