/*
 * Handles the result of a cart item removal request and reports success to a Boolean Single. On
 * success it builds a "trolleyRemove" event, tags it with the location when one is given, and
 * passes it through the manager's search, offers and regulars enrichment in turn. It tracks the
 * removal only when the manager allows it. It then lets the manager process the response and emits
 * true. Errors go to the manager's failure handling under "removeCartItem".
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.SingleEmitter
import io.reactivex.observers.ResourceSingleObserver

class RemoveItemObserver(
    private val location: String?,
    private val manager: CartManager,
    private val cartItemAnalyticsInfo: CartItemAnalyticsInfo?,
    private val cartItemId: String?,
    private val unitPrice: Double?,
    private val quantity: Double?,
    private val name: String?,
    private val emitter: SingleEmitter<Boolean>
): ResourceSingleObserver<CartResponse>() {

    override fun onSuccess(response: CartResponse) {
        val removeAnalyticsEvent: AsdaAnalyticsEvent =
            AsdaAnalyticsEvent("trolleyRemove")
        if (location != null) {
            removeAnalyticsEvent.putString(
                "categoryMerchandising",
                location
            )
        }
        // Each enrichment step takes the event returned by the step before it, so the order of
        // these three calls decides what the tracked event carries.
        var analyticsEvent = manager.getSearchAnalyticsData(
            removeAnalyticsEvent,
            cartItemAnalyticsInfo
        )
        analyticsEvent =
            manager.getOffersAnalyticsData(analyticsEvent, cartItemAnalyticsInfo)
        analyticsEvent =
            manager.getRegularsAnalyticsData(analyticsEvent, cartItemAnalyticsInfo)
        if (manager.isSendAnalyticsEvent(cartItemAnalyticsInfo)) {
            manager.updateCartItemAnalyticInfo(
                cartItemAnalyticsInfo,
                analyticsEvent.getString("categoryMerchandising")
            )
            manager.trackCartRemoval(
                analyticsEvent,
                cartItemId,
                unitPrice,
                quantity,
                name,
                cartItemAnalyticsInfo
            )
        }
        // Analytics above run even when the emitter is disposed; only response processing and
        // emission are skipped.
        if (!emitter.isDisposed) {
            manager.onSuccessfulResponse(response)
            emitter.onSuccess(true)
        }
    }

    override fun onError(error: Throwable) {
        manager.onFailedResponse(emitter, error, "removeCartItem")
    }
}
