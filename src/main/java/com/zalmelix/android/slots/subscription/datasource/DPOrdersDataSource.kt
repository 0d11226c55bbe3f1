/*
 * Pages a user's delivery-pass order history from the subscription API for the Android Paging
 * library, keyed by a Long offset. Each load posts Loading to a shared status LiveData, fetches on
 * the IO scheduler, then on the main thread posts Error, Empty or NotEmpty and hands the orders to
 * the paging callback. Every request is added to the supplied CompositeDisposable, so disposing it
 * cancels loads in flight.
 */
package com.zalmelix.android.slots.subscription.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.subscription.api.SubscriptionAPIService
import com.zalmelix.android.slots.subscription.model.DPOrderHistoryResponse
import com.zalmelix.android.slots.subscription.model.DPOrderPaginationStatus
import com.zalmelix.android.slots.subscription.model.SubscriptionError
import com.zalmelix.android.slots.subscription.model.UserSubscriptionHistory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DPOrdersDataSource(
    private val apiService: SubscriptionAPIService,
    private val compositeDisposable: CompositeDisposable,
    private val paginationStatusLiveData: MutableLiveData<DPOrderPaginationStatus>

) : PageKeyedDataSource<Long, UserSubscriptionHistory>() {

    /**
     * The previous key is passed as null, so the paging library never asks for pages before the
     * first. On a stream error only an Error status is posted and the callback is not invoked.
     */
    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, UserSubscriptionHistory>) {
        postLoading()
        val startOffset = getOffsetForSubscriptionHistory()
        compositeDisposable.add(
            apiService.getOrders(startOffset, params.requestedLoadSize).subscribeOn(
                Schedulers.io()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Service errors in the body still reach the callback below, which gets
                    // whatever orders the body held, or an empty list.
                    postAPIResponseStatus(it)//success / error

                    val initialResult = it?.subscriptionData?.userSubscriptionHistory?.toMutableList()
                        ?: mutableListOf()
                    // Sets the next key to the starting offset + requestedLoadSize; for example, a
                    // start of 1 and a size of 20 make the next page start at offset 21.
                    callback.onResult(initialResult, null, startOffset + params.requestedLoadSize.toLong())
                }, { e ->
                    postError(e)
                })
        )
    }

    /**
     * Never called, because loadInitial passes a null previous key.
     */
    override fun loadBefore(params: PageKeyedDataSource.LoadParams<Long>, callback: PageKeyedDataSource.LoadCallback<Long, UserSubscriptionHistory>) {
        //intentionally empty
    }

    /**
     * params.key is the offset that the last load handed on and is narrowed to Int for the API.
     */
    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, UserSubscriptionHistory>) {
        postLoading()

        compositeDisposable.add(
            apiService.getOrders(params.key.toInt(), params.requestedLoadSize).subscribeOn(
                Schedulers.io()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    postAPIResponseStatus(it)//success / error

                    // With key 21 and size 20, the next key is 41: a full page of 20 keeps it, and
                    // a page of 7 ends paging with null.
                    val nextKey = (params.key + (params.requestedLoadSize))
                    val orders = it?.subscriptionData?.userSubscriptionHistory?.toMutableList()
                    // a short or empty page means there is nothing more to load
                    val currentKey = if (orders.isNullOrEmpty() || orders.size < params.requestedLoadSize) null else nextKey
                    callback.onResult(orders ?: mutableListOf(), currentKey)
                }, { e ->
                    postError(e)
                })
        )
    }

    /**
     * A non-empty error list wins over any data, and only its first entry is reported. Otherwise
     * the status reflects whether this page held orders, so a later page that comes back empty
     * also posts Empty.
     */
    fun postAPIResponseStatus(dpOrderHistoryResponse: DPOrderHistoryResponse?) {
        val subscriptionErrors = dpOrderHistoryResponse?.subscriptionErrors?.toMutableList()
        if (!subscriptionErrors.isNullOrEmpty()) {
            postError(subscriptionErrors ?: listOf())
        } else {
            postAPISuccess(dpOrderHistoryResponse)
        }
    }

    fun postAPISuccess(dpOrderHistoryResponse: DPOrderHistoryResponse?) {
        val initialResult = dpOrderHistoryResponse?.subscriptionData?.userSubscriptionHistory?.toMutableList()
            ?: mutableListOf()
        val dpOrderPaginationStatus = if (initialResult.isEmpty()) DPOrderPaginationStatus.Empty else DPOrderPaginationStatus.NotEmpty
        paginationStatusLiveData.postValue(dpOrderPaginationStatus)
    }

    fun postLoading() {
        paginationStatusLiveData.postValue(DPOrderPaginationStatus.Loading)
    }

    /**
     * Takes the code and message from the first error only; both are null when the list is null or
     * empty.
     */
    fun postError(subscriptionErrors: List<SubscriptionError?>?) {
        val errorCode = subscriptionErrors?.firstOrNull()?.errorCode
        val errorMessage = subscriptionErrors?.firstOrNull()?.errorMessage
        paginationStatusLiveData.postValue(DPOrderPaginationStatus.Error(errorCode, errorMessage))
    }

    /**
     * Ignores the throwable and always posts code -1 with a fixed message.
     */
    fun postError(throwable: Throwable) {
        paginationStatusLiveData.postValue(DPOrderPaginationStatus.Error(-1, "Something went wrong!!"))
    }

    /**
     * Starts history at offset 1 when AsdaSlotsConfig.activeDeliveryPass is set, and at 0
     * otherwise.
     */
    fun getOffsetForSubscriptionHistory() = if (AsdaSlotsConfig.activeDeliveryPass == null) 0 else 1
}
