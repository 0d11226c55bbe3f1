/*
 * Observer for ETA strings, owned by an UpdateUiRunnable. It registers its subscription in the
 * activity's composite disposable and writes each ETA into the eta view. It logs a check-in page
 * view with that ETA, and logs errors only in debug builds.
 */
package com.zalmelix.lastmile.details.view

import android.util.Log
import com.zalmelix.android.utils.Utils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UpdateUiEtaObserver(private val owner: UpdateUiRunnable) : Observer<String> {

    override fun onSubscribe(d: Disposable) {
        // Adding to the shared composite lets the activity cancel this stream with its other
        // subscriptions.
        owner.activity.compositeDisposable.add(d)
    }

    override fun onNext(etaStr: String) {
        owner.activity.eta.text = etaStr
        if (Utils.isDebug()) {
            Log.e("LMDetailsActivity", "ETA --> $etaStr")
        }
        //LOG a PAGEVIEW
        if (owner.activity.customerId != null && owner.activity.orderId != null) {
            // Sent only when both ids are set; every ETA emission sends another page view.
            logCheckinDetailsPageView(owner.activity.customerId !!, owner.activity.orderId !!, etaStr)
        }
    }

    override fun onError(e: Throwable) {
        if (Utils.isDebug()) {
            Log.e("LMDetailsActivity", "getETA errored out with ${e.message}")
        }
    }

    override fun onComplete() {
        //noop
    }

}
