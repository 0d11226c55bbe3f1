/*
 * Joins the non-null sku ids of cart items into one pipe-separated string, dropping repeats and
 * keeping first-seen order; null input gives null.
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.service.data.cart.Cart

class CXOCartItemIdsFormatter : IFormatter<List<Cart.CartItems>? , String?> {
    override fun format(input: List<Cart.CartItems>?): String? {
        return input?.mapNotNull {
            it.skuId
        }?.distinct()?.joinToString("|")
    }
}
