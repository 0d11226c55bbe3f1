/*
 * Hands the cart response for a recipe change to CartManager and then to the waiting Single. Both
 * branches of the errors check emit the same response, so errors reach the caller only inside it.
 * Failures go to CartManager labelled "modifyRecipeCart".
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.SingleEmitter
import io.reactivex.observers.ResourceSingleObserver

class CartManagerModifyRecipeObserver(
    private val emitter: SingleEmitter<CartResponse>,
    private val manager: CartManager
) : ResourceSingleObserver<CartResponse>() {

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

    override fun onError(error: Throwable) {
        manager.onFailedResponse(emitter, error, "modifyRecipeCart")
    }
}
