/*
 * RxJava flatMap step that runs a cart response through a new
 * CartResponseToPersonalisedSampleMapper, passes forceFromRemote on, and moves the result to the
 * main thread.
 */
package com.zalmelix.android.cxo.formatter

import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class PersonalisedSampleCartMapperFunc(
        private val forceFromRemote: Boolean = false
): Function<CartResponse, Single<CartResponse>> {
    override fun apply(response: CartResponse): Single<CartResponse> {
        return mapper.map(response, forceFromRemote)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The getter builds a fresh mapper on each access.
     */
    val mapper: CartResponseToPersonalisedSampleMapper
        get() = CartResponseToPersonalisedSampleMapper()
}
