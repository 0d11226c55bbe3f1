/*
 * Declares a Retrofit call that posts an EGiftCardRequest with caller-supplied headers to
 * v1/login. It emits the full Response, status included, once as an RxJava Single.
 */
package com.zalmelix.android.payment.service

import com.zalmelix.android.payment.gifcard.model.EGiftCardAuthResponse
import com.zalmelix.android.payment.gifcard.model.EGiftCardRequest
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface EGiftCardAPI {
    @POST("v1/login")
    fun eGiftCardAuth(
        @HeaderMap headers: Map<String, String?>?,
        @Body body: EGiftCardRequest?
    ): Single<Response<EGiftCardAuthResponse>>
}
