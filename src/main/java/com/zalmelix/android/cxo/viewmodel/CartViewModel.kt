/*
 * Backs the trolley screen with cart actions and lists built from cart items. emptyTrolley wraps
 * the repository call in a Single, so the caller's subscription controls the request.
 * getIroProductDetails fills iROLiveData either from the service or by filtering the value it
 * already holds. It also sets iroDetailsFetched, which createIncompleteSkuIds reads through
 * isCompletedListRequired, so the order of these calls changes which SKUs are returned.
 * getOOSItems turns cart items reported out of stock into analytics cart items.
 */
package com.zalmelix.android.cxo.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.utils.forceRefresh
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.model.AniviaCartItem
import com.zalmelix.android.cxo.repository.CartRepository
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.data.PriceChange
import com.zalmelix.android.restapi.service.data.ShelfItem
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

import io.reactivex.Single
import io.reactivex.observers.ResourceObserver
import io.reactivex.observers.ResourceSingleObserver

class CartViewModel(application: Application) : AndroidViewModel(application) {
    private val dataSource = CartRepository()

    /**
     * Resolved from the CartManager singleton on every call rather than held in a field.
     */
    fun getAsdaService(): IAsdaService = CartManager.getInstance().asdaService

    fun emptyTrolley(cartId: String): Single<CartResponse> {
        // The request starts once per subscriber, and disposing the returned Single disposes the
        // repository subscription through setDisposable. If the repository returns null, nothing
        // is subscribed and the Single never signals.
        return Single.create { e ->
            dataSource.emptyTrolley(cartId)
                ?.subscribeWith(object : ResourceSingleObserver<CartResponse>() {
                    override fun onSuccess(response: CartResponse) {
                        // The downstream may have been disposed while the request was in flight,
                        // so success is dropped then. Errors are forwarded only while it is still subscribed.
                        if (!e.isDisposed) e.onSuccess(response)
                    }

                    override fun onError(error: Throwable) {
                        // Unlike onError, tryOnError does not route the error to the RxJava global
                        // handler once the downstream is gone.
                        e.tryOnError(error)
                    }
                })?.let { e.setDisposable(it) }
        }
    }

    /**
     * Latest product details. The network callback writes it with postValue, but the cached path
     * writes it with setValue, so that path must run on the main thread.
     */
    var iROLiveData = MediatorLiveData<IroProductDetailsPlp?>()
    /**
     * True after details arrive or are reused, and false after a failed fetch. While it is true,
     * isCompletedListRequired returns false for every item.
     */
    var iroDetailsFetched = false

    /**
     * With forceLoad it always calls the service. Without it, it narrows the value already held,
     * and does nothing when no value is held.
     */
    fun getIroProductDetails(replacementIds: String, forceLoad: Boolean) {
        if (forceLoad) {
            getAsdaService().iroGetProductDetails(replacementIds, RESPONSE_GROUP)
                ?.subscribe(object : ResourceObserver<IroProductDetailsPlp>() {
                    override fun onComplete() {
                        // Disposing here releases this observer, since the subscription is not
                        // stored anywhere.
                        dispose()
                    }

                    override fun onNext(data: IroProductDetailsPlp) {
                        iroDetailsFetched = true
                        iROLiveData.postValue(data)
                    }

                    override fun onError(e: Throwable) {
                        // A failure leaves iROLiveData unchanged but marks the details as not
                        // fetched.
                        iroDetailsFetched = false
                        dispose()
                    }
                })
        } else if (iROLiveData.value != null) {
            // Reuse the cached details, keeping only the items whose ids are requested
            iROLiveData.value = iROLiveData.value?.copy(
                data = IroProductDetailsPlp.Data(
                    uberItem = IroProductDetailsPlp.UberItem(
                        items = iROLiveData.value?.data?.uberItem?.items?.filter {
                            // A text containment test on replacementIds, so "101,202" keeps items
                            // 101 and 202 whatever separator is used.
                            replacementIds.contains("${it.itemId}")
                        },
                        overallInvalidItems = iROLiveData.value?.data?.uberItem?.overallInvalidItems
                    )
                )
            )
            iroDetailsFetched = true
            iROLiveData.forceRefresh()
        }
    }

    /**
     * Collects SKU ids of available items with an incomplete offer, leaving out HFSS items when
     * that feature is on. A null promoMissingCount counts as 0 and passes, a negative one excludes
     * the item, and once iroDetailsFetched is true the list is empty.
     */
    fun createIncompleteSkuIds(cartItems: List<Cart.CartItems>?) = arrayListOf<String>().also {
        cartItems?.forEach { item ->
            if (item.itemPromoDetails != null &&
                (item.itemPromoDetails?.promoMissingCount ?: 0) >= 0 &&
                isCompletedListRequired(item.itemPromoDetails) &&
                ShelfItem.isAvailable(item.catalogInfo?.inventory?.availabilityInfo?.availability) && !isHFSSItem(item)) {
                // Items without a skuId are skipped rather than added as null.
                it.add(item.skuId ?: return@forEach)
            }
        }
    }

    /**
     * An item counts as HFSS only when it is flagged as HFSS and the HFSS feature setting is on
     * for this application; in every other case the result is false.
     */
    fun isHFSSItem(item: Cart.CartItems): Boolean {
        val isHFSS = (item?.catalogInfo?.catalogItem?.isHFSSItem == true)
        return if(isHFSS){
            AsdaCXOConfig.getFeatureSettingManager().isHFSSBYGEnabled(getApplication())
        }else{
            false
        }
    }

    fun isCompletedListRequired(itemPromoDetails: Cart.ItemPromoDetails?) =
        !iroDetailsFetched && itemPromoDetails?.isOfferIncomplete == true

    fun trackEvent(event: AsdaAnalyticsEvent){
        AsdaCXOConfig.getTracker().trackEvent(event)
    }

    /**
     * Keeps cart items whose cartItemId matches any out-of-stock id, ignoring case, so "ab1"
     * matches "AB1". A null map gives null, and no matches give an empty list.
     */
    fun getOOSItems(cartItemMap: HashMap<String, Cart.CartItems>?, oosItems: List<PriceChange.PriceChangeItem>):Collection<AniviaCartItem>? {
        // Read once before mapping, so every item is checked against the same saved list.
        val eacItems = SharedPreferencesUtil.getEACAddedItems()
        return cartItemMap?.values?.filter { cartItem ->
            oosItems.any { oos ->
                oos.cartItemId.equals(cartItem.cartItemId, true)
            }
        }?.map { iter ->
            AniviaCartItem(
                itemName = iter.itemName,
                itemId = iter.catalogInfo?.catalogItem?.cin,
                itemQuantity = iter.quantity?.toString(),
                itemPrice = iter.cartItemCost?.toString(),
                null,
                null,
                totalPrice = iter.itemCost?.totalCost?.toString(),
                false,
                null,
                isPersonalisedSample = iter.isFreeSample,
                null,
                isEACTrolleyAdd = eacItems?.contains(iter.catalogInfo?.catalogItem?.cin).orFalse()
            )
        }
    }
}
