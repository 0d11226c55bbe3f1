package com.zalmelix.android.base.core.view.adapter

import android.view.View

abstract class BaseRecyclerViewAdapter<T> : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    var items = mutableListOf<T>()
    private var itemClickListener: ((view: View, data: T, position: Int) -> Unit)? = null

    /**
     * Only the first oldSize positions are notified as changed; growth or shrinkage beyond that is
     * not signalled as inserts or removes.
     */
    fun putItems(list: List<T>) {
        val oldSize = items.size
        this.items.clear()
        this.items.addAll(list)
        notifyItemRangeChanged(0, oldSize)
    }

    fun addItems(list: List<T>) {
        items.addAll(list)
        // Notified after addAll, so the start position is the new size rather than the first added
        // index.
        notifyItemRangeChanged(items.size, list.size)
    }

    fun addItemAtLast(item: T) {
        items.add(items.size, item)
        // Notified with the size after the add, one past the new item's index.
        notifyItemInserted(items.size)
    }

    fun removeItem(position: Int) {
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
