/*
 * Holds the four views of one suggestion row, each found by id through KotlinEpoxyHolder's bind.
 * SuggestionItem writes its title, subtitle, click listener and caret visibility into these views.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.recipes.R

class SuggestionHolder : KotlinEpoxyHolder() {

    val titleView: TextView by bind(R.id.suggestions_title)

    val subtitleView: TextView by bind(R.id.suggestions_subtitle)

    val itemView: View by bind(R.id.suggestion_layout)

    val imageView: ImageView by bind(R.id.chevron_right)


}
