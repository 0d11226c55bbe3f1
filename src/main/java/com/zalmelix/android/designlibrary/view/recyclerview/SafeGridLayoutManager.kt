package com.zalmelix.android.designlibrary.view.recyclerview

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A GridLayoutManager that logs, instead of crashing on, the inconsistency RecyclerView throws on
 * when the adapter changed without a notify call; the next layout redraws the list.
 */
class SafeGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("SafeGridLayoutManager", "inconsistent adapter", e)
        }
    }
}
