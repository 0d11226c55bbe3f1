/*
 * Wraps the fragment's addToExistingOrder(true) call as a no-argument function value.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

internal class AddToExistingOrderAction(private val fragment: OrderDetailsRedesignFragment) :
  () -> Unit {
  override fun invoke() {
    fragment.addToExistingOrder(true)
  }
}
