/*
 * Adds the shared updateCommonParams fields with isPageView false, without calling
 * updateTimestamp, and returns the event.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class LinkButtonClickEventFormatter : BaseEventFormatter() {

    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {

        updateCommonParams(analyticsEvent, false)
        return analyticsEvent
    }
}
