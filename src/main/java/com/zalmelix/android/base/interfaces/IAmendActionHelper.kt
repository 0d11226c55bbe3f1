/*
 * Helpers for amending an order: checking whether a cart needs a preview, handling error
 * responses, starting the amend checkout, and navigating to the slot, shop or cart.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import android.content.Intent

import com.zalmelix.android.restapi.service.data.cart.CartResponse

interface IAmendActionHelper {
    fun isChangesToPreviewNeededForAmend(cartResponse: CartResponse?): Boolean
    fun handleErrorResponseForAmend(context: Context, response: CartResponse)
    /**
     * Returns an Intent for the caller to launch.
     */
    fun amendScreenLauncher(context: Context, cartResponse: CartResponse?): Intent
    fun checkoutAmend(totalAmount: String?)
    fun refreshViews()
    fun goToSlot(context: Context)
    fun navigateToShop(context: Context)
    fun gotoCart(context: Context)
}
