/*
 * Renders one merchandising banner as a Litho mount component and sizes it as a grid of banners.
 * The mount content is an inflated banner card; on mount, updateViews picks the image view from
 * the banner's display type, fills it, wires clicks to the supplied action handler, loads the
 * image and reports a view event. onMeasure returns a height that fits totalItems banners laid out
 * in rows.
 */
package com.zalmelix.android.app.dynamic

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zalmelix.android.R
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.criteo.constants.AdConstants
import com.zalmelix.android.app.shop.view.BannerViewHolder
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.utils.view.ViewUtil
import com.facebook.litho.ComponentContext
import com.facebook.litho.ComponentLayout
import com.facebook.litho.Size
import com.facebook.litho.annotations.MountSpec
import com.facebook.litho.annotations.OnMount
import com.facebook.litho.annotations.Prop
import com.facebook.litho.utils.MeasureUtils

@MountSpec
object BannerNonXMComponentSpec {
    /**
     * Inflated with no parent and not attached; the returned view is the v that onMount binds.
     */
    fun onCreateMountContent(c: ComponentContext): View {
        return LayoutInflater.from(c).inflate(
                R.layout.admonetization_hp_merchandising_banner_card,
                null, false)
    }

    @OnMount()
    fun onMount(c: ComponentContext, v: View,
                         @Prop handler: DynamicPageFragment.OnActionHandler,
                         @Prop banner: Merchandising.Banner) {
        // All binding happens on mount, so the image is loaded and a view event is sent each time
        // the component mounts.
        updateViews(c, v, handler, banner)
    }

    fun onMeasure(c: ComponentContext, layout: ComponentLayout, widthSpec: Int, heightSpec: Int, size: Size, @Prop(optional = true) totalItems: Int) {
        val viewWidth = c.resources.getDimension(R.dimen.hp_banner_view_width).toInt()
        val viewHeight = c.resources.getDimension(R.dimen.hp_banner_view_height).toInt()
        // At least two banners per row even on narrow screens; getDimension already returns
        // pixels, so the value is used as is.
        val itemsPerRow = Math.max(2, ViewUtil.getScreenWidth(c) / viewWidth)

        // Whole rows plus one extra row for any remainder, a ceiling division: with 5 items and 2
        // per row, rows is 2, the remainder 1 adds a third row, so height is 3 × viewHeight; with
        // totalItems 0 the height is 0.
        val rows = totalItems / itemsPerRow
        var height = rows * viewHeight
        if (totalItems % itemsPerRow != 0) height += viewHeight

        // Desired width is a single banner width and desired height is the grid height, both
        // reconciled with the parent's specs.
        MeasureUtils.measureWithDesiredPx(widthSpec, heightSpec, c.resources.getDimension(R.dimen.hp_banner_view_width).toInt(), height, size)
    }

    private fun wireListeners(handler: DynamicPageFragment.OnActionHandler, banner: Merchandising.Banner, view: ImageView) {
        view.setOnClickListener {
            handler.onMerchandisingClicked(banner, view)
        }
    }

    /**
     * The banner prop can be mutated here, since a dynamic banner's item image URL is copied into
     * merchandisingimage.
     */
    private fun updateViews(c: ComponentContext, v: View, handler: DynamicPageFragment.OnActionHandler, banner: Merchandising.Banner) {
        // default as the full-width merchandising image view
        var imageView = v.findViewById(R.id.banner_image_full_merchandising_view) as ImageView

        val displayType = banner.bannerDisplayType
        // Static banners use only the full-width image: it gets a content description built from
        // the banner, the item group and smaller image are hidden, and it becomes the click
        // target.
        if (displayType != null && displayType.contains(AdConstants.STATIC)) {
            v.findViewById<View>(R.id.banner_image_full_merchandising_view).visibility = View.VISIBLE
            v.findViewById<View>(R.id.banner_image_full_merchandising_view).contentDescription = AdUtils().getDescriptionFromMerchandisingBanner(banner)
            v.findViewById<View>(R.id.banner_item_view_group).visibility = View.INVISIBLE
            v.findViewById<View>(R.id.banner_merchandising_view).visibility = View.INVISIBLE

            wireListeners(handler, banner, imageView)
        } else {
            // Non-static banners draw into the smaller merchandising image and let
            // BannerViewHolder fill the rest of the card; no click listener is set on imageView in
            // this branch.
            imageView = v.findViewById(R.id.banner_merchandising_view) as ImageView
            val bannerItemViewHolder = BannerViewHolder(v, 1, handler)

            // A null banner item or URL leaves merchandisingimage as it was; otherwise it is
            // replaced by the trimmed item URL.
            if (displayType != null && displayType.contains(AdConstants.DYNAMIC)) {
                val merchandising = banner.bannerItem
                merchandising?.let {
                    val imageUrl = it.imageURL
                    imageUrl?.let {
                        banner.merchandisingimage = imageUrl.trim()
                    }
                }
            }

            if (!banner.merchandisingimage.isNullOrEmpty()) {
                bannerItemViewHolder.updateViews(banner, c.baseContext)
            }
        }

        // Runs for both branches: the chosen imageView gets the image and a view event carries the
        // banner's tracking information; with no image neither happens.
        if (!banner.merchandisingimage.isNullOrEmpty()) {
            ImageLoader.load(c, imageView, ImageLoaderRequest.Builder().path(banner.merchandisingimage).build(), null)
            val adTrackingServiceQuery = AdTrackingServiceQuery()
            adTrackingServiceQuery.sendBannerViewEvent(banner.trackingInformation)
        }
    }

    internal fun onPrepare(c: ComponentContext) {

    }
}
