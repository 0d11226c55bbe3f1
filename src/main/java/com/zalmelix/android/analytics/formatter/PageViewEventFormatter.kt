/*
 * Page-view events only get updateTimestamp. No store, device or common fields are added here.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class PageViewEventFormatter : BaseEventFormatter() {

    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {
        analyticsEvent.updateTimestamp()
        return analyticsEvent
    }
}
