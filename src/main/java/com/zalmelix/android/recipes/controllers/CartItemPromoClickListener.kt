/*
 * Forwards a click on a cart ingredient row's promo element to the controller's promo callback,
 * passing a promo id read from the match given at construction.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class CartItemPromoClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View?,
        position: Int,
    ) {
        // The cart product's promoId is preferred and the matched SKU's is the fallback, so null
        // is passed when both are absent. No view id is checked, and nothing runs if
        // onPromoClicked is unset.
        controller.onPromoClicked?.invoke(
            ingredientMatch.ingredientProductInCart?.promoId ?: ingredientMatch.matchedSku?.promoId
        )
    }

}
