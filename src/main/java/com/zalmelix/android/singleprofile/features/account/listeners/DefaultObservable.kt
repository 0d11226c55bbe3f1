package com.zalmelix.android.singleprofile.features.account.listeners

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

/**
 * Creates and returns an Observable that emits a specific item.
 * @property t item emitted by Default Observable.
 */
class DefaultObservable<T>(private val t: T) : Observable<T>() {
    /**
     * Emits the single item then completes, synchronously on the subscribing thread, after
     * onSubscribe.
     */
    override fun subscribeActual(observer: Observer<in T>) {
        observer.onSubscribe(Disposables.empty())
        observer.onNext(t)
        observer.onComplete()
    }
}
