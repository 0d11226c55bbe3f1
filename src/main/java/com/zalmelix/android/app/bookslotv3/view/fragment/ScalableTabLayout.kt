/*
 * Gives each tab a minimum width computed from the width spec before the normal TabLayout measure,
 * so the tabs fill the bar.
 */
package com.zalmelix.android.app.bookslotv3.view.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/**
 * A TabLayout that spreads its measured width evenly over its tabs by setting each tab's minimum
 * width; leftover pixels go one each to the first tabs.
 */

class ScalableTabLayout : TabLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Example: a 1000 px spec with 3 tabs gives minWidth 333 and remainder 1, so the tabs get 334,
     * 333 and 333. An UNSPECIFIED spec can report size 0, which gives every tab a minimum of 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        (getChildAt(0) as? ViewGroup)?.let { view ->
            val tabCount = view.childCount
            if (tabCount > 0) {
                val measuredTabWidth = MeasureSpec.getSize(widthMeasureSpec)
                val minWidth = measuredTabWidth / tabCount
                var emptySpacePixels = measuredTabWidth % tabCount
                for (i in 0 until view.childCount) {
                    val tabView = view.getChildAt(i)
                    if (emptySpacePixels > 0) {
                        tabView.minimumWidth = minWidth + 1
                        emptySpacePixels--
                    } else {
                        tabView.minimumWidth = minWidth
                    }
                }
            }
            // Runs after the minimum widths are set, so they apply in this same measure pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
