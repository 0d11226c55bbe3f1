/*
 * Opens the parking-spot picker for the activity's current order when the bound view is clicked.
 * It attaches a ParkingSpotSelectionHandler for the result. If the order id is missing, it shows
 * an error dialog instead.
 */
package com.zalmelix.lastmile.details.view

import android.view.View
import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.lastmile.parkingspot.view.ParkingSpotDialogFragment

internal class ParkingSpotClickListener(val activity: LMDetailsActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        val orderId = activity.orderId?.toLong()
        // The elvis fallback runs only when orderId is null, since show returns Unit, not null.
        orderId?.run {
            val parkingSpotFragment = ParkingSpotDialogFragment.newInstance()
            parkingSpotFragment.setStyle(0, R.style.ASDAABaseDialog)
            parkingSpotFragment.setOnParkingSpotSelected(ParkingSpotSelectionHandler(this, parkingSpotFragment, this@ParkingSpotClickListener))
            // A null tag means the fragment cannot later be looked up by tag.
            parkingSpotFragment.show(activity.supportFragmentManager, null)
        } ?: BaseAsdaDialogHelper.displayErrorDialog(null, -1, activity.applicationContext, "Mobile Checkin")
    }
}
