package com.zalmelix.android.admonetization.view.adapter

import android.app.Application
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.AsdaBaseUtils

/**
 * Spacing of the banners in a tablet banner row. Other rows have their own start margin, so each
 * banner gets the space after it; the home row splits the space on both sides, and in its
 * two-column portrait grid also above and below.
 */
class BannerRowItemHorizontalDecoration(
    private val padding: Int,
    private val application: Application,
    private val isBannerRowModuleForHome: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isBannerRowModuleForHome) {
            val half = padding / 2
            outRect.left = half
            outRect.right = half
            if (AsdaBaseUtils.isTabletInPortrait(application)) {
                outRect.top = half
                outRect.bottom = half
            }
        } else {
            outRect.right = padding
        }
    }
}
