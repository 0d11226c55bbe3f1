/*
 * Handles the result of a car colour update: each emitted DriverFeatures goes to the activity's
 * setCarColor. The subscription is stored in the activity's carSelcorDisposable and is disposed on
 * completion or error.
 */
package com.zalmelix.android.app.lastmile

import android.util.Log
import com.zalmelix.android.lastmile.model.DriverFeatures
import com.zalmelix.android.utils.Utils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CarColorSelectionObserver(val activity: LMDetailsActivity) :
    Observer<DriverFeatures> {

    override fun onComplete() {
        activity.carSelcorDisposable?.dispose()
    }

    override fun onSubscribe(d: Disposable) {
        // A later subscription overwrites this field, so only the most recent one can be disposed
        // through it.
        activity.carSelcorDisposable = d
    }

    override fun onNext(driverFeatures: DriverFeatures) {
        activity.setCarColor(driverFeatures)
    }

    override fun onError(e: Throwable) {
        // Errors are logged only in debug builds and only when they carry a message; they are
        // never shown in the UI.
        if (Utils.isDebug())
            e.message?.let { Log.e("LMDetailsActivity", it) }
        activity.carSelcorDisposable?.dispose()
    }

}
