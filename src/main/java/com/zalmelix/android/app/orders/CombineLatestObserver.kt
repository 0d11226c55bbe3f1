/*
 * Logs each Boolean it receives, any error with its throwable, and completion, under
 * AddPaymentCardFragment.TAG; it only writes to the log.
 */
package com.zalmelix.android.app.orders

import android.util.Log

import io.reactivex.subscribers.DisposableSubscriber

 class CombineLatestObserver : DisposableSubscriber<Boolean>() {
    override fun onNext(t: Boolean?) {
        Log.d(AddPaymentCardFragment.TAG, "Form is Valid: $t")
    }

    override fun onError(t: Throwable) {
        Log.d(AddPaymentCardFragment.TAG, "Form has Errors", t)
    }

    override fun onComplete() {
        Log.d(AddPaymentCardFragment.TAG, " Form onComplete")
    }

}
