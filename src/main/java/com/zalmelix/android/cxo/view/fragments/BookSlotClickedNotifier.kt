/*
 * Singleton action that posts true to the cart manager's bookSlotButtonClicked live data.
 */
package com.zalmelix.android.cxo.view.fragments

import com.zalmelix.android.cxo.CartManager

internal object BookSlotClickedNotifier : () -> Unit {
    override fun invoke() {
        CartManager.getInstance().bookSlotButtonClicked.postValue(true)
    }
}
