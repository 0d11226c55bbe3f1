/*
 * View holder for an ImpactedItemModel row. Each view property is resolved from its layout id
 * through the bind delegate of KotlinEpoxyHolder, so every id used here must exist in
 * impacted_recipe_item_bottom_layout.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.recipes.R

class ImpactedItemViewHolder : KotlinEpoxyHolder() {
    val itemImageView: AppCompatImageView by bind(R.id.ingredientImage)
    val itemTitleView: TextView by bind(R.id.ingredientTitle)
    val itemPriceView: TextView by bind(R.id.ingredientPrice)
    /**
     * The requirement text set from requiredForRecipe is shown in the view with id forRecipe.
     */
    val itemForRecipe: TextView by bind(R.id.forRecipe)
    val itemAvailabilityView: TextView by bind(R.id.ingredientAvailability)
    val itemWeightView: TextView by bind(R.id.ingredientWeight)
    val deleteButton: ImageButton by bind(R.id.delete)
    val swapButton: ImageButton by bind(R.id.ingredientSwap)
}
