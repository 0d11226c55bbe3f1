/*
 * Wraps one cart string in a body with mode "urlencoded" and a single "bk" entry of type "text".
 */
package com.zalmelix.android.admonetization.formatter

import com.zalmelix.android.admonetization.network.CartItemsXmlBody
import com.zalmelix.android.admonetization.network.Urlencoded
import com.zalmelix.android.base.interfaces.IFormatter

class CartItemsXmlRequestFormatter : IFormatter<String?, CartItemsXmlBody> {
    /**
     * A null input becomes a null value.
     */
    override fun format(input: String?): CartItemsXmlBody {
        val cartItem = Urlencoded("bk", input, "text")
        val cartItems = arrayListOf<Urlencoded>()
        cartItems.add(cartItem)
        return CartItemsXmlBody("urlencoded", cartItems)
    }
}
