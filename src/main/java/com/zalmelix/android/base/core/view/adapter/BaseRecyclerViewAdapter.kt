/*
 * Base RecyclerView adapter that keeps its rows in items and sends the matching fine-grained
 * change notice after each edit; click listeners are only stored here for subclasses to read.
 */
package com.zalmelix.android.base.core.view.adapter

import android.view.View

abstract class BaseRecyclerViewAdapter<T> : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    var items = mutableListOf<T>()
    private var itemClickListener: ((view: View, data: T, position: Int) -> Unit)? = null

    /**
     * The positions both lists share are notified as changed, growth as inserts and shrinkage as
     * removes.
     */
    fun putItems(list: List<T>) {
        val oldSize = items.size
        this.items.clear()
        this.items.addAll(list)
        // Old 5 rows and new 3 give 3 changed and positions 3 to 4 removed; old 2 and new 5 give 2
        // changed and 3 inserted at position 2.
        notifyItemRangeChanged(0, minOf(oldSize, list.size))
        if (list.size > oldSize) notifyItemRangeInserted(oldSize, list.size - oldSize)
        else notifyItemRangeRemoved(list.size, oldSize - list.size)
    }

    fun addItems(list: List<T>) {
        items.addAll(list)
        // The start is computed after adding: 4 rows plus 3 added gives inserts at positions 4 to
        // 6.
        notifyItemRangeInserted(items.size - list.size, list.size)
    }

    fun addItemAtLast(item: T) {
        items.add(items.size, item)
        notifyItemInserted(items.size - 1)
    }

    fun removeItem(position: Int) {
        // The position must be within items, or removeAt throws before any notice is sent.
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getItemClickListener(): ((view: View, data: T, position: Int) -> Unit)? {
        return itemClickListener
    }

    fun setItemClickListener(itemClickListener: ((view: View, data: T, position: Int) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    private var clickListener: ((layoutId: String, data: Any?) -> Unit)? = null

    fun getClickListener(): ((layoutId: String, data: Any?) -> Unit)? {
        return clickListener
    }

    fun setClickListener(clickListener: ((layoutId: String, data: Any?) -> Unit)?) {
        this.clickListener = clickListener
    }


    override fun getItemCount(): Int {
        return items.size
    }

}
