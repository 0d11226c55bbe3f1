package com.zalmelix.android.search.view

import com.zalmelix.android.base.core.performance.CustomPerformanceTracker

/**
 * Returns a fresh CustomPerformanceTracker named for search interaction each time it is invoked.
 */
object SearchInteractionTrackerProvider : Function0<CustomPerformanceTracker> {
    override fun invoke() = CustomPerformanceTracker("Search_Interaction", "manualTrace")
}
