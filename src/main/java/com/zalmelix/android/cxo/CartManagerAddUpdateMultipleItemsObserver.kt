/*
 * Handles the cart response for adding several items and emits the response itself to a Single of
 * Any. After CartManager applies the response, a "trolleyAdd" event is built and passed through
 * getRegularsAddToCartInfo. setRegularsCartAddSuccess then marks it as a success or a failure, and
 * it is tracked with the submitted items. Failures go to CartManager labelled "addToShoppingList".
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.Items
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceSingleObserver

class CartManagerAddUpdateMultipleItemsObserver(
    private val emitter: SingleEmitter<Any>,
    private val manager: CartManager,
    private val location: String?,
    private val regularsInfo: RegularsInfo?,
    private val compositeDisposable: CompositeDisposable,
    private val itemList: ArrayList<Items>
) : ResourceSingleObserver<CartResponse>() {

    override fun onSuccess(response: CartResponse) {
        if (!emitter.isDisposed) {
            manager.onSuccessfulResponse(response)

            val addItemEvent = AsdaAnalyticsEvent("trolleyAdd")
            location?.let { addItemEvent.putString("categoryMerchandising", it) }
            val analyticsEvent = manager.getRegularsAddToCartInfo(addItemEvent, regularsInfo)

            response.errors?.run {
                // Success is recorded when the errors list is empty or absent. A non-empty list is
                // tracked as a failure, but the response is still emitted through onSuccess rather
                // than as an error.
                if (isEmpty()) {
                    val successEvent =
                        manager.setRegularsCartAddSuccess(analyticsEvent, regularsInfo, true)
                    manager.trackCartUpdate(successEvent, itemList.filterIsInstance<Items>())
                } else {
                    val failureEvent =
                        manager.setRegularsCartAddSuccess(analyticsEvent, regularsInfo, false)
                    manager.trackCartUpdate(failureEvent, itemList.filterIsInstance<Items>())
                }
                emitter.onSuccess(response)
            } ?: run {
                val successEvent =
                    manager.setRegularsCartAddSuccess(analyticsEvent, regularsInfo, true)
                manager.trackCartUpdate(successEvent, itemList.filterIsInstance<Items>())
                emitter.onSuccess(response)
            }
        }
        // The shared CompositeDisposable is cleared on both success and error, and on success even
        // when the emitter was already disposed.
        compositeDisposable.clear()
    }

    override fun onError(error: Throwable) {
        manager.onFailedResponse(emitter, error, "addToShoppingList")
        compositeDisposable.clear()
    }
}
