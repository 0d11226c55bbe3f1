/*
 * Collects Rx subscriptions in one CompositeDisposable and releases them when the view model is
 * cleared; subclasses register work with safeAdd and may extend teardown by overriding
 * safeDispose.
 */
package com.zalmelix.android.payment.paymentcards

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseCardViewModel(application: Application) : AndroidViewModel(application) {

    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()


    fun safeAdd(disposable: Disposable?) {
        if (disposable != null) compositeDisposable?.add(disposable)
    }

    open fun safeDispose() {
        // clear disposes every held subscription but keeps the container usable, so safeAdd still
        // accepts new work after this call.
        compositeDisposable?.clear()
    }

    override fun onCleared() {
        safeDispose()
        super.onCleared()
    }

}
