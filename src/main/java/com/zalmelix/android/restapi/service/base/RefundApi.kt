/*
 * Declares the refund HTTP endpoints for Retrofit, with paths resolved against the base URL the
 * service is built with. Older calls return RxJava Singles, while newer ones are suspend functions
 * that return the parsed body directly.
 */
package com.zalmelix.android.restapi.service.base

import com.zalmelix.android.restapi.service.data.refund.RefundEligibilityResponse
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse
import com.zalmelix.android.restapi.service.data.refund.RefundRequestParameters
import com.zalmelix.android.restapi.service.data.refund.RefundResponse
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface RefundApi {
    @POST("v2/refund")
    fun getRefund(@Body data: RefundRequestParameters?): Single<RefundResponse>

    @GET("v2/refund/order/{order_id}")
    fun getRefundOrder(@Path("order_id") orderId: String?): Single<RefundOrderResponse>

    @Headers("accepts-version:2.0")
    @GET("v2/refund/summary/v2/order/{order_id}")
    suspend fun getRefundSummaryDetails(@Path("order_id") orderId: String): RefundSummaryDetailsResponse

    /**
     * Same path as getRefundOrder, but asks for version 3.0 through the accepts-version header and
     * is called from a coroutine instead of subscribed to.
     */
    @Headers("accepts-version:3.0")
    @GET("v2/refund/order/{order_id}")
    suspend fun getRefundOrderAcceptsV3(@Path("order_id") orderId: String): RefundOrderResponse

    @GET("v2/refund/eligibility/order/{order_id}")
    fun getRefundEligibility(@Path("order_id") orderId: String?): Single<RefundEligibilityResponse>
}
