/*
 * Turns a RefundSearchInfo into a refund-search event by copying seven of its properties into
 * named fields.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.RefundSearchInfo

class UseRefundSearchEvent(refundSearchInfo: RefundSearchInfo) : AsdaAnalyticsEvent("useRefundSearch") {
    init {
        putString("channel", refundSearchInfo.channel)
        putBoolean("pushEnabled", refundSearchInfo.isPushEnabled)
        putString("orderId", refundSearchInfo.orderId)
        putString("orderStatus", refundSearchInfo.orderStatus)
        // The info's screenName is sent under the key pageName.
        putString("pageName", refundSearchInfo.screenName)
        putString("searchTerm", refundSearchInfo.searchTerm)
        // The item count is put as a string field, not a number.
        putString("noOfItemsInOrder", refundSearchInfo.noOfItemsInOrder)
    }
}
