/*
 * Fetches a customer's orders with one of two queries and maps the result to a view model with
 * page number 1. It then posts that model, or the error, into one shared LiveData. Calls run on
 * the io scheduler, and results are handled on the main thread. Every subscription is held in a
 * CompositeDisposable that onCleared empties.
 */
package com.zalmelix.android.home.repository

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.restapi.service.data.LatestOrderQueryParameters
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import io.reactivex.disposables.CompositeDisposable

class OrdersRepository(private val schedulerProvider: ISchedulerProvider) : BaseRepository() {

    /**
     * Both execute overloads write here, so observers see whichever response arrives last, success
     * or error alike.
     */
    val oldResponse = MediatorLiveData<BaseStateResponse<ViewOrderResponse>>()

    val disposable = CompositeDisposable()

    fun execute(profileId: String, identifierValue: String) {
        // Requests up to PAGE_SIZE, 10, orders with 0 as the last argument; identifierValue comes
        // before profileId in this call.
        disposable.add(ordersService.getOrders(identifierValue,profileId, PAGE_SIZE, 0)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({
                oldResponse.postValue(
                    BaseStateResponse(
                        AsdaHomeConfig.orderUtilsManager.mapOrderNetworkToViewOrder(
                            it!!,
                            PAGE_NUM
                        )
                    )
                )
            }, {
                oldResponse.postValue(BaseStateResponse(it))
            })
        )
    }

    fun execute(
        params: LatestOrderQueryParameters
    ) {
        disposable.add(ordersService.getOrdersFMO(params)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({
                oldResponse.postValue(
                    BaseStateResponse(
                         AsdaHomeConfig.orderUtilsManager.mapOrderNetworkToViewOrder(
                            it!!,
                            PAGE_NUM
                        )
                    )
                )
            }, {
                oldResponse.postValue(BaseStateResponse(it))
            })
        )
    }

    /**
     * clear disposes the running calls but keeps the container usable, so execute can still be
     * called afterwards.
     */
    fun onCleared() {
        disposable.clear()
    }

    companion object {
        private const val PAGE_SIZE = 10
        private const val PAGE_NUM = 1
    }
}
