/*
 * Adds only the store id from AnalyticsConfig. No timestamp update or other fields are applied to
 * register-success events.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class RegisterSuccessEventFormatter : BaseEventFormatter() {
    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {
        analyticsEvent.putString("storeId", AnalyticsConfig.storeId)
        return analyticsEvent
    }
}
