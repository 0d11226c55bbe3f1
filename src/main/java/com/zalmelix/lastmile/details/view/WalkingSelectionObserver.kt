/*
 * Receives the result of a walk-or-drive update. It keeps the subscription in the activity's
 * walkingDisposable, passes each result to updateDriverFeaturesUI, and disposes the subscription
 * on completion or error. It logs only in debug builds.
 */
package com.zalmelix.lastmile.details.view

import android.util.Log
import com.zalmelix.android.lastmile.model.DriverFeatures
import com.zalmelix.android.utils.Utils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class WalkingSelectionObserver(val listener: WalkingClickListener) : Observer<DriverFeatures> {

    override fun onComplete() {
        if (Utils.isDebug()) {
            Log.i("LMDetailsActivity", "completed")
        }
        listener.activity.walkingDisposable?.dispose()
    }

    override fun onSubscribe(d: Disposable) {
        // Stored before any other callback, so the dispose calls in onComplete and onError can
        // reach it.
        listener.activity.walkingDisposable = d
    }

    override fun onNext(t: DriverFeatures) {
        listener.activity.updateDriverFeaturesUI(t)
    }

    override fun onError(e: Throwable) {
        if (Utils.isDebug()) {
            Log.e("LMDetailsActivity", e.message)
        }
        listener.activity.walkingDisposable?.dispose()
    }
}
