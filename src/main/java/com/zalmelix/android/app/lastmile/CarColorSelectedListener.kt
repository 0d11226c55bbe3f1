/*
 * Handles a car colour pick in the colour dialog by resolving the item's title resource to text
 * and sending it as driver features for the order through the activity's check-in manager. The
 * result reaches CarColorSelectionObserver on the main thread. The dialog is closed whether or not
 * an update was sent.
 */
package com.zalmelix.android.app.lastmile

import com.zalmelix.android.lastmile.carcolor.formatter.CarColorItem
import com.zalmelix.android.lastmile.carcolor.view.CarColorAdapter
import com.zalmelix.android.lastmile.carcolor.view.CarColorDialogFragment
import com.zalmelix.android.lastmile.model.DriverFeatures
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CarColorSelectedListener(
    val dialogFragment: CarColorDialogFragment, val activity: LMDetailsActivity, val order: Long
) : CarColorAdapter.OnCarColorSelected {

    override fun onItemSelected(carColor: CarColorItem?) {
        // A null item or a title of -1 sends no update; any other title is a string resource ID
        // resolved through the activity.
        carColor?.carColorTitle?.takeIf { it != -1 }?.let { carColorTitle ->
            activity.checkinManager?.setDriverFeatures(
                order,
                DriverFeatures(activity.getString(carColorTitle))
            )?.distinct()?.subscribeOn(Schedulers.single())?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe(CarColorSelectionObserver(activity))
        }
        dialogFragment.dialog?.takeIf { it.isShowing }?.let {
            // Exceptions from dismissing are swallowed so that closing the dialog cannot crash the
            // selection callback.
            try {
                dialogFragment.dismiss()
            } catch (e: Exception) {
            }
        }
    }

}
