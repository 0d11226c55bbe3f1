/*
 * Handles a pick from the next-search list by starting a new exact search for the picked term. It
 * first writes the current term and the resolved search type into shared SearchInfo, then asks the
 * fragment to search, then reports the click.
 */
package com.zalmelix.android.search.view

import com.zalmelix.android.base.core.data.SearchInfo
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData

class NextSearchItemSelectedHandler(private val searchTerm: String, private val fragment: SearchResultsFragment) :
    @Suppress("WeakerAccess")
    Function3<String, Int, Int, Unit> {

    override fun invoke(
        nextSearchTerm: String, position: Int, searchTypeIndex: Int
    ) {
        // SearchInfo is written before the search request, so code reading it during that request
        // already sees these values.
        SearchInfo.previousSearchTerm = this.searchTerm
        SearchInfo.searchType = fragment.viewModel.getSearchType(searchTypeIndex)
        fragment.onSearchRequested.invoke(
            AsdaSearchData(
                nextSearchTerm,
                SearchData.SearchType.SEARCH_TYPE_EXACT,
                null,
                0
            )
        )
        // The term being left is passed as the last argument, so analytics get both the new and
        // the old term.
        fragment.viewModel.sendClickAnalytics(nextSearchTerm, position, searchTypeIndex, searchTerm)
    }

}
