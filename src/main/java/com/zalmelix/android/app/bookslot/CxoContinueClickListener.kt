/*
 * Handles a tap on the continue button. Inside a BookSlotActivity or DeliveryImpactActivity it
 * sets result code 3 and finishes the activity; anywhere else it asks the presenter to pop.
 */
package com.zalmelix.android.app.bookslot

import android.view.View
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity
import com.zalmelix.android.app.bookslotv3.view.activity.DeliveryImpactActivity

class CxoContinueClickListener(private val action: SetupWithCxoCartAction) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (action.presenter.mContext is BookSlotActivity || action.presenter.mContext is DeliveryImpactActivity) {
            action.presenter.mContext?.setResult(3)
            action.presenter.mContext?.finish()
        } else {
            action.presenter.pop()
        }
    }
}
