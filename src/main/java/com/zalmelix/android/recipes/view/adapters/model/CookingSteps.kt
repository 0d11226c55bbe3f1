/*
 * Shows one numbered cooking step in recipe_steps_list_item by writing the count and the step text
 * into their two text views on bind.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.widget.TextView
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinModel
import com.zalmelix.android.recipes.R

data class CookingSteps constructor(val count: Int?, val step: String?) : KotlinModel(R.layout.recipe_steps_list_item) {
    val stepCount by bind<TextView>(R.id.step_count)
    private val stepItem by bind<TextView>(R.id.steps_item)
    override fun bind() {
        // A null count or step is written as empty text, so the view shows nothing instead of
        // keeping its earlier values.
        stepCount.text = count?.toString() ?: ""
        stepItem.text = step ?: ""
    }
}
