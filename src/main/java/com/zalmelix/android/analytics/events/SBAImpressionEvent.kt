/*
 * Builds a sponsored-brand impression event for the search results page, with the merchandising
 * path, placement, search term, section, total count and product list. The timestamp is refreshed
 * before any field is written, and the page name, list name and page number are fixed values.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.model.AnalyticsProductItem

class SBAImpressionEvent(catMerch: String,
                         placementKey: String,
                         searchTerm: String,
                         section: String,
                         totalProducts: Int,
                         products: List<AnalyticsProductItem>) :
        AsdaAnalyticsEvent("searchBrandAplifierImpression") {

    init {
        updateTimestamp()
        putString("categoryMerchandising", catMerch)
        putString("listName", "Search Brand Amplifier")
        putString("pageName", "Search Result Page")
        // The same fixed page name is written under both "pageName" and "name".
        putString("name", "Search Result Page")
        putString("placementKey", placementKey)
        putBoolean("isPageView", false)
        putString("searchTerm", searchTerm)
        putString("section", section)
        // The page number is always "1" as text, whatever page the caller is on.
        putString("pageNumber", "1")
        // The section value is also used as the previous page name.
        putString("previousPageName", section)
        putInt("totalProducts", totalProducts)
        putList("products", products)
    }
}
