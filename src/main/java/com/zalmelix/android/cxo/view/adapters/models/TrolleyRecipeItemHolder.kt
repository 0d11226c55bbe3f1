/*
 * Holds the views of one trolley recipe row, each looked up by id through the bind delegate of
 * KotlinEpoxyHolder. TrolleyRecipeItem.bind reads these properties to fill the row, so each id and
 * view type here has to match the layout that the model inflates.
 */
package com.zalmelix.android.cxo.view.adapters.models

import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.zalmelix.android.cxo.R
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder

class TrolleyRecipeItemHolder : KotlinEpoxyHolder() {
    val recipeImageView by bind<AppCompatImageView>(R.id.recipe_image)
    val titleView by bind<TextView>(R.id.recipe_title)
    val favoriteButton by bind<CheckBox>(R.id.favorite)
    val recipeItemsView by bind<TextView>(R.id.recipe_items)
    val priceView by bind<TextView>(R.id.price)
    val deleteButton by bind<ImageButton>(R.id.delete)
    /**
     * The customize button is a design-library button; TrolleyRecipeItem sets its text, colour,
     * listener and enabled state.
     */
    val customizeButton by bind<SecondaryButtonGreen>(R.id.customize)
}
