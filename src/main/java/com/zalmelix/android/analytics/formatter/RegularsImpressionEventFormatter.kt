/*
 * Formats regulars impression events: calls updateTimestamp, then applies updateCommonParams with
 * isPageView false.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class RegularsImpressionEventFormatter : BaseEventFormatter() {

    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {

        analyticsEvent.updateTimestamp()
        updateCommonParams(analyticsEvent, false)

        return analyticsEvent
    }
}
