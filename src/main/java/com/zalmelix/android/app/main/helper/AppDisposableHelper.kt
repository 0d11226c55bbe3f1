/*
 * Collects RxJava disposables in one lazily created CompositeDisposable so they can be cleared
 * together. safeDispose drops the container, and the next safeAdd builds a fresh one.
 */
package com.zalmelix.android.app.main.helper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AppDisposableHelper {
    private var compositeDisposable: CompositeDisposable? = null

    fun safeAdd(disposableObserver: Disposable) {
        val currentDisposable = this.compositeDisposable

        // A disposed CompositeDisposable disposes anything added to it at once, so a new container
        // is created here instead of reusing the old one.
        if (currentDisposable == null || currentDisposable.isDisposed) {
            compositeDisposable = CompositeDisposable()
            compositeDisposable?.add(disposableObserver)
        } else {
            compositeDisposable?.add(disposableObserver)
        }
    }

    fun safeDispose() {
        val currentDisposable = this.compositeDisposable

        if (currentDisposable != null && !currentDisposable.isDisposed) {
            currentDisposable.clear()
            compositeDisposable = null
        }
    }

}
