/*
 * Passes each emitted DriverFeatures to the activity's updateDriverFeaturesUI. The subscription is
 * stored in the activity's walkingDisposable and is disposed when the stream completes or fails.
 */
package com.zalmelix.android.app.lastmile

import android.util.Log
import com.zalmelix.android.lastmile.model.DriverFeatures
import com.zalmelix.android.utils.Utils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class WalkingDriverFeaturesObserver(
    private val activity: LMDetailsActivity
) : Observer<DriverFeatures> {
    override fun onComplete() {
        // Completion is logged only in debug builds, before the stored subscription is disposed.
        if (Utils.isDebug())
            Log.i("LMDetailsActivity", "completed")
        activity.walkingDisposable?.dispose()
    }

    override fun onSubscribe(d: Disposable) {
        // Replaces any earlier walking subscription held by the activity without disposing it.
        activity.walkingDisposable = d
    }

    override fun onNext(t: DriverFeatures) {
        activity.updateDriverFeaturesUI(t)
    }

    override fun onError(e: Throwable) {
        // Errors are logged only in debug builds and only when a message exists; the UI keeps its
        // last update.
        if (Utils.isDebug())
            e.message?.let { Log.e("LMDetailsActivity", it) }
        activity.walkingDisposable?.dispose()
    }

}
