/*
 * Holds a recipe row's icon, title, removal message and ingredient message views, each looked up
 * by layout id through the bind delegate. It has no logic of its own.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.widget.ImageView
import android.widget.TextView
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.recipes.R

class RecipeItemHandledHolder : KotlinEpoxyHolder() {
    val imageView: ImageView by bind(R.id.icon)
    /**
     * Uses the same recipeTitle id as the title view in RecipeHeaderItem.
     */
    val titleView: TextView by bind(R.id.recipeTitle)
    val recipeRemovedMessage: TextView by bind(R.id.recipeRemovedMessage)
    val recipeItemsView: TextView by bind(R.id.recipeIngredientMessage)
}
