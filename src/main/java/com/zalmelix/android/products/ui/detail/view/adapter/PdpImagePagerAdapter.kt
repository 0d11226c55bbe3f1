/*
 * Pages through product image URLs in a ViewPager, with one zoomable PhotoView page per URL.
 * instantiateItem inflates a layout holding the image and a loading overlay, starts an
 * asynchronous image load, and adds the page to the container. The returned view is itself the
 * page key. isViewFromObject matches it by identity, and destroyItem removes it.
 */
package com.zalmelix.android.products.ui.detail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderCallback
import com.zalmelix.android.imageloader.ImageLoaderListener
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.product.ui.R
import com.github.chrisbanes.photoview.PhotoView

class PdpImagePagerAdapter(
    private val urlList: List<String>,
    private val context: Context
) : PagerAdapter() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun instantiateItem(
        container: ViewGroup,
        position: Int
    ): Any {
        // The layout is inflated without a parent, so its root layout params are not resolved
        // against the container; the view is attached below with addView.
        val itemView: View =
            layoutInflater.inflate(com.zalmelix.android.product.ui.R.layout.dmt_image_layout, null)
        val loadingPage = itemView.findViewById<LinearLayout>(R.id.loading_page)
        val imageView = itemView.findViewById<PhotoView>(R.id.dmt_image_view)

        // The loading overlay is hidden whether the load succeeds or fails; on failure the request
        // falls back to icn_nophoto_lg as its error image.
        ImageLoader.load(
            context,
            imageView,
            ImageLoaderRequest.Builder()
                .path(urlList[position])
                .errorRes(com.zalmelix.android.product.ui.R.drawable.icn_nophoto_lg)
                .build(),
            ImageLoaderCallback(object :
                ImageLoaderListener {
                override fun onSuccess() {
                    loadingPage.visibility = View.GONE
                }

                override fun onError() {
                    loadingPage.visibility = View.GONE
                }
            })
        )
        container.addView(itemView)
        return itemView
    }

    override fun getCount(): Int {
        return urlList.size
    }

    override fun isViewFromObject(
        view: View,
        obj: Any
    ): Boolean {
        return view === obj
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        obj: Any
    ) {
        // The page is removed only when it is hosted in a ViewPager and the key is a View, which
        // is what instantiateItem returns.
        if (container is ViewPager && obj is View) {
            container.removeView(obj)
        }
    }
}
