/*
 * Holds the last item of the brand carousel, a "shop the brand" text and image. Both views forward
 * clicks to the shared listener.
 */
package com.zalmelix.android.admonetization.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalmelix.android.admonetization.R
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter

class SbaLastItemViewHolder(
    itemView: View,
    viewType: Int,
    itemClickListener: View.OnClickListener
    ) : HeaderRecyclerViewAdapter.BaseViewHolder(itemView, viewType) {

    private val sbaLastItemTextView: TextView =
        ViewUtil.findViewById(
            itemView,
            R.id.sba_shop_the_brand
        ) as TextView
    val sbaImageView: ImageView =
        ViewUtil.findViewById(
            itemView,
            R.id.sba_shop_the_brand_image
        ) as ImageView

    /**
     * Tagging both views with the holder lets the shared click listener find this holder from
     * whichever view was tapped.
     */
    init {
        sbaImageView.tag = this
        sbaLastItemTextView.tag = this
        sbaImageView.setOnClickListener(itemClickListener)
        sbaLastItemTextView.setOnClickListener(itemClickListener)
    }
}
