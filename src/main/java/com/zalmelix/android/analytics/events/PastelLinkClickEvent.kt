/*
 * Builds a link-button click event whose button text carries a fixed prefix.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class PastelLinkClickEvent(linkButtonClickText: String) :
        AsdaAnalyticsEvent("linkButtonClick") {

    init {
        putString("linkButtonText", buildPastelLinkTitle(linkButtonClickText))
    }

    /**
     * Prepends "home_pastel_", so "offers" becomes "home_pastel_offers".
     */
    fun buildPastelLinkTitle(pastelLinkTitle: String): String {
        return "home_pastel_$pastelLinkTitle"
    }
}
