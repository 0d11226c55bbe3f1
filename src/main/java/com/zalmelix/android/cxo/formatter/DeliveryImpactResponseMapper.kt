/*
 * Enriches delivery-impact change items with details from their matching cart items and serves as
 * an RxJava flatMap step. It reads the impact data from a ReserveSlotCXOResponse or a
 * CartResponse. It walks the delisted, price-changed, promo-changed and gift-card-restricted lists
 * and looks up each item's cart item by id in the same response. It copies over the clothing flag,
 * availability tag, SDRS flag and SDRS price. Items are changed in place and the original response
 * is re-emitted.
 */
package com.zalmelix.android.cxo.formatter

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.restapi.service.data.PriceChange
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXOResponse
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.Single
import io.reactivex.functions.Function

class DeliveryImpactResponseMapper<T : Any> : Function<T, Single<T>> {

    override fun apply(response: T): Single<T> {
        return generateClothingField(response)
    }

    /**
     * For any other response type the impact data is null, so the response passes through
     * unchanged.
     */
    fun <T> generateClothingField(response: T): Single<T> {
        val impactData = when {
            response is ReserveSlotCXOResponse -> {
                response.data?.delivery_impact
            }

            response is CartResponse -> {
                response.data?.cart?.changesToPreview
            }
            else -> null
        }

        // map is used only for its side effects, and the lists it returns are discarded.
        impactData?.delistedItems?.map {
            setValues(response = response,
                item = it)
        }

        impactData?.priceChangedItems?.map {
            setValues(response = response,
                item = it)
        }

        impactData?.promoChangedItems?.map {
            setValues(response = response,
                item = it)
        }

        impactData?.giftCardRestrictedItems?.map {
            setValues(response = response,
                item = it)
        }
        return Single.just(response)
    }

    fun <T> setValues(response: T, item: PriceChange.PriceChangeItem) {
        // When no cart item matches, mapValues still runs with null and writes the defaults: false
        // flags and empty strings.
        val cartItem = getCartItem(response, item.cartItemId ?: "")
        mapValues(item = item,
            cartItem = cartItem)
    }

    fun mapValues(item: PriceChange.PriceChangeItem, cartItem: Cart.CartItems?) {
        item.isClothingProduct = setClothingFlag(cartItem)
        item.deliveryImpactTag = setDeliveryImpactTag(cartItem)
        item.isSDRS = setSDRSFlag(cartItem)
        item.sdrsPrice = setSDRSPrice(cartItem)
    }

    fun <T> getCartItem(response: T,
                        itemId: String): Cart.CartItems? {
        val cartItems = when {
            response is ReserveSlotCXOResponse -> {
                response.data?.cart?.cartItems
            }

            response is CartResponse -> {
                response.data?.cart?.cartItems
            }
            else -> null
        }

        // The first cart item with an equal id is used, and later duplicates are ignored.
        return cartItems?.firstOrNull { itemId == it.cartItemId }
    }

    // Getting the flag if product is clothing product or not
    fun setClothingFlag(cartItem: Cart.CartItems?): Boolean =
        cartItem?.catalogInfo?.catalogItem?.isClothingProduct.orFalse()

    /**
     * Falls back to an empty string when any step in the availability chain is null.
     */
    fun setDeliveryImpactTag(cartItem: Cart.CartItems?): String =
        cartItem?.catalogInfo?.inventory?.availabilityInfo?.availability ?: ""

    // Getting the flag if product is SDRS product or not
    fun setSDRSFlag(cartItem: Cart.CartItems?): Boolean =
        cartItem?.isSDRS.orFalse()

    fun setSDRSPrice(cartItem: Cart.CartItems?): String =
        cartItem?.sdrsPrice ?: ""
}
