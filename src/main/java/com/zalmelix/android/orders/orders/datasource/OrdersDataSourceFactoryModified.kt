/*
 * Creates a new OrdersDataSourceModified on each create, passing the shared pagingStatus and the
 * recency filter flag, and keeps the newest in dataSource.
 */
package com.zalmelix.android.orders.orders.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

class OrdersDataSourceFactoryModified constructor(
    private val pagingStatus: MutableLiveData<BaseStateResponse<Boolean>>,
    private val shouldApplyRecencyFilter: Boolean
) :
    DataSource.Factory<Int, ViewOrderResponse.Order>() {
    lateinit var dataSource: OrdersDataSourceModified
    override fun create(): DataSource<Int, ViewOrderResponse.Order> {
        dataSource = OrdersDataSourceModified(pagingStatus, shouldApplyRecencyFilter = shouldApplyRecencyFilter)
        return dataSource
    }

    /**
     * Lets callers check before reading dataSource, since reading the lateinit before the first
     * create throws.
     */
    fun isDataSourceInitialized(): Boolean {
        return ::dataSource.isInitialized
    }
}
