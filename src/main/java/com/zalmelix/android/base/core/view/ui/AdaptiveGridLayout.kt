/*
 * Lays out the visible children in a uniform grid whose column count is how many copies of the
 * widest child fit in the padded width. onMeasure measures each non-GONE child, stores the column
 * and row counts in mCols and mRows, and sizes the view itself. onLayout reads those two fields,
 * so it depends on a measure pass having run first. It gives every child a cell of equal width and
 * height that together fill the padded bounds, row by row.
 */
package com.zalmelix.android.base.core.view.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class AdaptiveGridLayout : ViewGroup {
    private var mRows = 0
    private var mCols = 0

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context) : super(context, null)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        var sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        var largestChildWidth = 0
        var largestChildHeight = 0
        var count = 0
        val childCount = childCount

        // Loop through children once to get info necessary
        // for figuring out how many children fit in a row and
        // how big children are.
        val childWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST)
        // Children may be as wide as the offered width but report their natural height, so the
        // widest and tallest measured child decide the cell size.
        val childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            count += 1
            child.measure(childWidthSpec, childHeightSpec)
            largestChildWidth = Math.max(largestChildWidth, child.measuredWidth)
            largestChildHeight = Math.max(largestChildHeight, child.measuredHeight)
        }
        mCols = 1
        if (largestChildWidth != 0) {
            // Example: width 1000, padding 20 and 20, widest child 300 gives 960 / 300 = 3
            // columns; max(1, …) keeps one column when a child is wider than the space, so the
            // divisions by mCols stay valid.
            mCols = Math.max(1, (sizeWidth - paddingLeft - paddingRight) / largestChildWidth)
        }
        // Ceiling division: 7 children in 3 columns gives 2 + 1 = 3 rows, and no visible children
        // give 0 rows.
        mRows = count / mCols + if (count % mCols > 0) 1 else 0
        var unbundledDesiredWidth = sizeWidth
        if (widthMode != MeasureSpec.EXACTLY) {
            // A non-exact width wraps to the columns times the widest child plus padding, but
            // never more than the offered size.
            unbundledDesiredWidth = largestChildWidth * mCols + paddingLeft + paddingRight
            unbundledDesiredWidth = Math.min(unbundledDesiredWidth, sizeWidth)
        }
        var unbundledDesiredHeight = sizeHeight
        when (heightMode) {
            MeasureSpec.UNSPECIFIED -> unbundledDesiredHeight = largestChildHeight * mRows + paddingTop + paddingBottom
            MeasureSpec.EXACTLY -> {
            }
            else -> {
                //AT_MOST
                unbundledDesiredHeight = largestChildHeight * mRows + paddingTop + paddingBottom
                unbundledDesiredHeight = Math.min(unbundledDesiredHeight, sizeHeight)
            }
        }
        // resolveSize reconciles each desired size with its spec's mode, so an EXACTLY spec still
        // wins.
        setMeasuredDimension(
            resolveSize(unbundledDesiredWidth, widthMeasureSpec),
            resolveSize(unbundledDesiredHeight, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        // Cells share the real width, so a child can be stretched past its measured width; pixels
        // lost to integer division stay unused at the right.
        val columnWidth = (r - l - paddingLeft - paddingRight) / mCols
        // mRows is 0 when nothing is visible, and this guard avoids dividing by it.
        val rowHeight = if (mRows == 0) 0 else (b - t - paddingTop - paddingBottom) / mRows
        var currentRow = 0
        var currentColumn = 0
        var lastX = paddingLeft
        var lastY = paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            // After mCols cells, placement moves back to the left edge and one row height down.
            if (currentColumn == mCols) {
                currentColumn = 0
                currentRow++
                lastX = paddingLeft
                lastY += rowHeight
            }
            child.layout(lastX, lastY, lastX + columnWidth, lastY + rowHeight)
            lastX += columnWidth
            currentColumn++
        }
    }
}
