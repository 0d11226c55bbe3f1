/*
 * Base of the parcelable searches: it keeps a search type that can be changed after creation,
 * while each subclass supplies the text and its own parcel format.
 */
package com.zalmelix.android.restapi.search.model;

import android.os.Parcelable;

/**
 * A search the user asked for, with where it came from.
 */
public abstract class SearchData implements Parcelable {

    /**
     * AsdaSearchData parcels this by ordinal, so inserting or reordering constants changes what
     * parceled searches read back as.
     */
    public enum SearchType {
        SEARCH_TYPE_EXACT,
        SEARCH_TYPE_SUGGESTION,
        SEARCH_TYPE_AUTO_SUGGESTION_TERM,
        SEARCH_TYPE_VOICE,
        SEARCH_TYPE_RECENT,
        SEARCH_TYPE_FREQUENT,
        SEARCH_TYPE_FREQUENT_YOUR_SEARCH,
        SEARCH_TYPE_FREQUENT_POPULAR_SEARCH
    }

    protected SearchType searchType;

    protected SearchData(SearchType searchType) {
        this.searchType = searchType;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public abstract CharSequence getSearchText();
}
