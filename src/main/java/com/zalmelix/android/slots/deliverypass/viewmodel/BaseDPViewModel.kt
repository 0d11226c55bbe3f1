/*
 * Shared base for the delivery pass view models. Subclasses hand each RxJava subscription to
 * safeAdd, which ignores nulls and collects the rest. Clearing the view model disposes them all
 * through safeDispose. cartId reads the current basket id, or an empty string when there is none.
 */
package com.zalmelix.android.slots.deliverypass.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.zalmelix.android.slots.AsdaSlotsConfig
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseDPViewModel(application: Application) : AndroidViewModel(application) {
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    val cartId: String
        get() = AsdaSlotsConfig.cxoCartManager.basketId ?: ""

    fun safeAdd(disposable: Disposable?) {
        if (disposable != null) {
            compositeDisposable?.add(disposable)
        }
    }

    open fun safeDispose() {
        compositeDisposable?.clear()
    }

    override fun onCleared() {
        safeDispose()
        super.onCleared()
    }
}
