/*
 * Litho mount component that shows one merchandising banner image, sized from the screen and an
 * aspect ratio prop. Litho calls onCreateMountContent to build the view, onMeasure to choose its
 * pixel size, and onMount to bind a banner to it. Binding loads the banner image, sends a
 * view-tracking event, and makes the image clickable only for banners whose display type contains
 * the static marker.
 */
package com.zalmelix.android.app.dynamic

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.zalmelix.android.R
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.criteo.constants.AdConstants
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.Merchandising.Banner
import com.facebook.litho.ComponentContext
import com.facebook.litho.ComponentLayout
import com.facebook.litho.Size
import com.facebook.litho.annotations.MountSpec
import com.facebook.litho.annotations.OnCreateMountContent
import com.facebook.litho.annotations.OnMeasure
import com.facebook.litho.annotations.OnMount
import com.facebook.litho.annotations.Prop
import com.facebook.litho.utils.MeasureUtils

@MountSpec
object SingleCriteoSecondaryNavBannerSpec {
    @OnCreateMountContent
    fun onCreateMountContent(c: ComponentContext): View {
        // Inflated with no parent and attach set to false, because Litho attaches mount content
        // itself; the same view can be mounted again, so updateViews must reset anything it sets.
        return LayoutInflater.from(c).inflate(R.layout.admonetization_secondary_nav_banner, null, false)
    }

    @OnMount
    fun onMount(
            c: ComponentContext,
            v: View,
            @Prop handler: DynamicPageFragment.OnActionHandler,
            @Prop banner: Banner) {
        updateViews(c, v, handler, banner)
    }

    @OnMeasure
    fun onMeasure(c: ComponentContext, layout: ComponentLayout, widthSpec: Int, heightSpec: Int, size: Size, @Prop newAspectRatio: Float) {
        val displayMetrics = DisplayMetrics()
        val windowManager = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val tablet: Boolean = RestUtils.isTablet(c)
        val isLandscape: Boolean = c.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // On a phone in portrait the full display height is used; on tablets or in landscape a
        // quarter of it is used. Example: a 2000 px tall landscape display gives a height of 500
        // px, and with ratio 3.0 a width of 1500 px.
        var velocityHeightPx = displayMetrics.heightPixels

        if (tablet || isLandscape) {
            velocityHeightPx /= 4
        }
        var velocityWidthPx: Int = (velocityHeightPx * newAspectRatio).toInt()
        // The width is capped at the display width and the height recomputed to keep the ratio.
        // Example: height 2000 and ratio 0.8 on a 1080 px wide display give width 1600, which is
        // capped to 1080, so the height becomes 1350.
        if (velocityWidthPx > displayMetrics.widthPixels) {
            velocityWidthPx = displayMetrics.widthPixels
            velocityHeightPx = (velocityWidthPx / newAspectRatio).toInt()
        }

        // The computed pixels are only the desired size; the final size comes from combining them
        // with widthSpec and heightSpec.
        MeasureUtils.measureWithDesiredPx(widthSpec, heightSpec, velocityWidthPx, velocityHeightPx, size)
    }

    private fun wireListeners(handler: DynamicPageFragment.OnActionHandler, banner: Banner, view: ImageView) {
        view.setOnClickListener { handler.onMerchandisingClicked(banner, view) }
    }

    private fun updateViews(c: ComponentContext, v: View, handler: DynamicPageFragment.OnActionHandler, banner: Banner) {
        val imageView: ImageView = v.findViewById(R.id.banner_image_full_merchandising_view)
        // Only static banners get a content description and a click handler. Other banners have
        // their listener, clickability and description cleared, so a reused view does not keep the
        // previous banner's behaviour.
        if (banner.bannerDisplayType != null
                && banner.bannerDisplayType!!.contains(AdConstants.STATIC)) {
            v.findViewById<View>(R.id.banner_image_full_merchandising_view).visibility = View.VISIBLE
            v.findViewById<View>(R.id.banner_image_full_merchandising_view).contentDescription = AdUtils().getDescriptionFromMerchandisingBanner(banner)
            wireListeners(handler, banner, imageView)
        } else {
            imageView.setOnClickListener(null)
            imageView.isClickable = false
            imageView.contentDescription = null
        }
        // The image load and the view-tracking event happen only when an image path is present,
        // and they run again on every mount.
        if (!banner.merchandisingimage.isNullOrEmpty()) {
            ImageLoader.load(c, imageView, ImageLoaderRequest.Builder().path(banner.merchandisingimage).build(), null)
            AdTrackingServiceQuery().sendBannerViewEvent(banner.trackingInformation)
        }
    }
}
