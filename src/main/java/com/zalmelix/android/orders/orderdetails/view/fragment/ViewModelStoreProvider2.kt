/*
 * Gets a ViewModelStore from whatever the owner producer returns on each call. A result that is
 * not a ViewModelStoreOwner throws ClassCastException.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider2(private val ownerProducer: () -> Any): () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    return (ownerProducer() as ViewModelStoreOwner).viewModelStore
  }

}
