/*
 * A ViewPager whose swipe paging can be switched off at runtime; setPagingEnabled sets a single
 * flag that both touch handlers check, so turning it off makes the pager neither intercept nor
 * handle touches.
 */
package com.zalmelix.android.app.bookslotv3.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    private var enabledPaging = true

    // Touch events are swallowed while paging is disabled, so pages can't be swiped
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (enabledPaging) super.onTouchEvent(event) else false
    }

    /**
     * Returning false here leaves touches for child views instead of letting the pager take them
     * over.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (enabledPaging) super.onInterceptTouchEvent(event) else false
    }

    fun setPagingEnabled(enabled: Boolean) {
        enabledPaging = enabled
    }
}
