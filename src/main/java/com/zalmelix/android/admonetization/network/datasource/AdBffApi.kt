/*
 * Retrofit interface for the ad backend-for-frontend. Each method returns an RxJava Single that
 * emits the parsed response model once or signals an error. Callers choose a method by the
 * response model they need: getBffResponse and getAdDecisionEngineResponse take the same request
 * type but parse the answer into different models.
 */
package com.zalmelix.android.admonetization.network.datasource

import com.zalmelix.android.restapi.service.data.criteo.AdDecisionEngineBffModel
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffModel
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffRequest
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffRequest
import com.zalmelix.android.restapi.service.data.rmpdisplayads.RMPDisplayAdsRequest
import com.zalmelix.android.restapi.service.data.rmpdisplayads.RMPDisplayAdsResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * All calls post to the same GraphQL endpoint and differ only in request body and response
 * model.
 */
interface AdBffApi {
    /**
     * The path is relative, so it resolves against the base URL of the Retrofit instance that
     * creates this interface. The same holds for every method here.
     */
    @POST("bff/graphql")
    fun getBffResponse(@Body criteoBffRequest: CriteoBffRequest): Single<CriteoBffModel>


    /**
     * Only the favourites request sends these fixed headers, including request-origin.
     */
    @Headers(
        "Content-Type:application/json",
        "Accept:application/json",
        "request-origin:gi"
    )
    @POST("bff/graphql")
    fun getFavouritesBffResponse(@Body favouriteBffRequest: FavouritesBffRequest): Single<FavouritesBffModel>

    @POST("bff/graphql")
    fun getAdDecisionEngineResponse(@Body criteoBffRequest: CriteoBffRequest): Single<AdDecisionEngineBffModel>

    @POST("bff/graphql")
    fun getRMPBannerAndSponsoredResponse(@Body rmpRequest: RMPDisplayAdsRequest?): Single<RMPDisplayAdsResponse>
}
