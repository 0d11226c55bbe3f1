/*
 * Builds a "linkButtonClick" event for order screens. Only linkButtonText and screenName have no
 * default. Channel, link text, push flag and pageName are always written, while order and refund
 * details are added only when present.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.RefundOrderInfo

class LinkButtonClickEvent constructor(
    orderId: String? = null,
    orderDate: String? = null,
    orderStatus: String? = null,
    isRefundApplied: Boolean? = null,
    linkButtonText: String,
    isPushEnabled: Boolean = false,
    refundOrderInfo : Array<RefundOrderInfo>? = null,
    channel: String? = "Orders",
    refundOrderValue : String? = null,
    screenName: String,
    refundMethod: String? = null
    ) : AsdaAnalyticsEvent("linkButtonClick") {
    init {
        putString("channel", channel)
        putString("linkButtonText", linkButtonText)
        // isPushEnabled defaults to false, so pushEnabled is written even when the caller omits
        // it.
        putBoolean("pushEnabled", isPushEnabled)
        // Order id, status and date are skipped when null or empty, so an empty string is never
        // posted for them.
        if(!orderId.isNullOrEmpty()) { putString("orderId", orderId) }
        // Refund items go under the "products" key as an array only when one is given.
        refundOrderInfo?.let { putArray("products", it) }
        if (!orderStatus.isNullOrEmpty()) { putString("orderStatus", orderStatus) }
        if (!orderDate.isNullOrEmpty()) { putString("orderDate", orderDate) }
        isRefundApplied?.let { putBoolean("isRefundApplied", it) }
        refundOrderValue?.let { putString("refundOrderValue", it) }
        putString("pageName", screenName)
        refundMethod?.let { putString("refundMethod", it)}
    }
}
