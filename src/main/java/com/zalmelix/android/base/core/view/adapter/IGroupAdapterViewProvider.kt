/*
 * Describes one row kind for GroupAdapter. inflateView and getViewHolder create the row, bindView
 * fills it, and getWidth may return WIDTH_NONE to use the adapter's width.
 */
package com.zalmelix.android.base.core.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface IGroupAdapterViewProvider {
    /**
     * GroupAdapter uses this as the view type and looks the provider up by it when creating
     * holders.
     */
    val type: Int

    fun getAdapterItems(items: List<Any>): List<IGroupAdapterData>?
    fun getAdapterItem(item: Any): IGroupAdapterData?
    fun getWidth(adapter: GroupAdapter, attr: Map<String, Any>): Int
    fun inflateView(parentView: ViewGroup): View
    fun getViewHolder(view: View, additionalInfo:MutableMap<String, Any>, width: Int): RecyclerView.ViewHolder
    fun bindView(context: Context, adapter: GroupAdapter, viewHolder: RecyclerView.ViewHolder, data: IGroupAdapterData, additionalInfo: MutableMap<String, Any>, position: Int)

    fun getItems(attr: Map<String, Any>): List<IGroupAdapterData>?
}
