/*
 * Merges new adapter items into the existing list in place, using replace, append or prepend as
 * the update type says.
 */
package com.zalmelix.android.admonetization.formatter

import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.cmsprovider.UpdateType

class RowOrCarouselBannerItemsUpdateFormatter {
    fun format(
        oldItems: MutableList<IGroupAdapterData>,
        newItems: List<IGroupAdapterData>?, type: UpdateType) {
        // An empty old list takes all new items whatever the type, and a null newItems changes
        // nothing.
        if (oldItems.isEmpty()) {
            newItems?.let { oldItems.addAll(it) }
            return
        }
        newItems?.let {
            when (type) {
                UpdateType.REPLACE -> {
                    oldItems.clear()
                    oldItems.addAll(it)
                }
                UpdateType.APPEND ->
                    oldItems.addAll(it)
                // Given old [c] and new [a,b], the result is [a,b,c].
                UpdateType.PREPEND ->
                    oldItems.addAll(0, it)
            }
        }
    }
}
