/*
 * Supplies search suggestions of type T synchronously for a query, and extra suggestions
 * asynchronously through an OnFinished callback.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import com.zalmelix.android.restapi.search.model.SearchData

interface SuggestionProvider<T : SearchData> {
    fun getSuggestions(query: String): List<T>
    /**
     * Extra suggestions always arrive as AsdaSearchData whatever T is, and the delivered list may
     * be null.
     */
    fun getExtraSuggestions(context: Context, query: String, onFinished: OnFinished<AsdaSearchData>)

    interface OnFinished<S : SearchData> {
        fun onSuggestionsLoaded(suggestions: ArrayList<S>?)
    }
}
