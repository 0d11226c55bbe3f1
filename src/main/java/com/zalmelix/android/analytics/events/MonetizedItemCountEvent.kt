package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

/**
 * Counts the whitelisted SKUs shown for a search.
 */
class MonetizedItemCountEvent(searchTerm: String?, whiteListedSkus: List<String>?)
    : AsdaAnalyticsEvent("monetizedItemCount") {

    init {
        putBoolean("isPageView", false)
        // A null list reports a count of 0 and omits "products"; an empty list reports 0 and puts
        // an empty list.
        putInt("monetizedItemCount",whiteListedSkus?.size ?: 0)//Example: int ("Count of monetized items")
        putString("listName", "Sponsored Ingrid Search")//Example: str ("Search result is shown with available whitelisted skus")
        putString("section", "Search")////Example: str ("Search section")
        putString("searchTerm", searchTerm)////Example: str ("Search keyword provided by user ")
        whiteListedSkus?.let { putList("products", it) }//Example: str ("list of whitelisted skus")
    }
}
