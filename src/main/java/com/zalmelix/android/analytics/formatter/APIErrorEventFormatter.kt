/*
 * Completes API-error events: calls updateTimestamp, then adds store id and device type from
 * AnalyticsConfig, plus a tpid field.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class APIErrorEventFormatter : BaseEventFormatter() {

    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {
        analyticsEvent.updateTimestamp()
        analyticsEvent.putString("storeId", AnalyticsConfig.storeId)
        analyticsEvent.putString("deviceType", AnalyticsConfig.deviceType)
        // The tpid value is a fixed literal and is not read from AnalyticsConfig.
        analyticsEvent.putString("tpid", "android")
        return analyticsEvent
    }
}
