/*
 * Singleton provider that builds, inflates and binds header rows for the grouped adapter. Headers
 * enter only through getAdapterItem, which wraps a HeaderData. Bulk conversion through
 * getAdapterItems and getItems returns null, so this provider contributes nothing to product or
 * attribute lists. bindView puts the header text into the row's TextView and makes the row
 * full-span in a staggered grid.
 */
package com.zalmelix.android.favourites.features.favorites.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.zalmelix.android.base.core.view.adapter.BaseGroupAdapterViewProvider
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.favourites.R

/**
 *  Simple view provider for header items
 *
 */
internal object HeaderGroupAdapterViewProvider : BaseGroupAdapterViewProvider() {

    override fun getViewHolder(
        view: View,
        additionalInfo: MutableMap<String, Any>,
        width: Int
    ): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun inflateView(parentView: ViewGroup): View {
        // attachToRoot is false because the RecyclerView attaches the row itself; parentView is
        // still passed so the layout's params are resolved.
        return LayoutInflater.from(parentView.context).inflate(R.layout.header, parentView, false)
    }

    override fun getAdapterItems(items: List<Any>): List<IGroupAdapterData>? {
        return null
    }

    override fun getItems(attr: Map<String, Any>): List<IGroupAdapterData>? {
        return null
    }

    /**
     * Every cast is a safe cast, so a holder, data or view of another kind is left untouched. The
     * generic type is erased at runtime, hence the explicit HeaderData check.
     */
    override fun bindView(
        context: Context,
        adapter: GroupAdapter,
        viewHolder: RecyclerView.ViewHolder,
        data: IGroupAdapterData,
        additionalInfo: MutableMap<String, Any>,
        position: Int
    ) {
        (viewHolder as? HeaderViewHolder)?.let {
            (data as? GroupAdapterDataImpl<HeaderData>)?.let { headerData ->
                (viewHolder.itemView as? TextView)?.run {
                    headerData.data?.let { headerData ->
                        if (headerData is HeaderData) {
                            text = headerData.header
                        }
                    }
                    val layoutParams = layoutParams
                    // This only applies under StaggeredGridLayoutManager; under GridLayoutManager,
                    // FavSpanSizeLookUp gives HeaderData items maxColumns instead.
                    if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                        layoutParams.isFullSpan = true
                    }
                }
            }
        }
    }

    override fun getAdapterItem(item: Any): IGroupAdapterData? {
        return when (item) {
            is HeaderData -> {
                GroupAdapterDataImpl(
                    this,
                    item
                )
            }
            else -> {
                null
            }

        }
    }

    override fun getWidth(adapter: GroupAdapter, attr: Map<String, Any>): Int {
        return -1
    }
}
