/*
 * Holds the views of one recipe card, each looked up by layout id through the bind delegate. These
 * are the image, title, favourite checkbox, ingredient summary, price, and the delete and
 * customise buttons. Text and click handling are set by whatever binds this holder.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.recipes.R

class RecipeItemHolder : KotlinEpoxyHolder() {
    val recipeImageView: AppCompatImageView by bind(R.id.recipe_image)
    val titleView: TextView by bind(R.id.recipe_title)
    /**
     * A CheckBox toggles its own checked state when tapped, independent of any data until it is
     * bound again.
     */
    val favoriteButton: CheckBox by bind(R.id.favorite)
    val recipeItemsView: TextView by bind(R.id.recipe_items)
    val priceView: TextView by bind(R.id.price)
    val deleteButton: ImageButton by bind(R.id.delete)
    val customizeButton: Button by bind(R.id.customize)
}
