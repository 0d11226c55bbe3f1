/*
 * Holds the message text view, found by R.id.message, that ErrorItem writes its text and colour
 * into.
 */
package com.zalmelix.android.recipes.view.adapters.model

import androidx.appcompat.widget.AppCompatTextView
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.recipes.R

class ErrorItemHolder : KotlinEpoxyHolder(){
    val message by bind<AppCompatTextView>(R.id.message)

}
