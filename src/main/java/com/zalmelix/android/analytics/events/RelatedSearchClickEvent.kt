/*
 * Builds a click event for a related-search suggestion, recording the original term, search type,
 * customer, the chosen related term and its position.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class RelatedSearchClickEvent(searchTerm: String? = null , searchType: String,customerId : String,searchRelatedTerm : String,searchRelatedTermPosition : String,channel : String = "Search") : AsdaAnalyticsEvent("searchRelatedInteraction") {

  init {
    putString("searchTerm", searchTerm)
    putString("searchType",searchType)
    // The channel, "Search" by default, is sent under the "section" key.
    putString("section",channel)
    putString("customerId",customerId)
    putString("searchRelatedTerm",searchRelatedTerm)
    putString("searchRelatedTermPosition",searchRelatedTermPosition)
    // The same search term is sent a second time as the previous term, so both keys always match.
    putString("previousSearchTerm",searchTerm)
  }
}
