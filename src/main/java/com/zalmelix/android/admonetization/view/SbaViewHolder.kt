/*
 * Caches the shop-the-brand image and the shop-all button from the item view, for the banner tile
 * that binds them.
 */
package com.zalmelix.android.admonetization.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.R

class SbaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView = itemView.findViewById<ImageView>(R.id.sba_shop_the_brand_image)
    val cta = itemView.findViewById<Button>(R.id.sba_shop_all_button)
}
