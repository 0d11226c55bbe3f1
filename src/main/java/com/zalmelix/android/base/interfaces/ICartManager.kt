/*
 * Declares the cart contract types: a listener base class whose callbacks default to no-ops, a
 * response with nullable status fields, and an update callback.
 */
package com.zalmelix.android.base.interfaces

interface ICartManager {
    abstract class CartListener {
        open fun onChanged() {}
        open fun onFailure() {}
        open fun onItemsOrderChanged() {}
    }

    data class CartUpdateResponse(val statusCode: Int?, val statusMessage: String?)

    interface CartUpdateCallback {
        fun onUpdateDone(statusCode: Int, statusMessage: String)
    }
}
