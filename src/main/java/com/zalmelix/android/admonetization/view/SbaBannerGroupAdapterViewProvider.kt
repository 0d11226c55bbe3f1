/*
 * Supplies the group adapter with brand-amplifier ad banners. Raw items are filtered down to
 * AdBannerModel entries flagged isBrandAmplifierAd and wrapped in adapter data. Each item inflates
 * sba_brand_first_item into an SbaViewHolder, with an optional fixed width taken from the
 * "bannerWidth" attribute. Binding applies the tile margin, loads the cleaned banner image, wires
 * the CTA and whole-item clicks to onAdBannerClick, and then reports a view beacon. The object
 * keeps no fields of its own, and the additionalInfo map is passed unchanged to both click
 * handling and view tracking.
 */
package com.zalmelix.android.admonetization.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.R
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import java.util.UUID

object SbaBannerGroupAdapterViewProvider: BaseBannerGroupAdapterViewProvider() {

    /**
     * Sends the banner's onViewPlacementBeacon only while the RMP migration feature setting is on.
     * It runs on every bindView call, so each rebind of the item reports again.
     */
    private fun sendCriteoOnView(banner: AdBannerModel, attr: Map<String, Any?>){
        if (AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(context = AsdaBaseCoreConfig.application)) {
            val sourcePage = attr["sourcePage"] as? String
            // Only a String value is parsed. A malformed string such as "abc" makes
            // UUID.fromString throw, and that becomes null, as does a missing key or any
            // non-String value.
            val viewId = when (val value = attr["viewId"]) {
                is String -> try {
                    UUID.fromString(value)
                } catch (e: Exception) {
                    null
                }
                else -> null
            }

            AdTrackingServiceQuery().sendRMPBannerOnView(banner.onViewPlacementBeacon, sourcePage, viewId, null)
        }
    }

    /**
     * The button shows when cta is non-null, addToCart is true or shopNowbutton is true. It is
     * always labelled shop_now_btn, whatever cta holds. The whole item is clickable in both cases,
     * and both click paths go to the same handler.
     */
    private fun setUpCta(
        adBannerModel: AdBannerModel,
        bz: SbaViewHolder,
        attr: Map<String, Any?>,
        adapter: GroupAdapter
    ) {
        val context = bz.imageView.context ?: return
        if (adBannerModel.cta != null || adBannerModel.addToCart == true || adBannerModel.shopNowbutton == true) {
            val ctaButton = bz.cta
            ctaButton.visible()
            ctaButton.text = context.getString(R.string.shop_now_btn)
            ctaButton.setSafeOnClickListener {
                onAdBannerClick(adBannerModel, attr, adapter)
            }
        } else {
            // Hiding the button explicitly matters because a recycled holder may still show it
            // from an earlier banner.
            bz.cta.gone()
        }
        bz.itemView.setSafeOnClickListener {
            onAdBannerClick(adBannerModel, attr, adapter)
        }
    }

    /**
     * Each safe cast must succeed in turn (holder, adapter data, AdBannerModel). If any one fails,
     * the call returns without touching the view.
     */
    override fun bindView(
        context: Context,
        adapter: GroupAdapter,
        viewHolder: RecyclerView.ViewHolder,
        data: IGroupAdapterData,
        additionalInfo: MutableMap<String, Any>,
        position: Int
    ) {
        (viewHolder as? SbaViewHolder)?.let { bz ->
            (data as? GroupAdapterDataImpl<*>)?.let { item ->
                (item.data as? AdBannerModel)?.let { adBannerModel ->
                    (additionalInfo["TILE_MARGIN"] as? Int)?.let {
                        // TILE_MARGIN sets only the top and bottom margins. If the layout params
                        // are not margin params, nothing changes, and any exception is reported as
                        // non-fatal instead of stopping the bind.
                        try {
                            (bz.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { margin ->
                                margin.bottomMargin = it
                                margin.topMargin = it
                            }
                        } catch (ex: Exception) {
                            AsdaBaseCoreConfig.asdaLogger.reportNonFatal(ex)
                        }
                    }
                    bz.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    val adUtils = AdUtils()
                    // A null bannerImageURL is passed to cleanUrl as an empty string. The image is
                    // fitted to the view with no fade-in.
                    ImageLoader.load(context,
                            bz.imageView,
                            ImageLoaderRequest.Builder()
                                    .fit(true)
                                    .noFade(true)
                                    .path(
                                        adUtils.cleanUrl(
                                            adBannerModel.bannerImageURL ?: ""
                                        )
                                    )
                                    .build(),
                            null)
                    // The CTA is wired before the view beacon is sent, so a failure in tracking
                    // cannot leave the item without click handlers.
                    setUpCta(adBannerModel, bz, additionalInfo, adapter)
                    sendCriteoOnView(adBannerModel, additionalInfo)
                }
            }
        }
    }

    override fun inflateView(parentView: ViewGroup): View {
        val inflater = LayoutInflater.from(parentView.context)
        return inflater.inflate(R.layout.sba_brand_first_item, parentView, false)
    }

    /**
     * The value -1 from getWidth means "no override", and the inflated layout width is kept.
     */
    override fun getViewHolder(view: View, additionalInfo: MutableMap<String, Any>, width: Int): RecyclerView.ViewHolder {
        if (width != -1) {
            view.layoutParams.width = width
        }
        return SbaViewHolder(view)
    }

    override fun getWidth(adapter: GroupAdapter, attr: Map<String, Any>): Int {
        // Returns -1 when "bannerWidth" is missing or is not an Int.
        return (attr?.get("bannerWidth") as? Int) ?: -1
    }

    override fun getAdapterItem(item: Any): IGroupAdapterData? {
        // Any item that is not an AdBannerModel, or a banner that is not a brand-amplifier ad,
        // yields null.
        return (item as? AdBannerModel)?.let {
            if (it.isBrandAmplifierAd) {
                GroupAdapterDataImpl<AdBannerModel>(this, it)
            } else null
        }
    }

    override fun getAdapterItems(items: List<Any>): List<IGroupAdapterData>? {
        // A single non-AdBannerModel item makes the whole result null. Otherwise
        // non-brand-amplifier banners are dropped: [A(amplifier), B(not)] gives [A], and the
        // result may be empty.
        return if (items.all { it is AdBannerModel }) {
            items.asSequence().map { it as AdBannerModel }.filter { it.isBrandAmplifierAd }.map {
                GroupAdapterDataImpl<AdBannerModel>(
                        this,
                        it)
            }.toList()
        } else null
    }

    override fun getItems(attr: Map<String, Any>): Nothing? {
        return null
    }
}
