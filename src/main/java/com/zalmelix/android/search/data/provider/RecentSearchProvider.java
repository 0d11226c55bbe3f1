/*
 * Contract for storing searches of one SearchData type and reading back the recent ones.
 */
package com.zalmelix.android.search.data.provider;

import com.zalmelix.android.restapi.search.model.SearchData;

import java.util.List;

public interface RecentSearchProvider<T extends SearchData> {

    void addSearch(T item);

    List<T> getRecentSearches();
}
