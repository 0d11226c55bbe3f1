/*
 * Turns the cart response for an add-item request into a Boolean result for a waiting Single and
 * records a "trolleyAdd" analytics event. On success CartManager applies the response. The event
 * is then passed through the search, offers and regulars enrichment calls in that order and
 * tracked. The Single receives whether the add went through. Failures go to CartManager labelled
 * "addItemsToCart".
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.Items
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceSingleObserver

class CartManagerAddItemObserver(
    private val emitter: SingleEmitter<Boolean>,
    private val manager: CartManager,
    private val spotlightValue: String?,
    private val location: String?,
    private val cartItemAnalyticsInfo: CartItemAnalyticsInfo?,
    private val compositeDisposable: CompositeDisposable,
    private val itemList: ArrayList<Any>
) : ResourceSingleObserver<CartResponse>() {

    override fun onSuccess(response: CartResponse) {
        // When the subscriber has already gone, the response is neither applied nor tracked, but
        // the shared disposables below are still cleared.
        if (!emitter.isDisposed) {
            manager.onSuccessfulResponse(response)

            val addItemEvent = AsdaAnalyticsEvent("trolleyAdd")

            spotlightValue?.let { addItemEvent.putString("spotlightName", it) }
            location?.let { addItemEvent.putString("categoryMerchandising", it) }

            // Each enrichment call takes the event from the call before it, so the regulars event
            // carries whatever the search and offers steps added.
            val analyticsEvent = manager.getSearchAnalyticsData(addItemEvent, cartItemAnalyticsInfo)
            val offersAnalyticsEvent = manager.getOffersAnalyticsData(analyticsEvent, cartItemAnalyticsInfo)
            val regularsAnalyticsEvent =
                manager.getRegularsAnalyticsData(offersAnalyticsEvent, cartItemAnalyticsInfo)
            // A non-null errors list yields false unless it is empty; a response with no errors
            // list at all yields true.
            response.errors?.run {
                // With an empty errors list, tracking also depends on isSendAnalyticsEvent; with
                // no errors list at all, the event is tracked without that check.
                if (isEmpty() && manager.isSendAnalyticsEvent(cartItemAnalyticsInfo)) {
                    manager.trackCartUpdate(
                        regularsAnalyticsEvent,
                        itemList.filterIsInstance<Items>(),
                        cartItemAnalyticsInfo
                    )
                }
                emitter.onSuccess(isEmpty())
            } ?: run {
                manager.trackCartUpdate(
                    regularsAnalyticsEvent,
                    itemList.filterIsInstance<Items>(),
                    cartItemAnalyticsInfo
                )
                emitter.onSuccess(true)
            }
        }
        // Clearing the CompositeDisposable disposes every subscription it holds, not only this
        // one, and happens whether or not the emitter was disposed.
        compositeDisposable.clear()
    }

    override fun onError(error: Throwable) {
        manager.onFailedResponse(emitter, error, "addItemsToCart")
        compositeDisposable.clear()
    }
}
