/*
 * Exposes a read-only list of recent searches and a method to add one.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.search.model.SearchData

interface RecentSearchProvider<T : SearchData> {
    val recentSearches : List<T>

    fun addSearch(data: T)
}
