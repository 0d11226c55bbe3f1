/*
 * Calls a single replaceable listener whenever the view's size changes after its first layout;
 * passing null to setOnResizeListener stops the calls.
 */
package com.zalmelix.android.base.core.view.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout that tells its listener when its size changes (e.g. the keyboard opened).
 */
class CustomFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnResizeListener {
        fun onResize()
    }

    private var onResizeListener: OnResizeListener? = null

    fun setOnResizeListener(listener: OnResizeListener?) {
        onResizeListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The first layout reports an old size of 0 by 0 and is skipped, so a change from
        // 1080x1920 to 1080x1100 notifies the listener but the initial size never does.
        if (oldw != 0 || oldh != 0) onResizeListener?.onResize()
    }
}
