/*
 * Supplies click-and-collect location suggestions: each suggestion string is wrapped as
 * suggestion-type AsdaSearchData, and the query goes unchanged to LocationSuggestionProvider.
 */
package com.zalmelix.android.app.bookslotv3

import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData
import com.zalmelix.android.search.datasource.provider.LocationSuggestionProvider

/**
 * Click and collect suggestion provider implementation class for [ SelectCNCLocationActivityV3]
 *
 */
class CncLocationSuggestionProvider(query:String) : LocationSuggestionProvider<AsdaSearchData>(query) {

    override fun createSearchData(suggestion: String): AsdaSearchData {
        return AsdaSearchData(suggestion, SearchData.SearchType.SEARCH_TYPE_SUGGESTION, null)
    }
}
