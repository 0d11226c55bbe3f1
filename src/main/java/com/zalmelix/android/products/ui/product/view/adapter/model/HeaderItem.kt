/*
 * Header row model built on KotlinModel that sets the title text and, if given, its color.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model

import android.widget.TextView
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinModel

data class HeaderItem(
     val headerText: String?,
     val headerColor:Int?
    ) : KotlinModel(R.layout.header_title_layout) {

    val headerView : TextView by bind(R.id.header_title)

    override fun bind() {
         // A null headerText shows as empty text, so a recycled view does not keep an older title.
         headerView.text = headerText ?: ""

        // A null headerColor leaves the text color as the view already had it.
        headerColor?.let {
            headerView.setTextColor(it)
        }
    }
}
