/*
 * Maps the search behind a page view onto a fixed label string used for that page view. The
 * generic format casts its input and delegates to the typed overload. That overload checks the
 * search data in a fixed order and falls back to getDefaultSearchType when nothing matches. The
 * label constants are private, so callers get only the returned strings.
 */
package com.zalmelix.android.search.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData.SearchType
import kotlin.Pair

class SearchTypeForPageViewFormatter : IFormatter<Any?, Any> {
    companion object {
        private const val SEARCH_TYPE_AUTOSUGGEST = "autoSuggest"
        private const val SEARCH_TYPE_TYPEAHEAD = "typeAhead"
        private const val SEARCH_TYPE_TEXT = "text"
        private const val SEARCH_TYPE_VOICE = "voice"
        private const val SEARCH_TYPE_SCAN = "scan"
        private const val SEARCH_TYPE_FREQUENT = "frequent"
        private const val SEARCH_TYPE_FREQUENT_YOUR_SEARCH = "frequent > yourSearches"
        private const val SEARCH_TYPE_FREQUENT_POPULAR_SEARCH = "frequent > popularSearches"
    }
    /**
     * The input must be a Pair, or the cast throws, including on null. The call then resolves to
     * the typed overload below.
     */
    override fun format(input: Any?): Any {
        input as Pair<AsdaSearchData, Boolean>
        return format(input)
    }

    fun format(input: Pair<AsdaSearchData?, Boolean>): String {
        val searchData = input.first
        val isSearchAutoSuggestEnabled = input.second
        // The order of checks decides the label: a barcode scan yields "scan" whatever its
        // searchType. Null data and any search type not listed here fall back to the default.
        return when {
            searchData == null -> {
                getDefaultSearchType(isSearchAutoSuggestEnabled)
            }
            searchData.isBarcodeScanSearch -> {
                SEARCH_TYPE_SCAN
            }
            searchData.searchType == SearchType.SEARCH_TYPE_VOICE -> {
                SEARCH_TYPE_VOICE
            }
            // Recent and frequent searches both report as "frequent".
            searchData.searchType == SearchType.SEARCH_TYPE_RECENT || searchData.searchType == SearchType.SEARCH_TYPE_FREQUENT -> {
                SEARCH_TYPE_FREQUENT
            }
            searchData.searchType == SearchType.SEARCH_TYPE_FREQUENT_YOUR_SEARCH -> {
                SEARCH_TYPE_FREQUENT_YOUR_SEARCH
            }
            searchData.searchType == SearchType.SEARCH_TYPE_FREQUENT_POPULAR_SEARCH -> {
                SEARCH_TYPE_FREQUENT_POPULAR_SEARCH
            }
            // Only exact searches count as "text".
            searchData.searchType == SearchType.SEARCH_TYPE_EXACT -> {
                SEARCH_TYPE_TEXT
            } else -> {
                getDefaultSearchType(isSearchAutoSuggestEnabled)
            }
        }
    }

    /**
     * true gives "autoSuggest" and false gives "typeAhead".
     */
    fun getDefaultSearchType(isSearchAutoSuggestEnabled: Boolean): String {
        return if (isSearchAutoSuggestEnabled) {
            SEARCH_TYPE_AUTOSUGGEST
        } else {
            SEARCH_TYPE_TYPEAHEAD
        }
    }
}
