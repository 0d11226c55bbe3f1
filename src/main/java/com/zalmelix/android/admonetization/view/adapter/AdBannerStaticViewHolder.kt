package com.zalmelix.android.admonetization.view.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.R

/**
 * A static ad banner: the ad's image, full width.
 */
class AdBannerStaticViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val adImageFullView: AppCompatImageView = itemView.findViewById(R.id.banner_image_full_view)
}
