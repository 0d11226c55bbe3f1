/*
 * Holds the message text view of the favourites clear-filter row, resolved from R.id.filterMessage
 * through the inherited bind delegate.
 */
package com.zalmelix.android.recipes.view.adapters.model

import androidx.appcompat.widget.AppCompatTextView
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.recipes.R

class ClearFilterItemHolder : KotlinEpoxyHolder(){
    val message by bind<AppCompatTextView>(R.id.filterMessage)

}
