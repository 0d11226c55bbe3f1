/*
 * Overlay events get the shared updateCommonParams fields with isPageView false. No
 * updateTimestamp call is made.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class OverlayEventFormatter : BaseEventFormatter() {

    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {

        updateCommonParams(analyticsEvent, false)

        return analyticsEvent
    }
}
