/*
 * Handles the result of changing a cart item's quantity and reports success as a Boolean on a
 * Single. On success it picks an analytics event name by comparing the new quantity with the
 * item's current quantity, and computes the quantity difference and its price. It enriches the
 * event through the manager's search, offers and regulars steps and tracks it when the manager
 * allows. It then lets the manager process the response and emits whether the cart reported no
 * errors. On both success and error it clears the composite disposable it was given.
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.Items
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceSingleObserver

class UpdateItemObserver(
    private val newQuantity: Double?,
    private val item: Any,
    private val unitPrice: Double?,
    private val location: String?,
    private val manager: CartManager,
    private val cartItemAnalyticsInfo: CartItemAnalyticsInfo?,
    private val cartItemId: String,
    private val name: String?,
    private val emitter: SingleEmitter<Boolean>,
    private val compositeDisposable: CompositeDisposable
): ResourceSingleObserver<CartResponse>() {

    override fun onSuccess(response: CartResponse) {
        var removeAnalyticsEvent: AsdaAnalyticsEvent?
        var totalPrice: Double
        var updatedItemQuantity: Double

        // The item is cast to Items here. With current 5 and new 3 this branch gives "trolleyAdd"
        // and a difference of 2. With current 2 and new 4 the else branch gives "trolleyRemove"
        // and -2, and equal quantities give 0 there.
        if (newQuantity != null && (item as Items).quantity > newQuantity) {
            removeAnalyticsEvent = AsdaAnalyticsEvent("trolleyAdd")
            updatedItemQuantity = item.quantity - (newQuantity ?: 0.0)
        } else {
            removeAnalyticsEvent = AsdaAnalyticsEvent("trolleyRemove")
            updatedItemQuantity = (item as Items).quantity - newQuantity!!
        }
        // The price is the unit price times the difference, e.g. 1.5 × 2 = 3.0; a null unit price
        // gives 0.0.
        totalPrice = unitPrice?.let { it * updatedItemQuantity } ?: 0.0

        if (location != null) {
            removeAnalyticsEvent.putString(
                "categoryMerchandising",
                location
            )
        }

        var analyticsEvent = manager.getSearchAnalyticsData(
            removeAnalyticsEvent, cartItemAnalyticsInfo
        )
        analyticsEvent = manager.getOffersAnalyticsData(analyticsEvent, cartItemAnalyticsInfo)
        analyticsEvent = manager.getRegularsAnalyticsData(analyticsEvent, cartItemAnalyticsInfo)

        if (manager.isSendAnalyticsEvent(cartItemAnalyticsInfo)) {
            manager.updateCartItemAnalyticInfo(
                cartItemAnalyticsInfo,
                analyticsEvent.getString("categoryMerchandising")
            )
            manager.trackCartUpdate(
                analyticsEvent,
                cartItemId,
                totalPrice,
                updatedItemQuantity,
                name,
                cartItemAnalyticsInfo
            )
        }

        if (!emitter.isDisposed) {
            manager.onSuccessfulResponse(response)
            // The update counts as successful only when the cart reports no errors
            emitter.onSuccess(response.errors == null || response.errors?.isEmpty() == true)
        }
        compositeDisposable.clear()
    }

    override fun onError(error: Throwable) {
        manager.onFailedResponse(emitter, error, "updateCartItem")
        compositeDisposable.clear()
    }
}
