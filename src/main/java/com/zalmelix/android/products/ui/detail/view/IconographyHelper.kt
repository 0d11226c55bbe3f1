/*
 * Shows at most two promo icons for a product item. help reads the item's icon ids and, when there
 * are any, requests the Iconography catalog asynchronously. In the callback, each distinct id is
 * resolved to an icon, and a promo_icon_large row is inflated, labelled and added to
 * promoIconsContainer. The row's image is then loaded at a 32dp square size. The container and the
 * divider in root are only made visible after an image loads successfully.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.zalmelix.android.base.core.view.ui.FixedAspectRatioImageView
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderCallback
import com.zalmelix.android.imageloader.ImageLoaderListener
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.service.Callback
import com.zalmelix.android.restapi.service.base.Iconography
import com.zalmelix.android.restapi.service.data.IconographyResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp

class IconographyHelper() {
    fun help(
        item: IroProductDetailsPdp.Items,
        context: Context,
        promoIconsContainer: ViewGroup,
        root: ViewGroup
    ) {
        // A missing item or icon list becomes an empty list, so the method returns before any
        // iconography request is made.
        val iconIdList: List<String> = item.item?.icons ?: listOf()
        if (iconIdList.isNullOrEmpty()) return

        Iconography.getInstance(context, object : Callback<Iconography>() {
            override fun onFinished(result: Iconography?) {
                item.item?.let {
                    // The ids are read again here and deduplicated before take(2). For example,
                    // ["a","a","b","c"] gives ["a","b"]. An id that does not resolve, or a null
                    // result, still uses one of the two slots, so fewer than two icons may appear.
                    it.icons?.distinct()?.take(2)?.forEach{ iconId ->
                        populatePromoIcon(result?.getIcon(context, iconId), promoIconsContainer, root)
                    }
                }
            }
        }, AsdaProductsConfig.asdaService)
    }

    private fun populatePromoIcon(icon: IconographyResponse.Icon?, promoIconsContainer: ViewGroup, root: ViewGroup) {
        // A null icon, or an inflated root that is not a ViewGroup, adds nothing. Inflating with
        // attachToRoot false applies the container's layout params, and the row is added
        // explicitly once its label is set.
        icon?.let { icon ->
            val promoIconLayout = LayoutInflater.from(promoIconsContainer.context)
                .inflate(
                    R.layout.promo_icon_large,
                    promoIconsContainer, false
                ) as? ViewGroup
            promoIconLayout?.let {
                promoIconLayout.findViewById<TextView>(R.id.promo_icon_label).text = icon.shortLabel
                // The row is added before its image loads, so the label is already in the
                // hierarchy even if the load fails.
                promoIconsContainer.addView(promoIconLayout)
                val promoIconView = promoIconLayout.findViewById<FixedAspectRatioImageView>(R.id.promo_icon)
                ImageLoader.load(
                    context = promoIconsContainer.context,
                    imageView = promoIconView,
                    imageLoaderRequest = ImageLoaderRequest.Builder()
                        .path(icon.imageUrl)
                        .width(promoIconsContainer.context.resources.getDimensionPixelSize(R.dimen.dp_32))
                        .height(promoIconsContainer.context.resources.getDimensionPixelSize(R.dimen.dp_32))
                        .build(),
                    callback = ImageLoaderCallback(object : ImageLoaderListener {
                        // Any single successful load reveals both the divider and the container.
                        override fun onSuccess() {
                            visible(promoIconView)
                            visible(root.findViewById(R.id.promo_icons_divider))
                            visible(promoIconsContainer)
                        }

                        // A failed load hides only this image. The label stays, and the container
                        // and divider keep their current visibility.
                        override fun onError() {
                            gone(promoIconView)
                        }
                    })
                )
            }
        }
    }
}
