/*
 * Reruns the fragment's amend operation with true; AmendCartObserver passes it as the try-again
 * action.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

internal class RetryAmendOperation(private val fragment: OrderDetailsRedesignFragment) : () -> Unit {
    override fun invoke() {
        fragment.performCXOAmendOperation(true)
    }
}
