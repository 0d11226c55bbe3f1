/*
 * Supplies each cart item's id, or null for a null item, to the base formatter.
 */
package com.zalmelix.android.app.beforeyougo.formatter

import com.zalmelix.android.service.base.CartManager

class CartItemIdsFormatter : BaseCartItemsFormatter() {
    override fun getIds(input: CartManager): List<String?>? {
        return input.cartItems?.map { it?.id }
    }
}
