/*
 * Handles a parking spot pick by sending the spot as the third DriverFeatures field, with both
 * other fields null, through the activity's check-in manager. The result goes to
 * ParkingSpotSelectionObserver on the main thread. The dialog is closed whether or not a spot was
 * given.
 */
package com.zalmelix.android.app.lastmile

import com.zalmelix.android.lastmile.model.DriverFeatures
import com.zalmelix.android.lastmile.view.ParkingSpotAdapter
import com.zalmelix.android.lastmile.view.ParkingSpotDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ParkingSpotSelectedListener(
    private val dialogFragment: ParkingSpotDialogFragment,
    private val activity: LMDetailsActivity, private val order: Long
) : ParkingSpotAdapter.OnParkingSpotSelected {

    override fun onItemSelected(parkingSpot: String?) {
        // A null spot sends no update, but the dialog is still dismissed below.
        parkingSpot?.let {
            activity.checkinManager?.setDriverFeatures(
                order,
                DriverFeatures(null, null, parkingSpot)
            )?.distinct()?.subscribeOn(Schedulers.single())?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe(ParkingSpotSelectionObserver(activity))
        }
        dialogFragment.dialog?.takeIf { it.isShowing }?.let {
            // Dismiss exceptions are swallowed so that the selection callback does not crash.
            try {
                dialogFragment.dismiss()
            } catch (e: Exception) {
            }
        }
    }

}
