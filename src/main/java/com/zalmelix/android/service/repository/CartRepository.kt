/*
 * Wraps the CartManager singleton so that cart and shopping-list calls reach the caller as RxJava
 * Singles that run on the io scheduler and deliver results on the Android main thread. Each method
 * passes its arguments unchanged to the matching manager method. reserveSlot is the exception: it
 * returns the manager's Single without any scheduler changes.
 */
package com.zalmelix.android.service.repository

import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXORequest
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXOResponse
import com.zalmelix.android.restapi.service.data.cart.Items

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CartRepository {

    /**
     * Fetched once when the repository is built. If getInstance yields null, every method here
     * returns null instead of a Single, so callers must handle a null result.
     */
    private val cxoCartManager: CartManager? = CartManager.getInstance()

    /**
     * subscribeOn moves the work off the main thread, and observeOn brings the result back to it.
     * A null at any step of the safe-call chain makes the whole expression null.
     */
    fun findCart(): Single<Boolean>? {
        return cxoCartManager?.findCart()?.
            subscribeOn(Schedulers.io())?.
            observeOn(AndroidSchedulers.mainThread())
    }

    fun addItem(
        itemList: ArrayList<Any>,
        spotlightValue: String?,
        location: String?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo?
    ): Single<Boolean>? =
        cxoCartManager?.addItem(itemList, spotlightValue, location, cartItemAnalyticsInfo)?.
            subscribeOn(Schedulers.io())?.
            observeOn(AndroidSchedulers.mainThread())

    fun removeItem(
        cartItemId: String,
        unitPrice: Double,
        quantity: Double,
        name: String?,
        location: String?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo?
    ): Single<Boolean>? =
        cxoCartManager?.removeItem(cartItemId, unitPrice, quantity, name, location, cartItemAnalyticsInfo)?.
            subscribeOn(Schedulers.io())?.
            observeOn(AndroidSchedulers.mainThread())

    fun updateItem(
        cartItemId: String,
        unitPrice: Double,
        newQuantity: Double,
        items: Items,
        location: String?,
        name: String?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo?
    ): Single<Boolean>? =
        cxoCartManager?.updateItem(cartItemId, unitPrice, newQuantity, items, location, name, cartItemAnalyticsInfo)?.
            subscribeOn(Schedulers.io())?.
            observeOn(AndroidSchedulers.mainThread())

    /**
     * Because there is no subscribeOn or observeOn here, the Single runs and emits on whatever
     * threads the manager or the subscriber choose.
     */
    fun reserveSlot(cartId: String?, deliveryImpact: Boolean, reserveSlotCXORequest: ReserveSlotCXORequest ): Single<ReserveSlotCXOResponse>? =
        cxoCartManager?.reserveSlot(cartId, deliveryImpact, reserveSlotCXORequest)

    fun addUpdateShoppingList(itemList: ArrayList<Any?>, location: String?): Single<Any>? =
        cxoCartManager?.addUpdateShoppingList(itemList, location)?.
            subscribeOn(Schedulers.io())?.
            observeOn(AndroidSchedulers.mainThread())
}
