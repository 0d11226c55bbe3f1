package com.zalmelix.android.search.view

import com.zalmelix.android.base.core.performance.CustomPerformanceTracker

/**
 * Supplies a new CustomPerformanceTracker named for search result UI time on each invoke.
 */
object UiTimeTrackerProvider : Function0<CustomPerformanceTracker> {
    override fun invoke() =
        CustomPerformanceTracker("Search_Result_UI_Time", "manualTrace")
}
