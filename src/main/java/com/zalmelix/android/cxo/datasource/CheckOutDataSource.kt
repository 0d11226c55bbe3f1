/*
 * Sends a cart's purchase-order request through CheckoutRepository on the io scheduler and
 * publishes its loading, success and error states into one MediatorLiveData. It keeps each
 * subscription until onCleared.
 */
package com.zalmelix.android.cxo.datasource

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cxo.repository.CheckoutRepository
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import io.reactivex.disposables.CompositeDisposable

class CheckOutDataSource(
    private val schedulerProvider: ISchedulerProvider
) {
    val response = MediatorLiveData<BaseStateResponse<CheckoutResponse>>()
    private val disposable = CompositeDisposable()

    /**
     * Posts BaseStateResponse(1) on subscribe, then the response or the throwable. If
     * purchaseOrder returns null, nothing is posted.
     */
    fun checkout(cartId: String, deliveryImpact: Boolean) {
        repository.purchaseOrder(cartId, deliveryImpact)
            ?.doOnSubscribe { response.postValue(BaseStateResponse(1)) }
            ?.subscribeOn(schedulerProvider.io())
            ?.observeOn(schedulerProvider.mainThread())
            ?.subscribe({
                response.postValue(BaseStateResponse(it))
            }, {
                response.postValue(BaseStateResponse(it))
            })?.also {
                disposable.add(it)
            }
    }

    /**
     * Each read builds a new CheckoutRepository.
     */
    val repository get() = CheckoutRepository()

    /**
     * clear disposes the held subscriptions but leaves the container usable for later checkouts.
     */
    fun onCleared() {
        disposable.clear()
    }
}
