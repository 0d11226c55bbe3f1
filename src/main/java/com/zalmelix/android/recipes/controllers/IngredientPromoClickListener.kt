/*
 * Forwards a click on an ingredient item to the controller's onPromoClicked callback, passing a
 * promo id taken from the ingredient match given at construction.
 */
package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

internal class IngredientPromoClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch,
    private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    /**
     * The clicked view is not checked. If neither source yields a promo id, the callback receives
     * null.
     */
    override fun onClick(model: IngredientItem_, holder: IngredientViewHolder, view: View, id: Int) {
        // Prefer the promo of the product already in the trolley, else the matched SKU's
        controller.onPromoClicked?.invoke(ingredientMatch.getIngredientProductInCart()?.getPromoId() ?: ingredientMatch.getMatchedSku()?.getPromoId())
    }
}
