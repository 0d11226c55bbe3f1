/*
 * Adds session id and store id from AnalyticsConfig to 3dsValidation events. No timestamp update
 * is made.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class ThreeDsValidationEventFormatter : BaseEventFormatter()  {
    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {
        // putString returns a value that accepts another putString, so the two writes are chained.
        analyticsEvent
            .putString("sessionId", AnalyticsConfig.sessionId)
            .putString("storeId", AnalyticsConfig.storeId)
        return analyticsEvent
    }
}
