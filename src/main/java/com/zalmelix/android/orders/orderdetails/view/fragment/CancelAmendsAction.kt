/*
 * Wraps the fragment's cancelAmends call as a no-argument function value.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

internal class CancelAmendsAction(private val fragment: OrderDetailsRedesignFragment) :
  () -> Unit {
  override fun invoke() {
    fragment.cancelAmends()
  }
}
