/*
 * Declares the Retrofit endpoints for order lookup, order details through a GraphQL path, refund
 * eligibility and requests, and order cancellation. Retrofit builds the implementation from these
 * annotations. Most methods return an RxJava Single that emits one parsed response or an error,
 * while one refund call is a suspend function for coroutine callers. All paths are relative to the
 * base URL the service is created with.
 */
package com.zalmelix.android.orders.api

import com.zalmelix.android.orders.refund.model.RefundOrderRequest
import com.zalmelix.android.orders.refund.model.RequestedRefundResponse
import com.zalmelix.android.restapi.service.data.BffOdsOrderModel
import com.zalmelix.android.restapi.service.data.LatestOrderQueryParameters
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.OrderDetailsParameters
import com.zalmelix.android.restapi.service.data.orders.CancelAction
import com.zalmelix.android.restapi.service.data.orders.OrderCancellationResponse
import com.zalmelix.android.restapi.service.data.refund.RefundEligibilityResponse
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface OrdersApi {

    /**
     * The fixed query string asks for at most one order, sorted by order date ascending, so the
     * earliest order matching the filter in the POST body comes back.
     */
    @POST("orders-lookup/services/v4/resources/orders?vertical_id=2&response_groups=SMALL&sortBy=orderDate&sortOrder=asc&limit=1")
    fun getNextOrderDetails(@Body data: LatestOrderQueryParameters): Single<OdsOrderModel>

    /**
     * Every request uses this one GraphQL path, so the query carried in the parameters decides
     * what is returned, and the static header tags each call as android.
     */
    @POST("bff/graphql")
    @Headers("request-origin:android")
    fun getBffOrderDetails(@Body params: OrderDetailsParameters): Single<BffOdsOrderModel>

    @GET("orders-lookup/services/v4/resources/orders/{orderNo}?vertical_id=2")
    fun getOrderDetails(@Path(value = "orderNo") orderNo: String): Single<OdsOrderModel>

    /**
     * Paging is offset-based: with a pageSize of 20, the third page uses offset 40. A null
     * applyRecencyFilter leaves that parameter out of the URL.
     */
    @GET("orders-lookup/services/v4/resources/orders/customer?vertical_id=2")
    fun getOrders(
        @Query("customer_identifier") customerIdentifier: String,
        @Query("identifier_value") customerId: String,
        @Query("limit") pageSize: Int,
        @Query("offset") offset: Int,
        @Query("apply_recency_filter") applyRecencyFilter: Boolean?
    ): Single<OdsOrderModel>

    @GET("v2/refund/eligibility/order/{order_id}")
    fun getRefundEligibility(
        @Path("order_id") orderId: String
    ): Single<RefundEligibilityResponse>

    /**
     * Same endpoint and body as the suspend variant below, returned as a Single for Rx callers.
     */
    @POST("v2/refund")
    fun reuestRefundOrder(
        @Body request: RefundOrderRequest
    ): Single<RequestedRefundResponse>

    @POST("v2/refund")
    suspend fun reuqestRefundOrder(@Body request: RefundOrderRequest): RequestedRefundResponse

    @GET("v2/refund/order/{order_id}")
    fun getRefundOrder(
        @Path("order_id") orderId: String
    ): Single<RefundOrderResponse>

    /**
     * Cancellation is a PUT of a CancelAction body to the order resource, unlike the lookup calls
     * above.
     */
    @PUT("orders-lookup/services/v4/orders-service/orders/{orderId}")
    fun cancelCXOOrder(
        @Path("orderId") orderId: String,
        @Body actionCancel: CancelAction
    ): Single<OrderCancellationResponse>
}
