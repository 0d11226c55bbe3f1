/*
 * Holds a featured-brand row's view and looks up its image view once so that bindView can load the
 * banner into it.
 */
package com.zalmelix.android.admonetization.view

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.admonetization.R

class FeaturedBrandViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    val imageView: ImageView = itemView.findViewById(R.id.image)
}
