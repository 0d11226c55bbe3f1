/*
 * Applies a gift card, returning a Single CheckoutResponse, and looks up the cart item matching a
 * shelf item or an item id, with nullable results.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse

import io.reactivex.Single

interface ICXOHelper {
    fun applyGiftCard(schedulerProvider: ISchedulerProvider, giftCardNumber: String, giftCardCode: String): Single<CheckoutResponse>
    fun getItemInCartCXO(item: ShelfListItem, isShoppingList: Boolean): Cart.CartItems?
    fun getItemInCartCXOFromItemId(itemId: String): Cart.CartItems?
    fun getCxoItemFromShelfItem(item: ShelfListItem,
                                isShoppingList: Boolean,
                                cartItem: com.zalmelix.android.restapi.service.data.Cart.CartItem?): Cart.CartItems?
}
