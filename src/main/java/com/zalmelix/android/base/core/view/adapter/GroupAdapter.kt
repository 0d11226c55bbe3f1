/*
 * A RecyclerView adapter in which every row carries its own provider. The provider's type becomes
 * the view type, and AdapterProviderManager maps it back to a provider when holders are created.
 * Binding is delegated to the row's provider. The adapter edits its own copy of the list through
 * onUpdate, which merges incoming items with AdapterUpdateFormatter, and through removeByPosition.
 * recyclerView is set only on attach, so both refresh paths check that it is initialized and post
 * their notifications so they don't run mid-layout.
 */
package com.zalmelix.android.base.core.view.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.formatter.AdapterUpdateFormatter
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.model.OnUpdateListener
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.designlibrary.view.recyclerview.SafeGridLayoutManager
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

/**
 * width is the fallback used when a provider returns WIDTH_NONE, and additionalInfo is passed to
 * every provider call.
 */
open class GroupAdapter(val context: Context, var width: Int = WIDTH_NONE, data: List<IGroupAdapterData>, var additionalInfo: MutableMap<String, Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnUpdateListener<IGroupAdapterData> {

    /**
     * A new mutable list, so the adapter's edits never touch the caller's list.
     */
    protected val data = data.toMutableList()

    lateinit var recyclerView: RecyclerView
        protected set

    private val formatter = AdapterUpdateFormatter<IGroupAdapterData>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    private fun getProviderByPosition(position: Int) = data[position].provider

    override fun getItemViewType(position: Int) = getProviderByPosition(position).type

    /**
     * If a provider returns WIDTH_NONE (-1), the adapter's width is used, while a provider
     * returning 300 gets 300.
     */
    protected open fun getWidth(provider: IGroupAdapterViewProvider) = provider.getWidth(this, additionalInfo).let {
        if (it == WIDTH_NONE){
            this.width
        }else {
            it
        }
    }

    /**
     * viewType comes from getItemViewType, so the lookup finds the provider registered under that
     * row's provider type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AdapterProviderManager.getProviderByType(viewType).run {
        // Pass the redesigned banner row module to the created views through a tag on the parent.
        if (this@GroupAdapter.additionalInfo.containsKey("reDesignBannerRowModule")  &&
            this@GroupAdapter.additionalInfo["reDesignBannerRowModule"] != null) {
            parent.setTag(R.string.rd_banner_tag_key, this@GroupAdapter.additionalInfo["reDesignBannerRowModule"])
        }
        // The view is inflated first, then wrapped in a holder along with additionalInfo and the
        // resolved width.
        getViewHolder(inflateView(parent), this@GroupAdapter.additionalInfo, getWidth(this))
    }

    override fun getItemCount() = data.size

    /**
     * The provider receives this adapter and the row's data item, so it can read adapter state
     * while binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { data[position].run { getProviderByPosition(position).bindView(context, this@GroupAdapter, holder, this, additionalInfo, position) } }

    fun removeByPosition(position : Int, isDoubleWidthBanner: Boolean = false)
    {
        // Out-of-range positions, and calls made before the adapter is attached, do nothing.
        if (data.size > position && ::recyclerView.isInitialized) {
            val isAdBanner = data[position].run {
                this is GroupAdapterDataImpl<*> && this.data is AdBannerModel
            }
            // The item is removed from data only for an ad banner, or for any row while layout is
            // being computed. Otherwise the row stays, the span lookup is refreshed and everything
            // is redrawn.
            if (!isAdBanner && !recyclerView.isComputingLayout) {
                val layoutManager = recyclerView.layoutManager
                (layoutManager as? SafeGridLayoutManager)?.run {
                    AsdaBaseCoreConfig.productAdapterProvider.updateAndGetProductSpanSizeLookUp(
                        spanSizeLookup,
                        !isDoubleWidthBanner
                    )?.let { spanSizeLookup = it }

                }
                notifyDataSetChanged()
                return
            }
            data.removeAt(position)
            val layoutManager = recyclerView.layoutManager

            (layoutManager as? SafeGridLayoutManager)?.run {
                AsdaBaseCoreConfig.productAdapterProvider.updateAndGetProductSpanSizeLookUp(
                    spanSizeLookup,
                    !isDoubleWidthBanner
                )?.let { spanSizeLookup = it }
            }
            // If no holder with a view is found for the position, the method returns with the item
            // already gone from data and no removal notified.
            recyclerView.adapter?.let { adapter ->
                val holder = if (adapter.hasStableIds()) recyclerView.findViewHolderForItemId(adapter.getItemId(position)) else recyclerView.findViewHolderForAdapterPosition(position)
                if (holder?.itemView == null) {
                    return
                }
            }
            // The removal notice is posted to run after the current pass, and it is dropped if
            // layout is still computing then.
            recyclerView.post {
                if (!recyclerView.isComputingLayout) {
                    notifyItemRemoved(position)
                }

            }
        }
    }

    /**
     * Returns null for any out-of-range index instead of throwing.
     */
    fun getItemByIndex(pos: Int): IGroupAdapterData?{
        return data.getOrNull(pos)
    }

    override fun onUpdate(items: List<IGroupAdapterData>, type: AdapterUpdateType?, additionalInfo: Map<String, Any>?) {
        // A null type returns before data changes, so nothing is refreshed and the callback is not
        // run.
        formatter.format(data, items, type ?: return)

        // The recycler view may not have been attached yet.
        if (::recyclerView.isInitialized) {
            recyclerView.post {
                if(!recyclerView.isComputingLayout){
                    notifyDataSetChanged()
                }
            }
        }
        // The callback runs at once, before the posted refresh, even when no RecyclerView is
        // attached.
        onDataChange?.invoke(Unit)
    }

    /**
     * Returns the adapter's live list, so edits made by callers change what is rendered.
     */
    fun getCurrentRenderedData() = data

    /**
     * Null until setOnDataChange is called, and each call replaces the previous listener.
     */
    private var onDataChange: ((Unit) -> Unit)? = null

    fun setOnDataChange(onDataChange: (Unit) -> Unit) {
        this.onDataChange = onDataChange
    }
}
