/*
 * Declares the Retrofit calls to the CMS GraphQL endpoint. Each returns an RxJava Single that
 * sends its POST when subscribed, then emits the parsed response once or fails with the request's
 * error. Callers choose the getPageContent overload by how they pass headers: a lone user-id
 * header or a whole header map.
 */
package com.zalmelix.android.cmsprovider.datasource

import com.zalmelix.android.cmsprovider.model.CMSShelfRequest
import com.zalmelix.android.cmsprovider.model.CMSShelfRequestV2
import com.zalmelix.android.cmsprovider.model.PersonalisedSamplesQueryParams
import com.zalmelix.android.cmsprovider.model.RmpHooklogicQuery
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.CMSResponsePDP
import com.zalmelix.android.restapi.cms.model.FullTaxonomyResponse
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.cms.model.RmpHookLogicResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * CMS calls of the BFF: every request posts its contract (page, items, taxonomy menu, ads,
 * samples) to the GraphQL endpoint on BASE_URL.
 */
interface CMSApi {
    /**
     * Sends the user id as the WM_CONSUMER.USER_ID header, with the older request model as the
     * body.
     */
    @POST("bff/graphql")
    fun getPageContent(
        @Header("WM_CONSUMER.USER_ID") userId: String,
        @Body request: CMSShelfRequest
    ): Single<CMSResponse>

    /**
     * Same path and response as the overload above, but every entry of headers is sent as a
     * request header, and the body is the V2 model.
     */
    @POST("bff/graphql")
    fun getPageContent(
        @HeaderMap headers: MutableMap<String, String>,
        @Body request: CMSShelfRequestV2
    ): Single<CMSResponse>

    @POST("bff/graphql")
    fun getPageContentPdp(
        @Header("WM_CONSUMER.USER_ID") userId: String,
        @Body request: CMSShelfRequestV2
    ): Single<CMSResponsePDP>

    @POST("bff/graphql")
    fun getItems(
        @HeaderMap headers: MutableMap<String, String>,
        @Body request: CMSShelfRequestV2
    ): Single<CMSItemsResponse>

    /**
     * These three calls take no header parameters.
     */
    @POST("bff/graphql")
    fun getFullTaxonomy(@Body request: CMSShelfRequestV2): Single<FullTaxonomyResponse>

    @POST("bff/graphql")
    fun getRmpHookLogic(@Body request: RmpHooklogicQuery): Single<RmpHookLogicResponse>

    @POST("bff/graphql")
    fun getPersonalisedSamples(@Body request: PersonalisedSamplesQueryParams): Single<PersonalisedSampleResponse>
}
