/*
 * Records an "eacInteractions" event with the customer id, the search terms, the interaction type
 * and value, and search type "EAC".
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class EACInteractionsEvent(profileId: String?, searchTerm: String, partialSearchTerm: String,
                           interactionType: String?, interactionValue: String?) :
    AsdaAnalyticsEvent("eacInteractions") {

    init {
        putString("customerId", profileId)
        putString("partialSearchTerm", partialSearchTerm)
        // An empty searchTerm falls back to the partial term, so "" with "mil" posts "mil".
        putString("searchTerm", if(searchTerm.isEmpty()) partialSearchTerm else searchTerm)
        putString("EACinteractionType", interactionType)
        putString("EACinteractionValue", interactionValue)
        putString("searchType", "EAC")
    }
}
