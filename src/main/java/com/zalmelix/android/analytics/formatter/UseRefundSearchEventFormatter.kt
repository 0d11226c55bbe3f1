/*
 * Calls updateTimestamp, then adds the shared updateCommonParams fields with isPageView false, and
 * returns the event.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class UseRefundSearchEventFormatter : BaseEventFormatter() {

    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {
        analyticsEvent.updateTimestamp()
        updateCommonParams(analyticsEvent, false)
        return analyticsEvent
    }
}
