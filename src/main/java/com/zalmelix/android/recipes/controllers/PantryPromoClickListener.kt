/*
 * Forwards a click on a pantry ingredient row's promo element to the controller's promo callback,
 * with a promo id drawn from the captured match.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class PantryPromoClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View?,
        position: Int,
    ) {
        // The cart product's promoId takes precedence and the matched SKU's is the fallback, so
        // the callback may get null. Any clicked view triggers this, and an unset onPromoClicked
        // means nothing happens.
        controller.onPromoClicked?.invoke(
            ingredientMatch.ingredientProductInCart?.promoId ?: ingredientMatch.matchedSku?.promoId
        )
    }

}
