/*
 * Turns AdBanner models flagged as featured-brand ads into group-adapter rows and draws each one
 * as a full-image banner. getAdapterItems and getAdapterItem filter and wrap the models, getWidth
 * and getViewHolder size the inflated layout, and bindView loads the banner image and routes taps
 * to the inherited onAdBannerClick. A model that is not a featured-brand ad is dropped or yields
 * null, so it never reaches binding here.
 */
package com.zalmelix.android.admonetization.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.admonetization.R
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

object FeatureBrandGroupAdapterViewProvider :
    BaseBannerGroupAdapterViewProvider() {

    override fun bindView(
        context: Context,
        adapter: GroupAdapter,
        viewHolder: RecyclerView.ViewHolder,
        data: IGroupAdapterData,
        additionalInfo: MutableMap<String, Any>,
        position: Int
    ) {
        // Any other holder or data type is left untouched, as is a model whose isFeaturedBrandAd
        // is false, so a recycled row keeps whatever it showed before.
        if (viewHolder is FeaturedBrandViewHolder && data is GroupAdapterDataImpl<*>) {
            (data.data as? AdBannerModel)?.let { adBannerModel: AdBannerModel ->
                adBannerModel.apply {
                    if (isFeaturedBrandAd) {
                        AdUtils().let {
                            // The image is scaled to fit the view with no fade-in, and no callback
                            // is passed for load success or failure.
                            ImageLoader.load(
                                context,
                                viewHolder.imageView,
                                ImageLoaderRequest.Builder()
                                    .fit(true)
                                    .noFade(true)
                                    .path(
                                        it.cleanUrl(adBannerModel.bannerImageURL ?: "")
                                    )
                                    .build(),
                                null
                            )
                            // A tap hands the model, this row's additionalInfo and the adapter to
                            // the inherited onAdBannerClick.
                            viewHolder.itemView.setSafeOnClickListener {
                                onAdBannerClick(adBannerModel, additionalInfo, adapter)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun inflateView(parentView: ViewGroup): View {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params that getViewHolder may resize.
        return LayoutInflater.from(parentView.context)
            .inflate(R.layout.featured_brand_banner, parentView, false)
    }

    override fun getViewHolder(
        view: View,
        additionalInfo: MutableMap<String, Any>,
        width: Int
    ): RecyclerView.ViewHolder {
        // -1 is the value getWidth returns when no width was given, and the layout's own width is
        // then kept.
        if (width != -1) {
            view.layoutParams.width = width
        }
        return FeaturedBrandViewHolder(view)
    }

    override fun getWidth(adapter: GroupAdapter, attr: Map<String, Any>): Int {
        // Only an Int counts: a bannerWidth of 320 gives 320, while the string "320" or a missing
        // key gives -1.
        return if (attr?.get("bannerWidth") is Int) {
            attr["bannerWidth"] as Int
        } else -1
    }

    override fun getItems(attr: Map<String, Any>): Nothing? {
        return null
    }

    override fun getAdapterItems(items: List<Any>): List<IGroupAdapterData>? {
        // A list holding any non-AdBannerModel yields null, which means this provider does not
        // take the list, and HamperViewProvider moves on to its next provider on null. An empty
        // list yields an empty list, not null. For example, two AdBanner models with only one
        // featured give a one-row list.
        return if (items.isEmpty() || items.all { it is AdBannerModel }) {
            items.mapNotNull { item ->
                item as? AdBannerModel
            }.mapNotNull { item ->
                if (item.isFeaturedBrandAd) {
                    GroupAdapterDataImpl(
                        FeatureBrandGroupAdapterViewProvider,
                        item
                    )
                } else {
                    null
                }
            }
        } else {
            null
        }
    }

    override fun getAdapterItem(item: Any): IGroupAdapterData? {
        // Same rule for a single item: anything but a featured-brand AdBannerModel gives null.
        return if (item is AdBannerModel) {
            if (item.isFeaturedBrandAd) {
                GroupAdapterDataImpl(
                    FeatureBrandGroupAdapterViewProvider,
                    item
                )
            } else {
                null
            }
        } else {
            null
        }
    }
}
