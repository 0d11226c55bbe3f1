/*
 * Turns a nullable list of cart items into one string of their distinct non-null ids, joined by
 * "|".
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.service.data.Cart

class CartItemIdsFormatter : IFormatter<ArrayList<Cart.CartItem>?, String?> {
    override fun format(input: ArrayList<Cart.CartItem>?): String? {
        // mapNotNull drops items without an id before distinct, so ids ["a", null, "b", "a"] give
        // "a|b"; an empty list gives "", and a null list gives null.
        return input?.mapNotNull { it.id }?.distinct()?.joinToString("|")
    }
}
