/*
 * Configures a search bar: its hint, SearchableInfo, focus listener, an optional scan button and
 * suggestions drawn from a provider plus the recent-search store. Results come back through
 * OnSuggestionClickListener, either as a typed query or as a chosen search entry.
 */
package com.zalmelix.android.base.interfaces

import android.app.SearchableInfo
import android.view.View

import com.zalmelix.android.restapi.search.model.AsdaSearchData

interface ISearchBar {

    fun setSearchTextHint(hint: String)

    fun isSearchIconified(): Boolean

    fun setSearchBarSearchableInfo(searchable: SearchableInfo)

    fun setOnSuggestionClickListener(listener: OnSuggestionClickListener)

    fun setSuggestionsProvider(
            suggestionProvider: SuggestionProvider<AsdaSearchData>,
            recentSearchDB: IRecentSearchDB
    )

    fun setSearchBarOnQueryTextFocusChangeListener(listener: View.OnFocusChangeListener)

    fun enableScanButton(enable: Boolean, listener: View.OnClickListener?)

    interface OnSuggestionClickListener {
        fun onQuerySubmitted(query: String)

        fun onItemSelected(searchData: AsdaSearchData)
    }
}
