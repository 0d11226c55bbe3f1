/*
 * Stores recent searches, checks whether a query is already stored and splits entries into the
 * user's own list and a popular list. updateSearchData pairs with a LiveData flag that observers
 * can watch.
 */
package com.zalmelix.android.base.interfaces

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.restapi.search.model.AsdaSearchData

interface IRecentSearchDB : RecentSearchProvider<AsdaSearchData> {
    fun containsSearchQuery(searchString: String): Boolean

    fun getYourSearchData(): List<AsdaSearchData>?

    fun getPopularSearchData(): List<AsdaSearchData>?

    fun updateSearchData()

    fun getSearchDataUpdatedLiveData(): MediatorLiveData<Boolean>

    fun isSortByHit(): Boolean
}
