/*
 * Declares one pre-processing step for a subscription checkout that emits a
 * CheckoutDeliveryPassResponse.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import io.reactivex.Observable

interface ISubscriptionManager {

    /**
     * The plan id, card id and authentication token are all nullable, so the signature allows any
     * of them to be absent; only the free-trial flag must be given.
     */
    fun subscriptionPreProcessingObservable(
        context: Context,
        planId: String?,
        isFreeTrial: Boolean,
        cardId: String?,
        authenticationToken: String?
    ): Observable<CheckoutDeliveryPassResponse>

}
