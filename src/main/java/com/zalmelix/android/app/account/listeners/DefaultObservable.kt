/*
 * An Observable that, on each subscription, gives the observer an empty disposable, emits the
 * stored value synchronously, then completes.
 */
package com.zalmelix.android.app.account.listeners

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

open class DefaultObservable<T>(private val t: T) : Observable<T>() {

    override fun subscribeActual(observer: Observer<in T>) {
        observer.onSubscribe(Disposables.empty())
        observer.onNext(t)
        observer.onComplete()
    }

}
