/*
 * Single tracking entry point whose event argument may be null.
 */
package com.zalmelix.android.analytics.interfaces

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

interface IAnalyticsTracker {
    fun trackEvent(event: AsdaAnalyticsEvent?)
}
