/*
 * A ViewPager whose swiping can be switched off at runtime. While swiping is off, it neither
 * handles nor intercepts touches, so child views still receive them.
 */
package com.zalmelix.android.slots.bookslot.bookslotv3.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

  /**
   * Defaults to true, so paging works until setPagingEnabled(false) is called.
   */
  private var enabledPaging = true

  override fun onTouchEvent(event: MotionEvent): Boolean {
    return if (enabledPaging) {
      super.onTouchEvent(event)
    } else {
      false
    }
  }

  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
    return if (enabledPaging) {
      super.onInterceptTouchEvent(event)
    } else {
      false
    }
  }

  fun setPagingEnabled(enabled: Boolean) {
    enabledPaging = enabled
  }

}
