/*
 * Merges new items into a caller-owned mutable list in place, following an AdapterUpdateType.
 * format is the entry point and locks on the class object, so calls through any instance run one
 * at a time. An empty source simply takes all items whatever the type, and null items leave the
 * source unchanged. Otherwise formatByType chooses replace, append, prepend or per-item insertion.
 */
package com.zalmelix.android.base.core.formatter

import com.zalmelix.android.base.core.model.AdapterUpdateType

class AdapterUpdateFormatter<T>() {

    fun format(source: MutableList<T>, items: List<T>?, type: AdapterUpdateType) {
        synchronized(AdapterUpdateFormatter::class) {
            if (source.isEmpty() && !items.isNullOrEmpty()) {
                source.addAll(items)
                return
            }
            if (items != null) {
                formatByType(source, items, type)
            }
        }
    }

    private fun formatByType(source: MutableList<T>, updateContent: List<T>, updateType: AdapterUpdateType) {
        when (updateType) {
            is AdapterUpdateType.REPLACE -> {
                // Example: source [a,b,c,d,e], from 1, to 3, items [x] gives [a]+[x]+[d,e] =
                // [a,x,d,e]. The + copies the subList views into a new list before clear; clearing
                // first would empty the views. Without both bounds, the whole list is replaced.
                var items = updateContent
                val from = updateType.from
                val to = updateType.to
                if (from != null && to != null) {
                    check(updateType.isRangeWithInBounds(source)) { "$from and $to not a valid range, source size is ${source.size}" }
                    val listBefore = source.subList(0, from)
                    val listAfter = source.subList(to, source.size)
                    items = listBefore + items + listAfter
                }
                source.clear()
                source.addAll(items)
            }
            is AdapterUpdateType.APPEND -> {
                // A null position, or one at or past the size, appends at the end.
                var position = source.size
                updateType.position?.let {
                    if (it < source.size) position = it
                }
                source.addAll(position, updateContent)
            }
            is AdapterUpdateType.PREPEND -> {
                val position = updateType.position ?: 0
                // An out-of-range position falls back to the front; for example, position 9 on a
                // 3-item list inserts at 0.
                source.addAll(if (position in 0..source.size) position else 0, updateContent)
            }
            is AdapterUpdateType.MixedInserts -> formatMixedInserts(updateType, updateContent, source)
        }
    }

    /**
     * Items go in order to their matching positions, so each later position sees the list already
     * grown. Example: [a,b], positions [0,2], items [x,y,z] gives [x,a,b], then [x,a,y,b]; the
     * extra z goes at 2+1, giving [x,a,y,z,b]. If there are fewer items than positions, the return
     * leaves the whole function.
     */
    fun formatMixedInserts(type: AdapterUpdateType.MixedInserts, items: List<T>, source: MutableList<T>) {
        val positions = type.positions
        if (positions.isEmpty()) source.addAll(0, items)
        else {
            positions.forEachIndexed { index, position ->
                if (items.size > index) insertAtThePositionOrInTheEnd(source, position, items[index]) else return
            }
            if (positions.size < items.size) {
                val extraItems = items.subList(positions.size, items.size)
                insertAtThePositionOrInTheEnd(source, positions.last() + 1, extraItems)
            }
        }
    }

    fun insertAtThePositionOrInTheEnd(source: MutableList<T>, position: Int, item: T) {
        /**if the position<listSize then insert at that position else insert at the end**/
        if (source.size > position) source.add(position, item)
        else source.add(item)
    }

    fun insertAtThePositionOrInTheEnd(source: MutableList<T>, position: Int, item: List<T>) {
        /**if the position<listSize then insert at the positions else insert at the end**/
        if (source.size > position) source.addAll(position, item.toList())
        else source.addAll(item.toList())
    }
}
