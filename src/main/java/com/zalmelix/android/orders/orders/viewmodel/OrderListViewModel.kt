/*
 * Exposes order rows as a paged list plus a paging status for the UI. The factory is given the
 * mutable status holder, so anything it posts reaches observers through pagingStatus.
 * LivePagedListBuilder loads pages of 10 rows without placeholders.
 */
package com.zalmelix.android.orders.orders.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.orders.orders.datasource.OrdersDataSourceFactory
import com.zalmelix.android.orders.orders.model.OrderRowState

class OrderListViewModel : ViewModel() {

    private val mutablePagingStatus = MutableLiveData<BaseStateResponse<Boolean>>()
    val pagingStatus: LiveData<BaseStateResponse<Boolean>> = mutablePagingStatus

    private val config: PagedList.Config = PagedList.Config.Builder()
        .setEnablePlaceholders(false)
        .setPageSize(10)
        .build()

    private val dataSourceFactory: OrdersDataSourceFactory =
        OrdersDataSourceFactory(mutablePagingStatus)

    var pagingOrders: LiveData<PagedList<OrderRowState>> =
        LivePagedListBuilder(
            dataSourceFactory as DataSource.Factory<Int, OrderRowState>,
            config
        ).build()
    /**
     * Invalidating the current data source makes the LiveData built above ask the factory for a
     * fresh source and reload from the first page.
     */
    fun refreshOrderHistoryList() = dataSourceFactory.dataSource.invalidate()
}
