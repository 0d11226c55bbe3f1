/*
 * Records a "giftCardLimit" event with the page name, the page-view flag and the customer id, all
 * required arguments.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class GiftCardLimitEvent(
    pageName: String,
    isPageView : Boolean,
    customerId: String) : AsdaAnalyticsEvent("giftCardLimit") {
    init {
        putString("pageName",pageName)
        putBoolean("isPageView",isPageView)
        putString("customerId", customerId)
    }
}
