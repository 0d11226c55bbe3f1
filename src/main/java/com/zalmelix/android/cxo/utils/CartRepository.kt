/*
 * Wraps CartManager cart calls so callers get RxJava Singles with their threads already chosen,
 * passing every argument through unchanged. The manager is held in a field that tests can replace,
 * and it defaults to the shared CartManager.instance.
 */
package com.zalmelix.android.cxo.utils

import androidx.annotation.VisibleForTesting
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXORequest
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXOResponse
import com.zalmelix.android.restapi.service.data.cart.Items

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/*
* Runs cart operations of the CartManager on the io scheduler and delivers results on the main thread
* */
class CartRepository {

    /**
     * Tests can swap in a fake manager. Every method reads this field at call time, so a swap
     * affects only later calls.
     */
    @VisibleForTesting
    var cxoCartManager: CartManager = CartManager.instance


    /**
     * Uses safe calls throughout because the manager's findCart may return null. In that case this
     * also returns null and no scheduling is applied.
     */
    fun findCart(): Single<Boolean>? =
        cxoCartManager.findCart()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())


    /**
     * The item list is typed ArrayList<Any>, so elements of any type reach the manager unchecked
     * here.
     */
    fun addItem(
        itemList: ArrayList<Any>,
        spotlightValue: String?,
        location: String?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo?
    ): Single<Boolean>? =
        cxoCartManager.addItem(itemList, spotlightValue, location, cartItemAnalyticsInfo)
            .subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())


    fun removeItem(
        cartItemId: String,
        unitPrice: Double?,
        quantity: Double?,
        name: String?,
        location: String?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo?
    ): Single<Boolean>? =
        cxoCartManager.removeItem(
            cartItemId,
            unitPrice,
            quantity,
            name,
            location,
            cartItemAnalyticsInfo
        ).subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())

    fun updateItem(
        cartItemId: String,
        unitPrice: Double?,
        newQuantity: Double,
        items: Items,
        location: String?,
        name: String?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo?
    ): Single<Boolean>? =
        cxoCartManager.updateItem(
            cartItemId,
            unitPrice,
            newQuantity,
            items,
            location,
            name,
            cartItemAnalyticsInfo
        )
            .subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike the other methods, this returns the manager's Single with no scheduler changes, so
     * the caller decides where the work runs and where results arrive.
     */
    fun reserveSlot(
        cartId: String?,
        deliveryImpact: Boolean,
        reserveSlotCXORequest: ReserveSlotCXORequest
    ): Single<ReserveSlotCXOResponse>? =
        cxoCartManager.reserveSlot(cartId, deliveryImpact, reserveSlotCXORequest)

    /**
     * Forwards to addUpdateMultipleItems and emits Any, so callers must not expect the Boolean
     * that the item methods emit.
     */
    fun addUpdateShoppingList(
        itemList: ArrayList<Items>,
        location: String?,
        regularsInfo: RegularsInfo?
    ): Single<Any>? =
        cxoCartManager.addUpdateMultipleItems(itemList, location, regularsInfo)
            .subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())


}
