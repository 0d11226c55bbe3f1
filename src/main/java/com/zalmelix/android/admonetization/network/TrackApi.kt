package com.zalmelix.android.admonetization.network

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Ad tracking calls: impression/click tracking and the buy event to the ad servers, and the
 * retail-media beacons, whose full URL comes with the ad.
 */
interface TrackApi {

    @GET("track")
    fun getTrackResponse(@QueryMap params: Map<String, String>): Single<ResponseBody>

    @POST("track")
    fun postTrackResponse(@QueryMap params: Map<String, String>): Single<ResponseBody>

    /**
     * The basket goes as the form field "bk" (see CartItemsXmlRequestFormatter).
     */
    @FormUrlEncoded
    @POST("track")
    fun trackBuyEvent(@QueryMap params: Map<String, String>, @Field("bk") basketXml: String): Single<Any>

    @GET
    fun trackRmpBeacon(@Url beaconUrl: String): Single<ResponseBody>
}
