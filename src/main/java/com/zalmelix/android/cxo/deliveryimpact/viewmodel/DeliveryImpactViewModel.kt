/*
 * Removes several cart items from a given cart, or several gift-card payments from the current
 * cart, for delivery-impact screens. The cart-item request runs on the IO scheduler, passes
 * through the personalised-sample cart mapper and emits on the Android main thread.
 */
package com.zalmelix.android.cxo.deliveryimpact.viewmodel

import androidx.lifecycle.ViewModel
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.formatter.PersonalisedSampleCartMapperFunc
import com.zalmelix.android.cxo.repository.CartRepository
import com.zalmelix.android.cxo.repository.CheckoutRepository
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeliveryImpactViewModel : ViewModel() {

    private val dataSource = CartRepository()
    private val checkoutDataSource = CheckoutRepository()

    fun removeMultipleItems(cartId: String, cartItemIds: String): Single<CartResponse>? {
        return dataSource.removeMultipleItems(cartId, cartItemIds)?.subscribeOn(Schedulers.io())
            ?.flatMap(PersonalisedSampleCartMapperFunc())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The cart id is read from CartManager on each call. No scheduler or mapper is applied, so the
     * caller decides threading.
     */
    fun removeMultipleGiftCards(gcPaymentIds: String): Single<CheckoutResponse>? {
        return checkoutDataSource.removeMultipleGiftCards(CartManager.getInstance().cartId,
            gcPaymentIds)
    }

}
