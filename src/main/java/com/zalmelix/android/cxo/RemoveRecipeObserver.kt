/*
 * Relays the result of removing a recipe from the cart to a Single of the cart response. On
 * success the manager processes the response first, then the same response is emitted whether or
 * not it carries errors. Failures go to the manager under "removeRecipeFromCart".
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.SingleEmitter
import io.reactivex.observers.ResourceSingleObserver

class RemoveRecipeObserver (
    private val emitter: SingleEmitter<CartResponse>,
    private val manager: CartManager
) : ResourceSingleObserver<CartResponse>() {
    override fun onSuccess(response: CartResponse) {
        if (!emitter.isDisposed) {
            manager.onSuccessfulResponse(response)
            response.let {
                if (it.errors != null) {
                    emitter.onSuccess(response)
                } else {
                    emitter.onSuccess(it)
                }
            }
        }
    }

    override fun onError(error: Throwable) {
        manager.onFailedResponse(emitter, error, "removeRecipeFromCart")
    }
}
