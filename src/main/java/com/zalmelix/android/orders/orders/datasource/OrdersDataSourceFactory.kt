/*
 * Creates a new OrdersDataSource each time the Paging library asks for one, all posting to the
 * same pagingStatus, and keeps the newest in the lateinit dataSource.
 */
package com.zalmelix.android.orders.orders.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.orders.orders.model.OrderRowState

class OrdersDataSourceFactory constructor(private val pagingStatus: MutableLiveData<BaseStateResponse<Boolean>>) :
    DataSource.Factory<Int, OrderRowState>() {
    lateinit var dataSource: OrdersDataSource
    override fun create(): DataSource<Int, OrderRowState> {
        dataSource = OrdersDataSource(pagingStatus)
        return dataSource
    }
}
