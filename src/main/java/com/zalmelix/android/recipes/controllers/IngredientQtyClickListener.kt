package com.zalmelix.android.recipes.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

/**
 * Click listener for the ingredient quantity in an ingredient item
 * @param ingredientMatch holds data related to the ingredient (matched SKU data or non-matching data)
 * @param controller controller to perform various operations on click
 */
internal class IngredientQtyClickListener<T : EpoxyModel<*>, V>(
    private val ingredientMatch: RecipeViewResponse.IngredientMatch,
    private val controller: RecipeIngredientsController
) : OnModelClickListener<IngredientItem_, IngredientViewHolder> {

    /**
     * Only clicks on the ingredient_qty view are handled; clicks from any other view id are
     * ignored, so this listener can be shared by the whole item model.
     */
    override fun onClick(model: IngredientItem_, holder: IngredientViewHolder, view: View, id: Int) {
        when (view.id) {
            R.id.ingredient_qty -> {
                // The holder is passed so the callback can act on the row that was clicked.
                // Nothing happens if onAddItemClicked is unset.
                controller.onAddItemClicked?.invoke(ingredientMatch, holder)
            }
        }
    }
}
