/*
 * Declares a search request hook; the search data passed in may be null.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.search.model.AsdaSearchData

interface Searchable {

    /**
     * search query request
     */
    fun onSearchRequested(searchData: AsdaSearchData?)
}
