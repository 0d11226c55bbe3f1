/*
 * Handles the result of adding items to an existing order. The preview of changes gets its
 * star-product flag. CartManager applies the response only when no preview is present. Home cards
 * are then asked to refresh, and the full response is emitted so the caller receives any preview.
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.SingleEmitter
import io.reactivex.observers.ResourceSingleObserver

class CartManagerAddToExistingOrderObserver(
    private val emitter: SingleEmitter<CartResponse>,
    private val manager: CartManager
) : ResourceSingleObserver<CartResponse>() {

    override fun onSuccess(response: CartResponse) {
        if (!emitter.isDisposed) {
            response.data?.cart?.changesToPreview?.apply {
                // The flag is set before isChangesToPreviewPresent is consulted, so the emitted
                // preview already carries it.
                hasStarProduct = TrolleyUtils.hasStarProductInCart(response.data?.cart?.cartItems)
            }

            if (!manager.isChangesToPreviewPresent(response)) {
                manager.onSuccessfulResponse(response)
            }
            manager.refreshHomeCards.postValue(true)
            emitter.onSuccess(response)
        }
    }

    override fun onError(error: Throwable) {
        manager.onFailedResponse(
            emitter,
            error,
            "amendAddExisting",
            "CheckoutErrorEvent"
        )
    }
}
