/*
 * Assembles a hamper section: a full-width, wrap-content FrameLayout tagged with HAMPER_TAG. When
 * initContents is called, it inflates its layout and fills it with a CarouselView of banners and a
 * horizontal product list. Until initContents runs the widget has no children, and the carousel
 * needs the inflated vRoot to attach to.
 */
package com.zalmelix.android.admonetization.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.R

class HamperWidget(
    ctx: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(ctx, attributeSet) {

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        tag = HAMPER_TAG
    }

    fun initContents(productAdapter: RecyclerView.Adapter<*>, bannerAdapter: RecyclerView.Adapter<*>) {
        // Clearing first keeps repeated calls from stacking a second layout and carousel inside
        // this widget.
        removeAllViews()
        inflate(context, R.layout.hamper_widget, this)
        setUpCarousel(bannerAdapter)
        setUpProduct(productAdapter)
    }

    private fun setUpProduct(adapter: RecyclerView.Adapter<*>) {
        this.findViewById<RecyclerView>(R.id.rvHampers).adapter = adapter
        this.findViewById<RecyclerView>(R.id.rvHampers).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun setUpCarousel(bannerAdapter: RecyclerView.Adapter<*>) {
        val mContext = context
        // setHampers(true) comes last, so margins are applied once the carousel is set up;
        // enableSwipeDirs starts with vLeft invisible, as on the first page.
        val carouselView = CarouselView(mContext).apply {
            setAdapter(bannerAdapter)
            setDuration(duration = 4000)
            enableSwipeDirs()
            adjustHeightIfTablet()
            setHampers(true)
        }
        val parent = this.findViewById<LinearLayout>(R.id.vRoot)
        // Index 0 places the carousel before every view the layout already declares in vRoot.
        parent.addView(carouselView, 0)
    }
}
