/*
 * Holds a CompositeDisposable shared with subclasses; destroy clears it, disposing tracked
 * subscriptions while leaving it usable.
 */
package com.miroro.checkinsdk

import io.reactivex.disposables.CompositeDisposable

open class BaseUseCase(protected val compositeDisposable: CompositeDisposable = CompositeDisposable()) {

    open fun destroy() {
        compositeDisposable.clear()
    }
}
