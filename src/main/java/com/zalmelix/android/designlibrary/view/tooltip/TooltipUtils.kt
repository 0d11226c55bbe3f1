/*
 * Detaches a global-layout listener from a view's tree observer, and does nothing when the view is
 * null.
 */
package com.zalmelix.android.designlibrary.view.tooltip

import android.view.View
import android.view.ViewTreeObserver

object TooltipUtils {

    @JvmStatic
    fun removeOnGlobalLayoutListener(view: View?, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
    }
}
