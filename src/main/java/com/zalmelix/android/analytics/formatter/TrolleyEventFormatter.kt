/*
 * Serves both trolleyAdd and trolleyRemove events. It adds store id and cart id from
 * AnalyticsConfig, with no timestamp update.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class TrolleyEventFormatter : BaseEventFormatter() {
    override fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {
        analyticsEvent.putString("storeId", AnalyticsConfig.storeId)
        analyticsEvent.putString("cartId", AnalyticsConfig.cartId)
        return analyticsEvent
    }
}
