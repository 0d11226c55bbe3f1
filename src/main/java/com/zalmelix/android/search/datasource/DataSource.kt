package com.zalmelix.android.search.datasource

import com.zalmelix.android.search.model.NextTerms
import com.zalmelix.android.search.model.RelatedTerms
import com.zalmelix.android.search.model.TypeAheadResult
import io.reactivex.Observable

/**
 * Interface define the methods for the data source
 */
interface DataSource {
    /**
     * Fetches the Related search results for the given query
     */
    fun getRelatedSearchItems(query: String, callback: (RelatedTerms) -> Unit)

    /**
     * Fetches the next search results for the given query
     */
    fun getNextSearchItems(query: String, callback: (NextTerms) -> Unit)

    /**
     * Fetches the EAC search results for the given query
     */
    fun getEACResults(keyword: String, storeId: String, cacheable: String, apikey: String, isSolrEnabled: Boolean, shipDate: String?): Observable<TypeAheadResult>?

}
