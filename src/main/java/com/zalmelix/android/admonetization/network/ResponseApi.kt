package com.zalmelix.android.admonetization.network

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * A simple interface that gets the response in a complex structure for different Banners SUPPORTED
 *
 * */
interface ResponseApi {

    /**
     * The body is typed as Any, so callers must map the untyped result themselves. Query
     * parameters come entirely from the options map.
     */
    @GET("wrapperapi")
    @Headers("Content-Type:application/json", "Accept:application/json")
    fun getAdsResponse(@QueryMap options: Map<String, String>): Single<Any>
}
