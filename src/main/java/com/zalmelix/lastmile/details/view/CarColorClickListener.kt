/*
 * Opens the car-colour picker for the activity's current order when the bound view is clicked. It
 * attaches a CarColorSelectionHandler to receive the choice. If the order id is missing, it shows
 * an error dialog instead.
 */
package com.zalmelix.lastmile.details.view

import android.view.View
import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.lastmile.carcolor.view.CarColorDialogFragment

internal class CarColorClickListener(val activity: LMDetailsActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        val orderId = activity.orderId?.toLong()
        // The elvis branch runs only when orderId is null, because the run block ends with show,
        // which returns Unit rather than null.
        orderId?.run {
            val carColorDialogFragment = CarColorDialogFragment.newInstance()
            carColorDialogFragment.setStyle(0, R.style.ASDAABaseDialog)
            // Inside run, this is the Long order id; the outer listener is passed on so the
            // handler can reach the activity.
            carColorDialogFragment.setOnCarColorSelected(CarColorSelectionHandler(this, carColorDialogFragment, this@CarColorClickListener))
            carColorDialogFragment.show(activity.supportFragmentManager, "TAG")
        } ?: BaseAsdaDialogHelper.displayErrorDialog(null, -1, activity.applicationContext, "Mobile Checkin")
    }
}
