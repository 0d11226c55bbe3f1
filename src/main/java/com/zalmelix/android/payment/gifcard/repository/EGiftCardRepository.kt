/*
 * Supplies the e-gift-card authentication call by obtaining a service from ServiceCreator and
 * passing it a fixed JSON header map with the request body.
 */
package com.zalmelix.android.payment.gifcard.repository

import com.zalmelix.android.payment.gifcard.model.EGiftCardAuthResponse
import com.zalmelix.android.payment.gifcard.model.EGiftCardRequest
import com.zalmelix.android.payment.service.ServiceCreator
import io.reactivex.Single
import retrofit2.Response
import java.util.HashMap

class EGiftCardRepository : ServiceCreator(), IEGiftCardDataSource {
    private val QA_TOKEN = "YOUR_QA_TOKEN"

    override fun getEGiftCardAuthenticationCode(eGiftCardRequest: EGiftCardRequest): Single<Response<EGiftCardAuthResponse>>? {
        // If getEGiftCardService() returns null, the safe call makes this method return null
        // rather than a Single, so callers must handle a null result.
        return getEGiftCardService()?.eGiftCardAuth(getEGiftCardHeaderMap(), eGiftCardRequest)
    }

    /**
     * A new HashMap is built on every call, so callers can change the map they get back without
     * affecting later requests.
     */
    fun getEGiftCardHeaderMap(): Map<String, String> {
        val headerMap: MutableMap<String, String> = HashMap()
        headerMap["Content-Type"] = "application/json"
        headerMap["Accept"] = "application/json"
        headerMap["qatocken"] = QA_TOKEN
        return headerMap
    }
}
