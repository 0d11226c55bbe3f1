/*
 * Supplies the trailing shop-the-brand tile in a grouped list of banner ads. It keeps only brand
 * amplifier ad models flagged for shop-the-brand, inflates the tile at a fixed width, and wires
 * its call-to-action to the shared banner click handler. getAdapterItems and getAdapterItem apply
 * the same filter, and bindView checks it again. When the holder or the data does not match,
 * bindView removes that row by position.
 */
package com.zalmelix.android.admonetization.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.R
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

object SbaShopTheBrandGroupAdapterViewProvider : BaseBannerGroupAdapterViewProvider() {
    /**
     * No static items come from the attribute map.
     */
    override fun getItems(attr: Map<String, Any>): Nothing? = null

    override fun getWidth(adapter: GroupAdapter, attr: Map<String, Any>): Int =
        adapter.context.resources.getDimensionPixelSize(com.zalmelix.android.base.core.R.dimen.dp_100)

    /**
     * Returns null if any element is not an AdBannerModel, so a mixed list yields no items at all.
     * An empty list passes the all check and yields an empty list.
     */
    override fun getAdapterItems(items: List<Any>) =
        if (items.all { it is AdBannerModel }) {
            val list = ArrayList<IGroupAdapterData>()
            @Suppress("UNCHECKED_CAST")
            (items as List<AdBannerModel>).forEach {
                if (it.isBrandAmplifierAd && it.sbaShopTheBrand)
                    list.add(GroupAdapterDataImpl(this, it))
            }
            list
        } else null

    override fun getAdapterItem(item: Any): IGroupAdapterData? {
        if (item is AdBannerModel && item.isBrandAmplifierAd && item.sbaShopTheBrand)
            return GroupAdapterDataImpl(this, item)
        return null
    }

    override fun inflateView(parentView: ViewGroup): View =
        LayoutInflater.from(parentView.context)
            .inflate(R.layout.sba_brand_last_item, parentView, false)

    override fun getViewHolder(
        view: View,
        additionalInfo: MutableMap<String, Any>,
        width: Int
    ): RecyclerView.ViewHolder {
        // A width of -1 keeps the width that the inflated layout sets.
        if (width != -1)
            view.layoutParams.width = width
        return SbaShopBrandViewHolder(view)
    }

    override fun bindView(
        context: Context,
        adapter: GroupAdapter,
        viewHolder: RecyclerView.ViewHolder,
        data: IGroupAdapterData,
        additionalInfo: MutableMap<String, Any>,
        position: Int
    ) {
        // A row with a holder or data of another type is dropped rather than left blank.
        if (viewHolder !is SbaShopBrandViewHolder || data !is GroupAdapterDataImpl<*>) {
            adapter.removeByPosition(position)
        } else {
            val pair = data.data
            if (pair is AdBannerModel && pair.isBrandAmplifierAd && pair.sbaShopTheBrand) {
                viewHolder.shopTheBrandCta.visible()
                viewHolder.shopTheBrandCta.setOnClickListener {
                    onAdBannerClick(pair, additionalInfo, adapter)
                }
            } else
                adapter.removeByPosition(position)
        }
    }
}
