/*
 * Builds a horizontally paging banner carousel on top of AutoScroller: the constructor inflates a
 * layout holding a ViewPager2, an indicator and the vLeft and vRight views, then registers a page
 * callback and calls next(). Page changes come from the two side views, from onScrolled and from
 * the user's swipe, and all of them reach onPageSelected. That callback updates side-view
 * visibility in hamper mode and, while mIsAutoPlay is set, cancels and restarts the pending job.
 * setAdapter must run before the side views or onScrolled can move anything, since each does
 * nothing while the ViewPager2 has no adapter.
 */
package com.zalmelix.android.admonetization.view.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.R
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.Carouselndicator
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.ui.invisible
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import kotlinx.android.synthetic.main.viewpager.view.*

class CarouselView(
    private val ctx: Context,
    attributeSet: AttributeSet? = null
) : AutoScroller(ctx, attributeSet) {

    companion object {
        private const val FIRST_ITEM_POSITION = 0
    }

    init {
        // Inflation has to come first: viewPager, vLeft, vRight and indicator are synthetic
        // lookups into this layout, so the calls below would fail without it.
        View.inflate(ctx, R.layout.viewpager, this)
        setDuration(duration = 4000)
        setPageChangeListener()
        next()
    }

    private var isHampers: Boolean = false
    // Stores the flag that gates handlePageMovement, then applies the side margins; the margins
    // are applied whether h is true or false.
    fun setHampers(h: Boolean) {
        isHampers = h
        setViewPagerMargin()
    }

    private val pageMargin = 8

    private fun setViewPagerMargin() {
        val margin = ViewUtil.dpToPixels(pageMargin, context)
        // Margins are set only on phones and only when the ViewPager2 sits in a ConstraintLayout:
        // equal left and right margins of pageMargin dp, with top and bottom set to zero. On
        // tablets the existing params are left untouched.
        if (!AdConfig.isTablet) {
            val layoutParams =
                viewPager.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams)
                layoutParams.setMargins(margin, 0, margin, 0)
        }
    }

    fun enableSwipeDirs() {
        vLeft.invisible()
        vRight.visible()
        // Moving left from the first page wraps to the last: with 5 items, position 0 goes to 4
        // and position 3 goes to 2.
        vLeft.setSafeOnClickListener {
            val adapter = viewPager.adapter
            adapter?.apply {
                val size = itemCount
                if (viewPager.currentItem == FIRST_ITEM_POSITION) {
                    viewPager.currentItem = (size - 1)
                } else {
                    viewPager.currentItem = (viewPager.currentItem - 1)
                }
            }
        }
        // Moving right wraps the other way: with 5 items, position 4 gives 5 >= 5, so it returns
        // to 0.
        vRight.setSafeOnClickListener {
            val adapter = viewPager.adapter
            adapter?.apply {
                val size = itemCount
                if ((viewPager.currentItem + 1) >= size) {
                    viewPager.currentItem = FIRST_ITEM_POSITION
                } else {
                    viewPager.currentItem = (viewPager.currentItem + 1)
                }
            }
        }
    }

    private fun setPageChangeListener() {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                handlePageMovement(position)

                // When auto play is on, every selection, manual or automatic, cancels the current
                // job and starts a fresh one with next().
                if (mIsAutoPlay) {
                    cancelCurrentJob()
                    next()
                }
            }
        })
    }

    private fun handlePageMovement(position: Int) {
        if (!isHampers) return
        // Hides the view pointing past an end and reveals the other. visible() is called only on a
        // view that is currently INVISIBLE, so a GONE view stays gone. With 5 items, position 0
        // hides vLeft, position 4 hides vRight, and positions 1 to 3 show both. With no adapter,
        // orZero makes the middle branch -1, which no position matches.
        when(position) {
            FIRST_ITEM_POSITION -> {
                vLeft.invisible()
                if (vRight.visibility == View.INVISIBLE) {
                    vRight.visible()
                }
            }
            viewPager.adapter?.itemCount.orZero() - 1 -> {
                vRight.invisible()
                if (vLeft.visibility == View.INVISIBLE) {
                    vLeft.visible()
                }
            }
            else -> {
                if (vLeft.visibility == View.INVISIBLE) {
                    vLeft.visible()
                }
                if (vRight.visibility == View.INVISIBLE) {
                    vRight.visible()
                }
            }
        }
    }

    override fun onScrolled() {
        // Acts only when ctx is an Activity, posting the page step to the UI thread; with any
        // other context this is a no-op. With 3 items, position 2 gives 3, which is not below 3,
        // so the carousel wraps to 0.
        when (val activityContext = ctx) {
            is Activity -> activityContext.runOnUiThread {
                val adapter = viewPager.adapter
                adapter?.apply {
                    val size = itemCount
                    if (viewPager.currentItem + 1 < size) {
                        viewPager.currentItem = viewPager.currentItem + 1
                    } else {
                        viewPager.currentItem = FIRST_ITEM_POSITION
                    }
                }
            }
        }
    }

    //region PUBLIC METHODS
    fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?) {
        with(viewPager) {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            this.adapter = adapter
            this@CarouselView.indicator.setUpWithViewPager(this@with)
            // The indicator's play/pause control starts or cancels the job and records the state
            // in mIsAutoPlay. onPageSelected reads that flag to decide whether to restart after
            // each page change.
            this@CarouselView.indicator.playPauseTransmitter = { isPlay ->
                if (isPlay) next()
                else cancelCurrentJob()
                mIsAutoPlay = isPlay
            }
        }

        // A GroupAdapter reports data changes, and the indicator is set up again against the pager
        // each time.
        if (adapter is GroupAdapter) {
            adapter.setOnDataChange { indicator.setUpWithViewPager(viewPager) }
        }
    }

    fun setDuration(duration: Long) {
        setPageSleepTime(duration)
    }

    fun adjustHeightIfTablet() {
        if (AdConfig.isTablet) {
            // On tablets the carousel fills its parent in both directions, and these plain
            // ViewGroup.LayoutParams replace whatever params the view had.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val root = findViewById<View?>(R.id.vRoot)
            if (root != null && root is CardView) {
                val mCardView = root
                // A radius of 0 dp converts to 0 px at any density, so the card gets square
                // corners.
                mCardView.radius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0f,
                    mCardView.context.resources.displayMetrics
                )
            }
            // Redraws and re-measures so the new size and radius take effect.
            invalidate()
            requestLayout()
        }
    }
    //endregion

    override fun onDetachedFromWindow() {
        // AutoScroller's dispatching is stopped before the base class detaches the view.
        stopDispatching()
        super.onDetachedFromWindow()
    }
}
