/*
 * Handles a tap on the checkout button. Inside a slot-booking or delivery-impact activity it
 * finishes that activity; anywhere else it asks the presenter to pop.
 */
package com.zalmelix.android.app.bookslot

import android.view.View
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity
import com.zalmelix.android.app.bookslotv3.view.activity.DeliveryImpactActivity

class CxoCheckoutClickListener(private val action: SetupWithCxoCartAction, private val fromCheckout: Boolean?): View.OnClickListener {
    override fun onClick(v: View?) {
        if (action.presenter.mContext is BookSlotActivity || action.presenter.mContext is DeliveryImpactActivity) {
            // Result code 4 is set only when fromCheckout is exactly false, so a null value skips
            // it just as true does.
            if (fromCheckout == false) {
                action.presenter.mContext?.setResult(4)
            }
            action.presenter.mContext?.finish()
        } else {
            action.presenter.pop()
        }
    }

}
