/*
 * Declares the Retrofit endpoints of the cine service, each returning an RxJava Single that makes
 * one HTTP call per subscription. Relative paths resolve against the base URL chosen in
 * RestModule, and {placeholders} are filled from the matching @Path arguments. Response bodies are
 * parsed by the cine Gson instance that the module supplies.
 */
package com.miroro.checkinsdk.rest.cine

import com.miroro.checkinsdk.model.EstimatedWaitTime
import com.miroro.checkinsdk.model.EventLogBody
import com.miroro.checkinsdk.model.EventLogResponse
import com.miroro.checkinsdk.model.OrderStatus
import com.miroro.checkinsdk.model.RecommendedArrival
import com.miroro.checkinsdk.model.checkin.CheckInRequest
import com.miroro.checkinsdk.model.checkin.CheckInResponse
import com.miroro.checkinsdk.model.store.StoreWithConfig
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface CineApi {

    /**
     * The literal path is identical to GET_RECOMMENDED_ARRIVAL below.
     */
    @GET("orders/{orderId}/recommend")
    fun recommendedArrival(@Path("orderId") orderId: String): Single<RecommendedArrival>

    /**
     * Both ids fill the template, so customer c1 and order o1 give
     * customers/c1/orders/o1/checkin/status.
     */
    @GET(CineApi.Companion.GET_ORDER_STATUS)
    fun orderStatus(
        @Path(value = "customerId") customerId: String,
        @Path(value = "orderId") orderId: String
    ): Single<OrderStatus>

    @GET(CineApi.Companion.GET_ESTIMATED_WAIT_TOME)
    fun estimatedWaitTime(@Path(value = "orderId") orderId: String): Single<EstimatedWaitTime>

    /**
     * The request object is serialized as the PUT body. The literal path matches
     * CUSTOMER_CHECK_IN.
     */
    @PUT("customers/checkin")
    fun mobileCheckIn(@Body checkInRequest: CheckInRequest): Single<CheckInResponse>

    @POST(CineApi.Companion.CUSTOMER_EVENT)
    fun logEvent(@Body event: EventLogBody): Single<EventLogResponse>

    @GET(CineApi.Companion.GET_STORE_BY_ID)
    fun storeById(@Path("storeId") storeId: String): Single<StoreWithConfig>

    companion object {

        const val SERVICE_NAME = "cine"
        private const val GET_RECOMMENDED_ARRIVAL = "orders/{orderId}/recommend"
        private const val GET_ORDER_STATUS = "customers/{customerId}/orders/{orderId}/checkin/status"
        private const val GET_ESTIMATED_WAIT_TOME = "orders/{orderId}/predict"
        private const val CUSTOMER_CHECK_IN = "customers/checkin"
        private const val CUSTOMER_EVENT = "customers/event"
        private const val GET_STORE_BY_ID = "stores/{storeId}/info"
    }
}
