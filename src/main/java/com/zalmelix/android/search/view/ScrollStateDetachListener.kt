package com.zalmelix.android.search.view

import android.view.View
import android.view.ViewTreeObserver

/**
 * Unregisters the given scroll listener from the view's tree observer once the view leaves the
 * window, so the observer no longer holds it.
 */
class ScrollStateDetachListener(private val scrollStateListener: ViewTreeObserver.OnScrollChangedListener) :
    @Suppress("WeakerAccess") View.OnAttachStateChangeListener {

    override fun onViewDetachedFromWindow(v: View) {
        v.viewTreeObserver?.removeOnScrollChangedListener(scrollStateListener)
    }

    /**
     * Attaching does nothing, so re-attachment does not register the scroll listener again.
     */
    override fun onViewAttachedToWindow(v: View) {
    }

}
