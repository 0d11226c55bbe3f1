/*
 * Builds an impression event for a shown related-search term and its position, alongside the
 * search term, type and customer id.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class RelatedSearchImpressionEvent(searchTerm: String, searchType: String,customerId : String,term : String,position : String,channel : String = "Search") : AsdaAnalyticsEvent("searchRelatedImpression") {

  init {
    putString("searchTerm", searchTerm)
    putString("searchType",searchType)
    // The channel, "Search" by default, is stored under "section".
    putString("section",channel)
    putString("customerId",customerId)
    // The related term and its position are passed as text, unchanged.
    putString("searchRelatedTerm",term)
    putString("searchRelatedTermPosition",position)
  }
}
