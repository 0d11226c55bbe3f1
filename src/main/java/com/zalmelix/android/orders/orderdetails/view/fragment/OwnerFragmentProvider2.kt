/*
 * Function value that returns the fragment it was built with on every call.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

import androidx.fragment.app.Fragment

class OwnerFragmentProvider2(private val thisViewModels: Fragment) :
  () -> Fragment {
  override fun invoke() = thisViewModels
}
