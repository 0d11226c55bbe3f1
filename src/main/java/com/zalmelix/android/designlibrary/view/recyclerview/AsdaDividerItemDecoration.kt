/*
 * Reserves space after each item except the last in getItemOffsets, then paints the divider
 * drawable into that same space in onDraw, so lines never overlap item content. Orientation picks
 * the sides: any value other than VERTICAL gets a right-hand strip, any value other than
 * HORIZONTAL gets a bottom strip, so GRID gets both.
 */
package com.zalmelix.android.designlibrary.view.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.designlibrary.R

/**
 * Divider lines between the items of a list: [orientation] [HORIZONTAL] draws them between columns,
 * [VERTICAL] between rows, [GRID] both. The line is [divider] or the design library's divider.
 */
class AsdaDividerItemDecoration @JvmOverloads constructor(
    context: Context,
    private val orientation: Int,
    divider: Drawable? = null
) : RecyclerView.ItemDecoration() {

    /**
     * If no drawable is given and the resource can't be loaded, both callbacks return early and
     * the list has no dividers or offsets.
     */
    private val divider: Drawable? = divider ?: ContextCompat.getDrawable(context, R.drawable.asda_divider)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        // Comparing with itemCount - 1 leaves the last item without a trailing line.
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        // A drawable without an intrinsic size reports -1, and coerceAtLeast turns that into a 1
        // px line.
        if (orientation != VERTICAL && !last) outRect.right = drawable.intrinsicWidth.coerceAtLeast(1)
        if (orientation != HORIZONTAL && !last) outRect.bottom = drawable.intrinsicHeight.coerceAtLeast(1)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The check uses the adapter position, so the last item is skipped even when it is not
            // the last child laid out.
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
            if (orientation != HORIZONTAL) {
                // Same size as the bottom offset, so the strip fills exactly the gap below the
                // child.
                drawable.setBounds(child.left, child.bottom, child.right, child.bottom + drawable.intrinsicHeight.coerceAtLeast(1))
                drawable.draw(canvas)
            }
            if (orientation != VERTICAL) {
                drawable.setBounds(child.right, child.top, child.right + drawable.intrinsicWidth.coerceAtLeast(1), child.bottom)
                drawable.draw(canvas)
            }
        }
    }

    companion object {
        const val HORIZONTAL = RecyclerView.HORIZONTAL
        const val VERTICAL = RecyclerView.VERTICAL
        /**
         * 2 lies outside RecyclerView's 0 and 1, so GRID passes both != checks.
         */
        const val GRID = 2
    }
}
