/*
 * Sends the walk-or-drive choice for the current order as driver features when the selector is
 * clicked. WalkingSelectionObserver receives the result. If there is no order id, an error dialog
 * is shown.
 */
package com.zalmelix.lastmile.details.view

import android.view.View
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.lastmile.model.DriverFeatures
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class WalkingClickListener(val activity: LMDetailsActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        val orderId = activity.orderId?.toLong()
        orderId?.run {
            // A checked selector sends "Walk". An unchecked selector sends "Car".
            val selectedType = if (activity.walkingSelector.isChecked) "Walk" else "Car"
            // Only the second DriverFeatures field is set. Results are deduplicated and delivered
            // on the main thread.
            activity.checkinManager?.setDriverFeatures(this,
                    DriverFeatures(null, selectedType, null))
                    ?.subscribeOn(Schedulers.single())?.distinct()?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(WalkingSelectionObserver(this@WalkingClickListener))
        } ?: BaseAsdaDialogHelper.displayErrorDialog(null, -1, activity.applicationContext, "Mobile Checkin")
    }
}
