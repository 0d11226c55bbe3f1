package com.zalmelix.android.base.core.view.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that survives an adapter changed without a notify call: the inconsistency
 * RecyclerView throws on during layout is logged, and the next layout redraws the list.
 */
class SafeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        try {
            super.onLayout(changed, l, t, r, b)
        } catch (e: IndexOutOfBoundsException) {
            Log.w(TAG, "inconsistent adapter", e)
        }
    }

    private companion object {
        const val TAG = "SafeRecyclerView"
    }
}
