/*
 * Called with the cart to set up the two bottom buttons of the slot-booked screen. The checkout
 * button's text depends on whether an order is being amended. The continue button is shown only
 * when the screen was not opened from checkout, and both buttons get their click listeners.
 */
package com.zalmelix.android.app.bookslot

import android.view.View
import android.widget.Button
import com.zalmelix.android.R
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.utils.view.ViewUtil

class SetupWithCxoCartAction(val presenter: SlotBookedConfirmationPresenter) : (Cart?) -> Unit {
    override fun invoke(cart: Cart?) {
        // This is read before the view check. It is null when there is no context or intent, which
        // leaves the continue button visible and keeps the checkout listener from setting its
        // result code.
        val fromCheckout = presenter.mContext?.intent?.getBooleanExtra("from_checkout", false)
        if (presenter.mView == null) return
        val continueButton = presenter.mView?.findViewById<View>(com.zalmelix.android.slots.R.id.continue_button)
        val checkoutButton =
            ViewUtil.findViewById(presenter.mView!!, R.id.checkout_button) as Button
        val isOrderBeingAmended = CartManager.getInstance().isOrderBeingAmended()
        if (isOrderBeingAmended) {
            checkoutButton.setText(R.string.cart_checkout_amends)
        } else {
            checkoutButton.setText(R.string.checkout)
        }

        if (fromCheckout == true) {
            continueButton?.visibility = View.GONE
        } else {
            continueButton?.visibility = View.VISIBLE
        }

        checkoutButton.visibility = View.VISIBLE
        continueButton?.setOnClickListener(CxoContinueClickListener(this))
        checkoutButton.setOnClickListener(CxoCheckoutClickListener(this, fromCheckout))
    }
}
