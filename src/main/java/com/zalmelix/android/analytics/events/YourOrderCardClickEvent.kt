/*
 * Builds a link-click event for an order card, where the order id and status default to null when
 * omitted.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class YourOrderCardClickEvent(wismoOrderId: String? = null, wismoOrderStatus: String? = null, linkButtonClickText:String, isWismoLive:Boolean, channel:String, pageName:String): AsdaAnalyticsEvent("linkButtonClick") {
    init {
        putString("channel", channel)
        putString("wismoOrderID", wismoOrderId)
        putString("wismoStatus", wismoOrderStatus)
        putString("linkButtonText", linkButtonClickText)
        putBoolean("isWismoLive", isWismoLive)
        putString("pageName", pageName)
        // The same wismoOrderId is written a second time under orderId, so the wismoOrderID and
        // orderId keys always hold equal values.
        putString("orderId", wismoOrderId)
    }
}
