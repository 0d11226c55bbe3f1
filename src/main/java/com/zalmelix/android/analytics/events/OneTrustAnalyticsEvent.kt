/*
 * Builds an event under a caller-chosen name with an optional banner tracking code and button
 * details, always marked as not a page view.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class OneTrustAnalyticsEvent constructor(
    eventName: String,
    bannerTrackingCode: String? = null,
    buttonDetails: String? = null
) : AsdaAnalyticsEvent(eventName) {

    init {
        putString("bannerTrackingCode", bannerTrackingCode)
        putString("buttonDetails", buttonDetails)
        putBoolean("isPageView", false)
    }
}
