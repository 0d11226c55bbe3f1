/*
 * Observer for the manual check-in stream. It stores its subscription on the activity. On each
 * status it refreshes the activity's first two lines and shows the car spot and walking options.
 * It disposes the stored subscription when the stream errors or completes.
 */
package com.zalmelix.lastmile.details.view

import android.util.Log
import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ManualCheckinObserver internal constructor(private val custId: String,
                                                 private val activity: LMDetailsActivity) : Observer<CheckinEligibleOrderStatus> {


    override fun onSubscribe(d: Disposable) {
        activity.manualCheckinDisposable = d
    }

    override fun onNext(t: CheckinEligibleOrderStatus) {
        activity.updateLine1and2()
        activity.makeCarSpotAndWalkingOptionVisible(true)
    }

    override fun onError(e: Throwable) {
        // The error itself is dropped without logging.
        activity.manualCheckinDisposable?.dispose()
    }

    override fun onComplete() {
        Log.i("LMDetailsActivity", "manual checkin completed")
        activity.manualCheckinDisposable?.dispose()
    }

}
