/*
 * Reports a cancel-amends request as a Boolean. On success CartManager applies the returned cart,
 * true is emitted and home cards are asked to refresh. Failures go to CartManager as
 * "cancelAmends" with "CheckoutErrorEvent".
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.SingleEmitter
import io.reactivex.observers.ResourceSingleObserver

class CartManagerCancelAmendsObserver(private val emitter: SingleEmitter<Boolean>,
                                      private val manager: CartManager)  : ResourceSingleObserver<CartResponse>() {
    override fun onSuccess(response: CartResponse) {
        if (!emitter.isDisposed) {
            manager.onSuccessfulResponse(response)
            emitter.onSuccess(true)
            // The refresh is posted after emitting, and only when the emitter was not disposed.
            manager.refreshHomeCards.postValue(true)
        }
    }

    override fun onError(error: Throwable) {
        manager.onFailedResponse(
            emitter,
            error,
            "cancelAmends",
            "CheckoutErrorEvent"
        )
    }
}
