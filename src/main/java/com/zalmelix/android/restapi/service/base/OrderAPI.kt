/*
 * Retrofit declarations for order lookups; each call returns an RxJava Single of the order model,
 * and every path fixes vertical_id=2.
 */
package com.zalmelix.android.restapi.service.base

import com.zalmelix.android.restapi.service.data.LatestOrderQueryParameters
import com.zalmelix.android.restapi.service.data.OdsOrderModel

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface OrderAPI {

    /**
     * Pages through a customer's orders by limit and offset; the identifier type and its value are
     * both passed.
     */
    @GET("orders-lookup/services/v4/resources/orders/customer?vertical_id=2")
    fun getOrders(
        @Query("customer_identifier")customerIdentifier:String,
        @Query("identifier_value")customerId:String,
        @Query("limit")pageSize:Int,
        @Query("offset")offset:Int
    ): Single<OdsOrderModel?>

    @GET("orders-lookup/services/v4/resources/orders/{orderNo}?vertical_id=2")
    fun getOrderDetails(@Path("orderNo")orderNo:String):
            Single<OdsOrderModel?>

    /**
     * Sorted by order date ascending with limit=1, so at most one order comes back: the earliest
     * one matching the body's filters.
     */
    @POST("orders-lookup/services/v4/resources/orders?vertical_id=2&response_groups=SMALL&sortBy=orderDate&sortOrder=asc&limit=1")
    fun getNextOrderDetails(@Body data: LatestOrderQueryParameters):
            Single<OdsOrderModel?>

    /**
     * Like getNextOrderDetails, but ties on order date are broken by slot start time, both
     * ascending.
     */
    @POST("orders-lookup/services/v4/resources/orders/?vertical_id=2&sortBy=orderDate,slotStartTime&sortOrder=asc,asc&limit=1")
    fun getOrdersFMO(@Body data: LatestOrderQueryParameters):
            Single<OdsOrderModel?>
}
