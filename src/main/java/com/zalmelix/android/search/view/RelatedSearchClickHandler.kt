/*
 * Handles a tap on a related search: it records the current term and search type in shared
 * SearchInfo, then asks the fragment to run an exact search for the tapped term. Finally it sends
 * click analytics.
 */
package com.zalmelix.android.search.view

import com.zalmelix.android.base.core.data.SearchInfo
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData

class RelatedSearchClickHandler(private val searchTerm: String, val fragment: SearchResultsFragment) :
    @Suppress("WeakerAccess") Function3<String, Int, Int, Unit> {

    override fun invoke(
        relatedSearchTerm: String, position: Int, searchTypeIndex: Int
    ) {
        // These writes come before onSearchRequested, so any code reading SearchInfo during that
        // request sees the new values.
        SearchInfo.previousSearchTerm = this.searchTerm
        SearchInfo.searchType = fragment.viewModel.getSearchType(searchTypeIndex)
        fragment.onSearchRequested.invoke(
            AsdaSearchData(
                relatedSearchTerm,
                SearchData.SearchType.SEARCH_TYPE_EXACT,
                null,
                0
            )
        )
        // The click's position and type index go to analytics along with the originating term.
        fragment.viewModel.sendClickAnalytics(relatedSearchTerm, position, searchTypeIndex, searchTerm)
    }
}
