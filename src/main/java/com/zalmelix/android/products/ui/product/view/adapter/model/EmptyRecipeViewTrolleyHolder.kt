/*
 * Exposes the empty-list layout's message text and button, each found by ID on its first read
 * after bindView.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model

import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder

class EmptyRecipeViewTrolleyHolder :
    KotlinEpoxyHolder() {
    val message : AppCompatTextView by bind(R.id.message)
    val button : Button by bind(R.id.button)
}
