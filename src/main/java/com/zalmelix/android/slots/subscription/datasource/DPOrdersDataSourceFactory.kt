/*
 * Builds a fresh DPOrdersDataSource each time the paging library asks for one. Every source shares
 * the same API service, CompositeDisposable and status LiveData, so status updates reach one
 * observer across refreshes.
 */
package com.zalmelix.android.slots.subscription.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.zalmelix.android.slots.subscription.api.SubscriptionAPIService
import com.zalmelix.android.slots.subscription.model.DPOrderPaginationStatus
import com.zalmelix.android.slots.subscription.model.UserSubscriptionHistory

import io.reactivex.disposables.CompositeDisposable

class DPOrdersDataSourceFactory(
    val apiService: SubscriptionAPIService,
    val compositeDisposable: CompositeDisposable,
    val paginationStatusLiveData: MutableLiveData<DPOrderPaginationStatus>
) : DataSource.Factory<Long, UserSubscriptionHistory>() {
    /**
     * Holds the most recent source so callers can reach it, for example to invalidate it;
     * postValue updates it asynchronously.
     */
    private val dpOrdersDataSourceLiveData: MutableLiveData<DPOrdersDataSource> = MutableLiveData()


    override fun create(): DataSource<Long, UserSubscriptionHistory> {
        val dpOrdersDataSource = getDPOrderDataSource()
        getDpOrdersDataSourceLivData().postValue(dpOrdersDataSource)
        return dpOrdersDataSource
    }

    fun getDpOrdersDataSourceLivData(): MutableLiveData<DPOrdersDataSource> {
        return dpOrdersDataSourceLiveData
    }

    fun getDPOrderDataSource(): DPOrdersDataSource {
        return DPOrdersDataSource(apiService, compositeDisposable, paginationStatusLiveData)
    }
}
