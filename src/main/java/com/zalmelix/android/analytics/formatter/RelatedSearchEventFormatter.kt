/*
 * Adds the store id from AnalyticsConfig, a fixed page name and isPageView false. It makes no
 * updateTimestamp call.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class RelatedSearchEventFormatter : BaseEventFormatter() {
    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {
        analyticsEvent.putString("storeId", AnalyticsConfig.storeId)
        // The same fixed page name is used for both the interaction and impression events routed
        // here.
        analyticsEvent.putString("pageName", "search results")
        analyticsEvent.putBoolean("isPageView", false)
        return analyticsEvent
    }
}
