/*
 * Holds the shop-the-brand call-to-action text view, looked up once from the item view so that
 * binding can reuse it.
 */
package com.zalmelix.android.admonetization.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.R

class SbaShopBrandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val shopTheBrandCta = itemView.findViewById<TextView>(R.id.sba_shop_the_brand)
}
