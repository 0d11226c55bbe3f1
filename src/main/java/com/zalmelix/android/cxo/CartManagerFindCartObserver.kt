/*
 * Loads the existing cart through setCartSuccess rather than onSuccessfulResponse. It emits true
 * only when the response's errors list is null or empty. On failure updatedCart is posted null
 * before CartManager handles the error as "bootStrapCart".
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.SingleEmitter
import io.reactivex.observers.ResourceSingleObserver

class CartManagerFindCartObserver(
    private val emitter: SingleEmitter<Boolean>,
    private val manager: CartManager
) : ResourceSingleObserver<CartResponse>() {

    override fun onSuccess(response: CartResponse) {
        if (!emitter.isDisposed) {
            manager.setCartSuccess(response)
            emitter.onSuccess(response.errors.isNullOrEmpty())
        }
    }

    override fun onError(error: Throwable) {
        manager.updatedCart.postValue(null)
        manager.onFailedResponse(emitter, error, "bootStrapCart")
    }
}
