/*
 * Holds the header's two text views and its swap and close icons, each found by id through
 * KotlinEpoxyHolder's bind. SwapHeader fills these views when it binds.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.widget.ImageView
import android.widget.TextView
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.recipes.R

class SwapHeaderViewHolder : KotlinEpoxyHolder() {

    val title: TextView by bind(R.id.heading)

    val subTitle: TextView by bind(R.id.subHeading)

     val swapHint: ImageView by bind(R.id.ingredientSwap)

    val closeHint: ImageView by bind(R.id.close)

}
