package com.zalmelix.android.search.view;

import android.content.Context;

import com.zalmelix.android.restapi.search.model.AsdaSearchData;

/**
 * Search result source of the extended search view: the suggestion provider together with the
 * recent-search store. The adapter is built once per view; later only the recent-search store is
 * swapped. Both store/provider families of the search module are accepted.
 */
public class AsdaSearchResultAdapter {
    private final Context mContext;
    private final Object mSuggestionProvider;
    private Object mRecentSearchesProvider;

    public AsdaSearchResultAdapter(Context context,
            com.zalmelix.android.search.data.provider.SuggestionProvider<AsdaSearchData> suggestionProvider,
            com.zalmelix.android.search.data.provider.RecentSearchProvider<AsdaSearchData> recentSearchesProvider) {
        mContext = context;
        mSuggestionProvider = suggestionProvider;
        mRecentSearchesProvider = recentSearchesProvider;
    }

    public AsdaSearchResultAdapter(Context context,
            com.zalmelix.android.base.interfaces.SuggestionProvider<AsdaSearchData> suggestionProvider,
            com.zalmelix.android.base.interfaces.RecentSearchProvider<AsdaSearchData> recentSearchesProvider) {
        mContext = context;
        mSuggestionProvider = suggestionProvider;
        mRecentSearchesProvider = recentSearchesProvider;
    }

    public void setRecentSearchesProvider(
            com.zalmelix.android.search.data.provider.RecentSearchProvider<AsdaSearchData> recentSearchesProvider) {
        mRecentSearchesProvider = recentSearchesProvider;
    }

    public void setRecentSearchesProvider(
            com.zalmelix.android.base.interfaces.RecentSearchProvider<AsdaSearchData> recentSearchesProvider) {
        mRecentSearchesProvider = recentSearchesProvider;
    }
}
