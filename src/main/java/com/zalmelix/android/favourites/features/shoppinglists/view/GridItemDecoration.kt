package com.zalmelix.android.favourites.features.shoppinglists.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the shopping-list cards of a grid: every card gets half a gap on each side
 * and the grid itself is inset by half a gap, so inner and outer gaps match.
 */
class GridItemDecoration(private val spacingDp: Int = 8) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = (spacingDp * view.resources.displayMetrics.density / 2).toInt()
        outRect.set(half, half, half, half)
        if (parent.layoutManager is GridLayoutManager && parent.paddingLeft != half) {
            parent.setPadding(half, half, half, half)
            parent.clipToPadding = false
        }
    }
}
