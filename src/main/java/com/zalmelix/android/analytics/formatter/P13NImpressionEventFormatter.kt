/*
 * Calls updateTimestamp, adds the shared fields with isPageView false, then appends the user group
 * from AnalyticsConfig before returning the event.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class P13NImpressionEventFormatter : BaseEventFormatter() {

    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {

        analyticsEvent.updateTimestamp()

        updateCommonParams(analyticsEvent, false)

        // Written after updateCommonParams, which sets no userGroup key of its own.
        analyticsEvent.putString("userGroup",AnalyticsConfig.userGroup)

        return analyticsEvent
    }
}
