/*
 * Supplies rich text rows to a group adapter. The banners of a banner-row zone become items that
 * wrap each banner's Configs, each row inflates a WebView, and binding loads that Configs markup
 * into it. Every item stores this single object as its provider, and items can also be built
 * directly from Configs values.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.view.adapter.BaseGroupAdapterViewProvider
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.AdditionalContent
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Zone

object RichTextGroupAdapterViewProvider : BaseGroupAdapterViewProvider() {

    override fun bindView(
        context: Context,
        adapter: GroupAdapter,
        viewHolder: RecyclerView.ViewHolder,
        data: IGroupAdapterData,
        additionalInfo: MutableMap<String, Any>,
        position: Int
    ) {
        // Other holder or data types are left untouched. The item view is the WebView made by
        // inflateView, which is what the cast relies on.
        if (viewHolder is RichTextViewHolder && data is GroupAdapterDataImpl<*>) {
            (data.data as? Configs)?.run {
                getRichTextView(viewHolder.itemView as WebView, this, null)
            }
        }
    }

    override fun inflateView(parentView: ViewGroup): View =
        getWebView(parentView.context)

    override fun getViewHolder(
        view: View,
        additionalInfo: MutableMap<String, Any>,
        width: Int
    ): RecyclerView.ViewHolder = RichTextViewHolder(view)

    override fun getItems(attr: Map<String, Any>): MutableList<IGroupAdapterData>? {
        // Items come only from a banner-row zone stored under "zone"; any other input gives null.
        attr.get("zone")?.let {
            if (it is Zone && ZoneType.get(it.type) == ZoneType.BANNER_ROW) {
                return it.configs?.run {
                    convertToAdBannerModelList(banners!!) as MutableList<IGroupAdapterData>
                }
            }
        }
        return null
    }


    private fun convertToAdBannerModelList(configs: List<AdditionalContent>): MutableList<GroupAdapterDataImpl<*>> {
        return mutableListOf<GroupAdapterDataImpl<*>>().apply {
            // Banners without configs are skipped, so three banners with one lacking configs give
            // two items.
            configs.forEach { item ->
                item.configs?.run {
                    add(GroupAdapterDataImpl(RichTextGroupAdapterViewProvider, this))
                }
            }
        }
    }

    override fun getWidth(adapter: GroupAdapter, attr: Map<String, Any>): Int {
        // A non-Int or absent "bannerWidth" gives -1.
        return when (val width = attr?.get("bannerWidth")) {
            is Int -> {
                width
            }
            else -> -1
        }
    }

    override fun getAdapterItems(items: List<Any>): MutableList<IGroupAdapterData>? =
        if (items.all { it is Configs })  items.map<Any, IGroupAdapterData> { GroupAdapterDataImpl(this, it as Configs) }
                .toMutableList()
        else null



    override fun getAdapterItem(item: Any): IGroupAdapterData? =
        if (item is Configs) GroupAdapterDataImpl(this, item)
        else null
}
