/*
 * RxJava flatMap step that caps personalised-sample quantities in a checkout response and re-emits
 * it on the Android main thread.
 */
package com.zalmelix.android.cxo.formatter

import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class PersonalisedSampleCheckoutMapperFunc : Function<CheckoutResponse, Single<CheckoutResponse>> {
    override fun apply(response: CheckoutResponse): Single<CheckoutResponse> {
        return mapper.mapCheckoutResponse(response)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each access to this property creates a new mapper instance.
     */
    val mapper: CheckoutResponseToPersonalisedSampleMapper
        get() = CheckoutResponseToPersonalisedSampleMapper()
}
