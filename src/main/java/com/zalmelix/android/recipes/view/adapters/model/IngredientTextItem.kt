/*
 * Plain text row for an ingredient list: the header view is found through bind, and bind() writes
 * the title, or an empty string when it is null.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.widget.TextView
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinModel
import com.zalmelix.android.recipes.R

data class IngredientTextItem(val title: String?) :
    KotlinModel(R.layout.ingredient_list_text_item) {
    val headerView: TextView by bind(R.id.ingredient_name)
    override fun bind() {
        headerView.text = title ?: ""
    }
}
