/*
 * Adds store id and device type from AnalyticsConfig to eacInteractions events and returns them.
 * No updateTimestamp call is made here.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class EACInteractionsEventFormatter : BaseEventFormatter() {
    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {

        analyticsEvent.putString("storeId", AnalyticsConfig.storeId)
        analyticsEvent.putString("deviceType", AnalyticsConfig.deviceType)
        return analyticsEvent
    }
}
