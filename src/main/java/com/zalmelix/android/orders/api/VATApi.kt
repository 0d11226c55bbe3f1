/*
 * Retrofit service for the order VAT receipt calls. Each suspend call adds its @Query values to
 * the URL and returns the parsed body. It throws when the request fails or the reply is not a 2xx
 * status.
 */
package com.zalmelix.android.orders.api

import com.zalmelix.android.orders.orderdetails.model.VATReceiptAvailabilityResponse
import com.zalmelix.android.orders.orderdetails.model.VATReceiptResponse
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * VAT receipt calls on BASE_URL; both answer with the `data.utilities.vat` block.
 */
interface VATApi {

    /**
     * Only the availability check sends fulfillment_date.
     */
    @GET("orders/vat/availability")
    @Headers("request-origin:android")
    suspend fun getVATReceiptAvailability(
        @Query("env") env: String,
        @Query("timestamp") timestamp: String,
        @Query("order_id") orderId: String,
        @Query("fulfillment_date") fulfillmentDate: String
    ): VATReceiptAvailabilityResponse

    @GET("orders/vat/receipts")
    @Headers("request-origin:android")
    suspend fun getVATReceipt(
        @Query("env") env: String,
        @Query("timestamp") timestamp: String,
        @Query("order_id") orderId: String
    ): VATReceiptResponse
}
