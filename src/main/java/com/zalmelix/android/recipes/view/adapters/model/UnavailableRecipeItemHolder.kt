/*
 * Holds the views of an unavailable-recipe row, namely its image, title, item message and the
 * delete and keep-ingredients buttons, each found by id through KotlinEpoxyHolder's bind.
 * UnavailableRecipeItemModel fills these views.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.recipes.R

class UnavailableRecipeItemHolder :  KotlinEpoxyHolder() {
    val recipeImageView: AppCompatImageView by bind(R.id.recipeImage)
    val titleView: TextView by bind(R.id.recipeTitle)
    val recipeItemsView: TextView by bind(R.id.recipeItems)
    val deleteButton: Button by bind(R.id.delete)
    val keepIngredientsButton: Button by bind(R.id.keepItems)
}
