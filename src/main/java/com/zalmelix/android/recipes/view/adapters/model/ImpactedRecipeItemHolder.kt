/*
 * Holds the image, title and message views of an impacted-recipe row, each resolved from its id
 * through the bind delegate of KotlinEpoxyHolder.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.recipes.R

class ImpactedRecipeItemHolder : KotlinEpoxyHolder() {
    val recipeImageView: AppCompatImageView by bind(R.id.impactedRecipeImage)
    val titleView: TextView by bind(R.id.impactedRecipeTitle)
    /**
     * The property name differs from its id: this view is the impactedRecipeMessage view.
     */
    val recipeItemsView: TextView by bind(R.id.impactedRecipeMessage)
}
