/*
 * Open holder for one cart change: a command code, id and page strings, items and an amending
 * flag.
 */
package com.zalmelix.android.service.model

import com.zalmelix.android.restapi.service.data.Cart

import java.util.ArrayList

open class CartChangeLoggerInfo(val cmd: Int, val ids: String?, val pageId: String?, val cartItems: ArrayList<Cart.CartItem>?, val isAmending: Boolean?) {
}
