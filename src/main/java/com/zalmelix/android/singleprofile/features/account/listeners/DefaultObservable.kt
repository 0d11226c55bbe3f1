package com.zalmelix.android.singleprofile.features.account.listeners

import io.reactivex.Observable
import io.reactivex.Observer

/**
 * Creates and returns an Observable that emits a specific item.
 * @property t item emitted by Default Observable.
 */
class DefaultObservable<T>(private val t: T) : Observable<T>() {
    /**
     * Emits the single item then completes, synchronously on the subscribing thread; no
     * onSubscribe call is made before onNext.
     */
    override fun subscribeActual(observer: Observer<in T>) {
        observer.onNext(t)
        observer.onComplete()
    }
}
