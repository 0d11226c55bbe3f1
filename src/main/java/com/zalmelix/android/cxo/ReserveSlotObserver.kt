/*
 * Relays a slot reservation result to a Single. On success, when the response has data with a
 * delivery impact, it sets that impact's star-product flag from the cart items in the same
 * response. It then emits the whole response, errors or not. Successful responses are not passed
 * to the manager here; only failures are, under "reserveSlot".
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXOResponse
import io.reactivex.SingleEmitter
import io.reactivex.observers.ResourceSingleObserver

class ReserveSlotObserver(
    private val emitter: SingleEmitter<ReserveSlotCXOResponse>,
    private val manager: CartManager,
) : ResourceSingleObserver<ReserveSlotCXOResponse>() {

    override fun onSuccess(reserveSlotCXOResponse: ReserveSlotCXOResponse) {
        if (!emitter.isDisposed) {
            reserveSlotCXOResponse.data?.apply {
                delivery_impact?.apply {
                    hasStarProduct =
                        TrolleyUtils.hasStarProductInCart(reserveSlotCXOResponse.data?.cart?.cartItems)
                }
            }
            reserveSlotCXOResponse.apply {
                if (errors != null) {
                    emitter.onSuccess(this)
                } else {
                    emitter.onSuccess(this)
                }
            }
        }
    }

    override fun onError(error: Throwable) {
        manager.onFailedResponse(emitter, error, "reserveSlot")
    }
}
