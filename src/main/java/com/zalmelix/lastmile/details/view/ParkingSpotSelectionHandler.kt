/*
 * Handles a parking spot chosen in the picker dialog. It sends the spot as the third field of a
 * DriverFeatures for the order through the activity's checkinManager and hands each result back to
 * the activity. It then dismisses the dialog. The subscription is tracked in the activity's
 * parkingSpotDisposable, which is disposed on completion or error.
 */
package com.zalmelix.lastmile.details.view

import android.util.Log
import com.zalmelix.android.lastmile.model.DriverFeatures
import com.zalmelix.android.utils.Utils
import com.zalmelix.lastmile.parkingspot.view.ParkingSpotAdapter
import com.zalmelix.lastmile.parkingspot.view.ParkingSpotDialogFragment
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

internal class ParkingSpotSelectionHandler(private val order: Long, private val dialogFragment: ParkingSpotDialogFragment, val listener: ParkingSpotClickListener) : ParkingSpotAdapter.OnParkingSpotSelected {
    override fun onItemSelected(parkingSpot: String?) {
        // A null spot sends nothing, but execution still reaches the dismissal below.
        parkingSpot?.run {
            listener.activity.checkinManager?.run {
                // Only the parking-spot field is set; the first two fields are null.
                val ob = setDriverFeatures(order, DriverFeatures(null, null, parkingSpot))
                ob?.let {
                    // Repeated equal results are filtered out. The work runs on the single
                    // scheduler and callbacks arrive on the main thread.
                    it.distinct()?.subscribeOn(Schedulers.single())?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe(object : Observer<DriverFeatures> {
                                override fun onComplete() {
                                    listener.activity.parkingSpotDisposable?.dispose()
                                }

                                override fun onSubscribe(d: Disposable) {
                                    listener.activity.parkingSpotDisposable = d
                                }

                                override fun onNext(t: DriverFeatures) {
                                    // The result goes to the same activity method the car-colour
                                    // handler uses.
                                    listener.activity.setCarColor(t)
                                }

                                override fun onError(e: Throwable) {
                                    if (Utils.isDebug())
                                        Log.e("LMDetailsActivity", e.message)
                                    listener.activity.parkingSpotDisposable?.dispose()
                                }
                            })
                }
            }
        }
        // Closes the dialog if it is still showing and ignores any exception dismiss throws.
        dialogFragment.dialog?.let {
            if (it.isShowing) {
                try {
                    dialogFragment.dismiss()
                } catch (ex: Exception) {
                }
            }
        }
    }
}
