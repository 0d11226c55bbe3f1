/*
 * Header row built on KotlinModel with the recipe_header_item layout, showing a heading and a
 * recipe name. Because it is a data class, equality uses only these two values, not the view
 * bindings.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.widget.TextView
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinModel
import com.zalmelix.android.recipes.R

data class RecipeHeaderItem(
    val heading: String?,
    val recipeName: String?
) : KotlinModel(R.layout.recipe_header_item) {

    private val recipeHeadingView: TextView by bind(R.id.recipeHeading)
    private val recipeTitleView: TextView by bind(R.id.recipeTitle)

    /**
     * A null heading or name is written as empty text, which replaces any text left from an
     * earlier bind.
     */
    override fun bind() {
        recipeHeadingView.text = heading ?: ""
        recipeTitleView.text = recipeName ?: ""
    }
}
