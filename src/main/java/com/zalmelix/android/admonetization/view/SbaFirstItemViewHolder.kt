/*
 * Holds the first item of the brand carousel, a banner image with a shop-all button. Both views
 * send clicks to the same shared listener and carry the holder as their tag, so the listener can
 * get back to the holder from the clicked view. The given width is applied once at construction,
 * and loadImage fills the image from a merchandising banner.
 */
package com.zalmelix.android.admonetization.view

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.zalmelix.android.admonetization.R
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.service.data.Merchandising

class SbaFirstItemViewHolder(itemView: View, viewType: Int, itemClickListener: View.OnClickListener,
                             var context: Context, width: Int) : HeaderRecyclerViewAdapter.BaseViewHolder(itemView, viewType) {

    private val sbaBrandShopButton: Button = ViewUtil.findViewById(itemView, R.id.sba_shop_all_button) as Button
    val sbaImageView: ImageView = ViewUtil.findViewById(itemView, R.id.sba_shop_the_brand_image) as ImageView

    init {
        sbaImageView.tag = this
        sbaImageView.setOnClickListener(itemClickListener)
        sbaBrandShopButton.tag = this
        sbaBrandShopButton.setOnClickListener(itemClickListener)

        AdUtils().setSbaLayoutWidth(view, width, this.context)
    }

    fun loadImage(banner: Merchandising.Banner){
        // Clearing the drawable first keeps a recycled holder from showing the previous banner
        // while the new image loads.
        sbaImageView.setImageDrawable(null)

        ImageLoader.load(context, sbaImageView, ImageLoaderRequest.Builder()
                .noFade(true)
                .path(banner.merchandisingimage)
                .errorRes(R.drawable.icn_nophoto_lg)
                .build(), null)
    }
}
