package com.miroro.gmaps.rest

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query

/**
 * The maps web API's distance matrix, travel time and distance between an origin and a
 * destination ("lat,lng" strings).
 */
interface GoogleMapsApi {

  @GET("distancematrix/json")
  fun getDistanceMatrix(
    @Query("origins") origins: String,
    @Query("destinations") destinations: String,
    @Query("key") key: String,
    @Query("departure_time") departureTime: String,
    @HeaderMap headers: Map<String, String>
  ): Single<DistanceMatrix>
}
