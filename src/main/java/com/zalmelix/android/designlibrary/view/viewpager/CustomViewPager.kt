package com.zalmelix.android.designlibrary.view.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView

import androidx.viewpager.widget.ViewPager

/**
 * A Custom View Pager that allows for enabling/disabling the swipe feature.
 */
class CustomViewPager : ViewPager {
    private var mSwipeEnabled = false

    constructor(context: Context) : super(context)

    /**
     * Pagers inflated from XML start with swipe on, while the code-only constructor leaves it off
     * until enableSwipe is called.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mSwipeEnabled = true
    }

    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        // Returning true tells ViewPager the child can scroll, so horizontal scroll views and
        // other ViewPagers keep the drag; nested CustomViewPager instances go through the normal
        // check.
        return if (v is HorizontalScrollView || v is ViewPager && v !is CustomViewPager) true else super.canScroll(v, checkV, dx, x, y)
    }

    /**
     * Handle touch events.
     * @param event, the motion event that occured
     * @return whether the event was consumed by the chidren view
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (mSwipeEnabled) {
            super.onTouchEvent(event)
        } else false
    }

    /**
     * Handle touch intercept events.
     * @param ev, the motion event that occured
     * @return whether the event was consumed by the chidren view
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When swipe is off, touches are never intercepted and pass straight to the children.
        return if (mSwipeEnabled) {
            try {
                // An IllegalArgumentException thrown here is treated as "not intercepted" rather
                // than left to crash the app.
                super.onInterceptTouchEvent(ev)
            } catch (e: IllegalArgumentException) {
                // the exception is swallowed and the event is not intercepted
                false
            }

        } else false
    }

    /**
     * Enable or disable the swipe feature of the pager.
     * @param value, a value indicating whether the swipe feature should be enabled.
     */
    fun enableSwipe(value: Boolean) {
        mSwipeEnabled = value
    }
}
