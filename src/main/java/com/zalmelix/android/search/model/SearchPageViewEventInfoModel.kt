/*
 * Mutable set of analytics values for one view of a search results page. Only name and section are
 * constructor properties, so they alone take part in the generated equals, hashCode, toString and
 * copy. Every other field is a body var set after construction.
 */
package com.zalmelix.android.search.model

import com.zalmelix.android.analytics.info.ProductTrackingInfo

data class SearchPageViewEventInfoModel (
    val name: String = "Search Result Page",
    val section: String = "Search"
) {
    var itemsBoostedAndBuried: String? = null
    var searchTerm: String? = null
    var resultCount: Int = 0
    var searchType: String? = null
    var wordRelaxation: String? = null
    var sortApplied: String? = null
    var storeId: String? = null
    var products: ArrayList<ProductTrackingInfo> = arrayListOf()
    var isSearchPersonalized: Boolean = false
    var isFirstPageLoad: String? = null
    var bannerIds: String? = null
    var filterApplied: String? = null
    var pageNumber: Int? = 0
}
