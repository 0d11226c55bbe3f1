/*
 * Reports loading, success with an order status string, or an error with no details.
 */
package com.zalmelix.android.base.interfaces

interface ICallback {
    fun loading()
    fun onSuccess(orderStatus: String)
    fun onError()
}
