/*
 * Builds a "linkButtonClick" event with an optional order id and status, the link text and the
 * live flag.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class FMOLinkButtonClickEvent(
    wismoOrderId: String? = null,
    wismoOrderStatus: String? = null,
    linkButtonClickText: String,
    isWismoLive: Boolean) : AsdaAnalyticsEvent("linkButtonClick") {
    init {
        // The keys here are wismoOrderID and wismoStatus, not orderId and orderStatus.
        putString("wismoOrderID", wismoOrderId)
        putString("wismoStatus", wismoOrderStatus)
        putString("linkButtonText", linkButtonClickText)
        putBoolean("isWismoLive", isWismoLive)
    }
}
