/*
 * Entry point that builds a Retrofit-backed GoogleMapsApi on first use and forwards
 * distance-matrix requests to it, adding the stored key and headers.
 */
package com.miroro.gmaps

import com.miroro.gmaps.rest.DistanceMatrix
import com.miroro.gmaps.rest.GoogleMapsApi
import io.reactivex.Single

class GMaps @JvmOverloads constructor(
  private val apiKey: String,
  private val baseUrl: String = "https://maps.googleapis.com/maps/api/",
  private val showLogs: Boolean = false,
  private val headers: Map<String, String> = mapOf()
) {
  /**
   * Lazy, so the HTTP client and Retrofit proxy are built only on the first request and then
   * reused.
   */
  private val googleMapsApi by lazy { GoogleMapsServiceProvider(showLogs, baseUrl).api() }

  @JvmOverloads
  fun getDistanceMatrix(
    origins: String,
    destinations: String,
    departureTime: String = "now"
  ): Single<DistanceMatrix> {
    return googleMapsApi.getDistanceMatrix(origins, destinations, apiKey, departureTime, headers)
  }
}
