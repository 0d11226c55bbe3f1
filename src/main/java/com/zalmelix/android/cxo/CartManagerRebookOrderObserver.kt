/*
 * Passes the cart response for a rebook request to CartManager and then to the waiting Single.
 * Both steps are skipped when the subscriber has gone. Failures go to CartManager as "rebookOrder"
 * with "CheckoutErrorEvent".
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.SingleEmitter
import io.reactivex.observers.ResourceSingleObserver

class CartManagerRebookOrderObserver(private val emitter: SingleEmitter<CartResponse>,
                                     private val manager: CartManager) : ResourceSingleObserver<CartResponse>() {
    override fun onSuccess(response: CartResponse) {
        if (!emitter.isDisposed) {
            manager.onSuccessfulResponse(response)
            emitter.onSuccess(response)
        }
    }

    override fun onError(error: Throwable) {
        manager.onFailedResponse(
            emitter,
            error,
            "rebookOrder",
            "CheckoutErrorEvent"
        )
    }
}
