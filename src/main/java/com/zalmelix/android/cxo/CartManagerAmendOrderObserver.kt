/*
 * Handles the result of an amend-order request. An "amendingOrder" event with the page name, the
 * last store id from session metadata and the analytics user group is tracked first. If the
 * subscriber is still there, the preview gets its star-product flag and the response is emitted.
 * CartManager applies the response only when no preview of changes is present. Errors go to
 * CartManager as "amendOrder" with "CheckoutErrorEvent".
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.SingleEmitter
import io.reactivex.observers.ResourceSingleObserver

class CartManagerAmendOrderObserver(
    private val manager: CartManager,
    private val pageName: String?,
    private val emitter: SingleEmitter<CartResponse>
) : ResourceSingleObserver<CartResponse>() {

    override fun onSuccess(response: CartResponse) {
        val event = AsdaAnalyticsEvent("amendingOrder")
            .putString("name", pageName)
            .putString("storeId", manager.asdaService.lastStoreIdFromSessionMetadata)
            .putString("userGroup", AnalyticsConfig.userGroup)
        // Tracking happens before the isDisposed check, so the event is recorded even when nobody
        // is waiting for the result.
        manager.tracker.trackEvent(event)
        if (!emitter.isDisposed) {
            response.data?.cart?.changesToPreview?.apply {
                hasStarProduct = TrolleyUtils.hasStarProductInCart(response.data?.cart?.cartItems)
            }

            if (!manager.isChangesToPreviewPresent(response)) {
                manager.onSuccessfulResponse(response)
            }

            emitter.onSuccess(response)
        }
    }

    override fun onError(error: Throwable) {
        manager.onFailedResponse(
            emitter,
            error,
            "amendOrder",
            "CheckoutErrorEvent"
        )
    }
}
