package com.zalmelix.android.products.ui.product.tile.view

import com.zalmelix.android.base.core.performance.CustomPerformanceTracker

/**
 * Factory for creating the CustomPerformanceTracker for the UI tracking
 */
internal object CustomPerformanceUITrackerFactory :
    () -> CustomPerformanceTracker {
    /**
     * Each call returns a new tracker for the PLP screen UI time trace.
     */
    override fun invoke(): CustomPerformanceTracker =
        CustomPerformanceTracker(
            "PLP_Screen_UI_Time",
            "manualTrace"
        )
}
