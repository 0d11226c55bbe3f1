/*
 * Holds the serving-size text and the decrease and increase image views that ServingSizeItem fills
 * in, each looked up by id.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.widget.ImageView
import android.widget.TextView
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.recipes.R

class ServingSizeViewHolder : KotlinEpoxyHolder() {
    val servingSize: TextView by bind(R.id.servingSize)
    val decreaseQty: ImageView by bind(R.id.qtyDecrease)
    val increaseQty: ImageView by bind(R.id.qtyIncrease)
}
