/*
 * Declares the Retrofit endpoints that search uses. There are two type-ahead lookups: a GET with
 * free-form query parameters, and a POST of an EACRequest body to a GraphQL path. There are also
 * next-term and related-term lookups, each keyed by one query parameter. Type-ahead calls return
 * Observables and the term lookups return Singles.
 */
package com.zalmelix.android.search.api

import com.zalmelix.android.restapi.service.data.search.EACRequest
import com.zalmelix.android.restapi.service.data.search.EACResponse
import com.zalmelix.android.search.model.NextSearchResponse
import com.zalmelix.android.search.model.RelatedSearchResponse
import com.zalmelix.android.search.model.TypeAheadResult
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface AsdaApi {
    /**
     * Fetches the type ahead result from the server (for ASDA)
     */
    @GET("cmscontent/v2/items/autoSuggest")
    fun getEACResults(@QueryMap parameters: Map<String, String>): Observable<TypeAheadResult>

    /**
     * Overload of getEACResults, picked by argument type; it sends the request as a serialised
     * body, not as query parameters.
     */
    @POST("api/bff/graphql")
    fun getEACResults(@Body bodyObj: EACRequest): Observable<EACResponse>


    @GET("api/search/nextSearchTerms")
    fun getNextSearchItems(@Query("previousSearchTerms") previousSearchTerm: String): Single<NextSearchResponse>

    @GET("api/search/similarSearchTerms")
    fun getRelatedSearchItems(@Query("querySearchTerm") previousSearchTerm: String): Single<RelatedSearchResponse>
}
