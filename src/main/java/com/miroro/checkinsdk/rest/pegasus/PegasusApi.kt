/*
 * Declares three GET endpoints of the Pegasus service for Retrofit, each returning a single-value
 * RxJava Single. Path placeholders are filled from the Path parameters, and tenantId and
 * verticalId are sent as query parameters. No request is sent until a caller subscribes to the
 * returned Single.
 */
package com.miroro.checkinsdk.rest.pegasus

import com.miroro.checkinsdk.rest.pegasus.model.EligibleOrders
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.AccessPointPickupTimeStatus
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusCompleteAccessPoint

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PegasusApi {

    @GET("accesspoints/{accessPointId}")
    fun accessPointInfo(
        @Path("accessPointId") accessPointId: String,
        @Query("tenantId") tenantId: String,
        @Query("verticalId") verticalId: String
    ): Single<PegasusCompleteAccessPoint>

    /**
     * Unlike the other two methods, verticalId comes before tenantId in this signature, so callers
     * passing arguments by position must use this order. The Query names decide which value the
     * server gets under each key.
     */
    @GET("accesspoints/contextual/v1/{accessPointId}")
    fun getAccessPointPickupStatus(
        @Path("accessPointId") accessPointId: String, @Query("verticalId") verticalId: String,
        @Query("tenantId") tenantId: String
    ): Single<AccessPointPickupTimeStatus>

    @GET("customer/{customerId}/checkin-eligible/orders")
    fun orderEligibility(
        @Path("customerId") customerId: String,
        @Query("tenantId") tenantId: String,
        @Query("verticalId") verticalId: String
    ): Single<EligibleOrders>

    companion object {
        const val SERVICE_NAME = "Pegasus"
        private const val GET_ACCESS_POINT = "accesspoints/{accessPointId}"
        private const val GET_ACCESS_POINT_PICKUP_STATUS = "accesspoints/contextual/v1/{accessPointId}"
        private const val GET_STORE_BY_ID = "customer/{customerId}/checkin-eligible/orders"
    }
}
