/*
 * Smooth scroller that lines the target view's top up with the list's top edge when scrolling
 * vertically.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class StartSnapSmoothScroller(context: Context) : LinearSmoothScroller(context) {
  override fun getVerticalSnapPreference(): Int {
    return LinearSmoothScroller.SNAP_TO_START
  }
}
