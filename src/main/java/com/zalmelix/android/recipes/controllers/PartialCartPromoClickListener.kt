/*
 * Forwards any click on a partially carted ingredient row's promo element to the controller's
 * promo callback, passing a promo id from cartItem.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class PartialCartPromoClickListener<T : EpoxyModel<*>, V>(
    private val cartItem: RecipeViewResponse.IngredientMatch, private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    override fun onClick(
        model: IngredientItem_?,
        parentView: IngredientViewHolder?,
        clickedView: View?,
        position: Int,
    ) {
        // The cart product's promoId wins over the matched SKU's, and null goes through when both
        // are missing. The view id is not checked; nothing runs if onPromoClicked is unset.
        controller.onPromoClicked?.invoke(
            cartItem.ingredientProductInCart?.promoId ?: cartItem.matchedSku?.promoId
        )
    }

}
