package com.zalmelix.android.base.core.view

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out in rows, left to right, starting a new row when the next item does not fit (like
 * words in a line), with [horizontalSpacing] px between items and [verticalSpacing] px between rows.
 * Used for the chips of popular searches.
 */
class AdaptiveGridLayoutManager(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int
) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT
    )

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            if (x > paddingLeft && x + w > right) {
                x = paddingLeft
                y += rowHeight + verticalSpacing
                rowHeight = 0
            }
            layoutDecorated(view, x, y, x + w, y + h)
            x += w + horizontalSpacing
            rowHeight = maxOf(rowHeight, h)
        }
    }
}
