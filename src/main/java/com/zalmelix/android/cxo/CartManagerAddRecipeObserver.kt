/*
 * Hands the cart response for an add-recipe request to CartManager and then to the waiting Single.
 * Both branches of the errors check emit the same response object, so callers must read its errors
 * themselves. Failures go to CartManager labelled "addRecipeToCart".
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.SingleEmitter
import io.reactivex.observers.ResourceSingleObserver

class CartManagerAddRecipeObserver(
    private val manager: CartManager,
    private val emitter: SingleEmitter<CartResponse>)  : ResourceSingleObserver<CartResponse>() {
    override fun onError(error: Throwable) {
        manager.onFailedResponse(emitter, error, "addRecipeToCart")
    }

    override fun onSuccess(response: CartResponse) {
        if (!emitter.isDisposed) {
            manager.onSuccessfulResponse(response)

            response.errors?.run {
                emitter.onSuccess(response)
            } ?: run {
                emitter.onSuccess(response)
            }
        }
    }
}
