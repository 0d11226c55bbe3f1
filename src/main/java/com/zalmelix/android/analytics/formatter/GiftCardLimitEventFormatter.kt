/*
 * Formats gift-card-limit events by calling updateTimestamp and then adding store id, device type
 * and session id. All three values are read from AnalyticsConfig when the event is formatted.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class GiftCardLimitEventFormatter : BaseEventFormatter() {
    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {
        analyticsEvent.updateTimestamp()
        analyticsEvent.putString("storeId", AnalyticsConfig.storeId)
        analyticsEvent.putString("deviceType", AnalyticsConfig.deviceType)
        analyticsEvent.putString("sessionId", AnalyticsConfig.sessionId)
        return analyticsEvent
    }
}
