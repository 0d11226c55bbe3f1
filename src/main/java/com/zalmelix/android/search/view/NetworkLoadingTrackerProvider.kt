/*
 * Builds a new CustomPerformanceTracker on each invoke, named for search result network loading
 * time.
 */
package com.zalmelix.android.search.view

import com.zalmelix.android.base.core.performance.CustomPerformanceTracker

object NetworkLoadingTrackerProvider : Function0<CustomPerformanceTracker> {
    override fun invoke() = CustomPerformanceTracker(
        "Search_Result_Network_loading_Time",
        "manualTrace"
    )
}
