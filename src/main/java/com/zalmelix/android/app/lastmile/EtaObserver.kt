/*
 * Shows each emitted ETA string in the activity's ETA view and, when the activity has both a
 * customer ID and an order ID, logs a check-in details page view with them. The subscription joins
 * the activity's compositeDisposable, so it is disposed together with the activity's other
 * subscriptions.
 */
package com.zalmelix.android.app.lastmile

import android.util.Log
import com.zalmelix.android.utils.Utils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class EtaObserver(private val activity: LMDetailsActivity) : Observer<String> {

    override fun onSubscribe(d: Disposable) {
        activity.compositeDisposable.add(d)
    }

    override fun onError(e: Throwable) {
        if (Utils.isDebug())
            // Errors are only logged in debug builds, so the ETA view keeps whatever text it had
            // before.
            Log.e("LMDetailsActivity", "getETA errored out with ${e.message}")
    }

    override fun onNext(etaStr: String) {
        activity.eta.text = etaStr
        if (Utils.isDebug())
            Log.e("LMDetailsActivity", "ETA --> $etaStr")

        // Skipped if either ID is null; each new ETA emission logs another page view.
        activity.customerId?.let { customerId ->
            activity.orderId?.let {
                logCheckinDetailsPageView(customerId, it, etaStr)
            }
        }
    }

    override fun onComplete() {

    }

}
