/*
 * Contract for fetching an e-gift-card authentication code as an Rx Single wrapping the raw
 * Retrofit response.
 */
package com.zalmelix.android.payment.gifcard.repository

import com.zalmelix.android.payment.gifcard.model.EGiftCardAuthResponse
import com.zalmelix.android.payment.gifcard.model.EGiftCardRequest
import io.reactivex.Single
import retrofit2.Response

interface IEGiftCardDataSource {
    fun getEGiftCardAuthenticationCode(eGiftCardRequest : EGiftCardRequest): Single<Response<EGiftCardAuthResponse>>?
}
