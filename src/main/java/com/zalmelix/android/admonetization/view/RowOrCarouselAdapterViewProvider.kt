/*
 * Supplies banner ad cards to a grouped RecyclerView adapter. getItems reads a Zone from the
 * attribute map, validates it and maps each banner entry to an AdBannerModel wrapped with this
 * provider, while getAdapterItems and getAdapterItem wrap models that are already built.
 * getViewHolder sizes the inflated card by the width getWidth reads, and bindView loads the banner
 * image and click handling into it.
 */
package com.zalmelix.android.admonetization.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.admonetization.R
import com.zalmelix.android.admonetization.network.datamapping.MappingBannerModelToMerchandising
import com.zalmelix.android.admonetization.validator.BannerZoneValidator
import com.zalmelix.android.admonetization.view.adapter.AdBannerStaticViewHolder
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.cms.model.AdditionalContent
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

object RowOrCarouselAdapterViewProvider: BaseBannerGroupAdapterViewProvider() {
    /**
     * Created on first use, which is the first getItems call.
     */
    private val bannerZoneValidator: BannerZoneValidator by lazy { BannerZoneValidator() }

    /**
     * With an image URL, this shows and loads the image view and sets its alt text and click
     * handler; without one, the view is hidden.
     */
    private fun setBannerImage(
        context: Context,
        holder: AdBannerStaticViewHolder,
        adBannerModel: AdBannerModel,
        adapter: GroupAdapter,
        additionalInfo: Map<String, Any>,
    ) {
        val imageUrl = adBannerModel.bannerImageURL
        if (imageUrl.isNullOrEmpty().not()) {
            holder.adImageFullView.let {
                it.visible()
                ImageLoader.load(
                    context,
                    it,
                    ImageLoaderRequest.Builder().noFade(true).path(imageUrl).build(),
                    null,
                )
                holder.adImageFullView.contentDescription = adBannerModel.altText
            }
            // Clicks pass the model, the extra info and the adapter to onAdBannerClick.
            holder.itemView.setSafeOnClickListener {
                onAdBannerClick(adBannerModel, additionalInfo, adapter)
            }
        } else {
            // Clears state a recycled holder may still carry from an earlier banner, so no stale
            // description or click handler remains.
            holder.adImageFullView.visibility = View.GONE
            holder.adImageFullView.contentDescription = null
            holder.itemView.setOnClickListener(null)
        }
    }

    override fun bindView(
        context: Context,
        adapter: GroupAdapter,
        viewHolder: RecyclerView.ViewHolder,
        data: IGroupAdapterData,
        additionalInfo: MutableMap<String, Any>,
        position: Int
    ) {
        // Any other holder or data type, or a payload that is not an AdBannerModel, leaves the
        // holder untouched.
        if (viewHolder is AdBannerStaticViewHolder && data is GroupAdapterDataImpl<*>) {
            val adBannerModel = data.data
            if (adBannerModel is AdBannerModel) {
                setBannerImage(context,viewHolder, adBannerModel, adapter, additionalInfo)
            }
        }
    }

    override fun inflateView(parentView: ViewGroup): View {
        return LayoutInflater.from(parentView.context)
            .inflate(R.layout.ad_monetization_banner_card, parentView, false)
    }

    override fun getViewHolder(view: View, additionalInfo: MutableMap<String, Any>, width: Int): RecyclerView.ViewHolder {
        // -1 is the no-width value from getWidth and leaves the layout's own width in place.
        if (width != -1) {
            view.layoutParams.width = width
        }
        return AdBannerStaticViewHolder(view)
    }

    override fun getItems(attr: Map<String, Any>): List<IGroupAdapterData>? {
        // A missing or null zone, a value that is not a Zone, or a zone the validator rejects
        // gives null rather than an empty list.
        if (!attr.containsKey("zone") || attr["zone"] == null) {
            return null
        }
        val zone = attr["zone"] as? Zone ?: return null
        if (!bannerZoneValidator.validate(zone)) return null

        // The result is also null when the zone has no configs or no banners list.
        return zone.configs?.banners?.let {
            convertToAdBannerModelList(it)
        }
    }

    private fun convertToAdBannerModelList(configs: List<AdditionalContent>): List<GroupAdapterDataImpl<*>> {
        val result = mutableListOf<GroupAdapterDataImpl<*>>()
        // Entries whose configs is null are skipped; every other entry becomes one item, whether
        // or not it has a media URL.
        configs.forEach{ config ->
            if (config.configs?.mediaUrl != null) {
                val adBannerModel = MappingBannerModelToMerchandising().convertToAdBannerModel(config.configs!!.toConfigs())
                result.add(GroupAdapterDataImpl(this, adBannerModel))
            } else if (config.configs != null) {
                result.add(GroupAdapterDataImpl(this, MappingBannerModelToMerchandising().convertToAdBannerModel(config.configs!!.toConfigs())))
            }
        }

        return result
    }

    override fun getWidth(adapter: GroupAdapter, attr: Map<String, Any>): Int {
        // Only an Int under bannerWidth counts: 320 gives 320, while a missing key or the string
        // "320" gives -1.
        return if (attr != null && attr["bannerWidth"] is Int) attr["bannerWidth"] as Int else -1
    }

    override fun getAdapterItems(items: List<Any>): List<IGroupAdapterData>? {
        // All-or-nothing: one item that is not an AdBannerModel makes the result null, and an
        // empty list gives an empty list.
        if (items.all { it is AdBannerModel }) {
            return items.map { GroupAdapterDataImpl(this, it as AdBannerModel) }
        }
        return null
    }

    override fun getAdapterItem(item: Any): IGroupAdapterData? {
        if (item is AdBannerModel) return GroupAdapterDataImpl(this, item)
        return null
    }

}
