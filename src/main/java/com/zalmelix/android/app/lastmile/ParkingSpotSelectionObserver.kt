/*
 * Handles the result of a parking spot update: each emitted DriverFeatures is passed to the
 * activity's setCarColor. The subscription is kept in the activity's parkingSpotDisposable and is
 * disposed on completion or error.
 */
package com.zalmelix.android.app.lastmile

import android.util.Log
import com.zalmelix.android.lastmile.model.DriverFeatures
import com.zalmelix.android.utils.Utils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ParkingSpotSelectionObserver(private val activity: LMDetailsActivity) :
    Observer<DriverFeatures> {

    override fun onComplete() {
        activity.parkingSpotDisposable?.dispose()
    }

    override fun onSubscribe(d: Disposable) {
        // A new subscription replaces the stored one, so only the latest can be disposed through
        // this field.
        activity.parkingSpotDisposable = d
    }

    override fun onNext(driverFeatures: DriverFeatures) {
        activity.setCarColor(driverFeatures)
    }

    override fun onError(e: Throwable) {
        // The error is logged only in debug builds when it has a message; the activity is not told
        // about the failure.
        if (Utils.isDebug())
            e.message?.let { Log.e("LMDetailsActivity", it) }
        activity.parkingSpotDisposable?.dispose()
    }

}
