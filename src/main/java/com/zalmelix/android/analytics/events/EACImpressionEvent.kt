/*
 * Records an "eacImpression" event with the customer id, the full and partial search terms, and
 * search type "EAC".
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class EACImpressionEvent(profileId: String?, searchTerm: String, partialSearchTerm: String) : AsdaAnalyticsEvent("eacImpression"){
    init {
        putString("customerId", profileId)
        putString("partialSearchTerm", partialSearchTerm)
        putString("searchTerm", searchTerm)
        putString("searchType", "EAC")
    }
}
