/*
 * Loads a user's orders for list screens, either as one request posted to single-event LiveData or
 * as two paged lists for recent and older orders. `getOrders` maps the manager's result and turns
 * a 404 into an empty successful response, so only other failures reach the error LiveData. Each
 * `setUp…DataSource` call builds a fresh data source factory wired to its own paging-status
 * LiveData, and must run before the matching paged LiveData is observed. The refresh methods reuse
 * the stored factories to invalidate the current data source.
 */
package com.zalmelix.android.orders.orders.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.viewmodel.BaseViewModel
import com.zalmelix.android.orders.OdsManager
import com.zalmelix.android.orders.orders.datasource.OrdersDataSourceFactoryModified
import com.zalmelix.android.orders.orders.mapper.OdsOderToViewOrderMapper
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.ViewOrderResponse.Order
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

class OrdersListViewModelNew : BaseViewModel() {

    /**
     * Kept so the refresh methods can invalidate the data source these factories created.
     */
    var dataSourceFactoryRecentOrders: OrdersDataSourceFactoryModified? = null
    var dataSourceFactoryOlderOrders: OrdersDataSourceFactoryModified? = null

    internal var pagingRecentOrder: LiveData<PagedList<Order>>? = null
    internal var pagingOlderOrder: LiveData<PagedList<Order>>? = null

    val ordersListSuccessLiveData = SingleEventMediator<ViewOrderResponse>()
    val ordersListErrorLiveData = SingleEventMediator<Any>()

    /**
     * Read-only view of the status the recent-orders factory writes into through the private
     * mutable instance.
     */
    val pagingStatusRecentOrder: LiveData<BaseStateResponse<Boolean>>
        get() = _pagingStatusRecentOrder
    private val _pagingStatusRecentOrder = MutableLiveData<BaseStateResponse<Boolean>>()

    val pagingStatusOlderOrder: LiveData<BaseStateResponse<Boolean>>
        get() = _pagingStatusOlderOrder
    private val _pagingStatusOlderOrder = MutableLiveData<BaseStateResponse<Boolean>>()

    fun getOrders(
        odsManager: OdsManager? = OdsManager.instance,
        pageSize: Int,
        offset: Int = 0,
        applyRecencyFilter: Boolean? = null
    ) {
        // A true filter maps with 0; false and null both map with 1.
        odsManager?.getOrders("", pageSize, offset, applyRecencyFilter)?.map {
            if (applyRecencyFilter == true)
                OdsOderToViewOrderMapper.mapOdsOrderToViewOrder(it, 0)
            else OdsOderToViewOrderMapper.mapOdsOrderToViewOrder(it, 1)
        }?.subscribe({ ordersListSuccessLiveData.value = it }, {
            if (it is HttpException) {
                // no orders found is shown as an empty successful result
                if (it.code() == 404) {
                    val viewOrderResponse = ViewOrderResponse().apply {
                        status = "200"
                        currentPage = 0
                        maxPages = 0
                        orders = arrayOf()
                        // Status reads "200" while `statusCodeLocal` keeps 404, so observers can
                        // tell "no orders" from a real list.
                        statusCodeLocal = it.code()
                    }
                    ordersListSuccessLiveData.value = viewOrderResponse
                } else {
                    // Error observers receive a signal with no payload for every non-404 HTTP
                    // failure and every other error.
                    ordersListErrorLiveData.call()
                }
            } else {
                ordersListErrorLiveData.call()
            }
        })?.let {
            // Registers the subscription so the base view model can dispose of it.
            track(it)
        }
    }

    /**
     * Every call replaces both the factory and `pagingRecentOrder`, so observers of an earlier
     * LiveData stop getting new pages.
     */
    internal fun setUpRecentOrderDataSource(shouldApplyRecencyFilter: Boolean) {
        val config =
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(PAGE_SIZE)
                .build()

        dataSourceFactoryRecentOrders =
            OrdersDataSourceFactoryModified(
                _pagingStatusRecentOrder,
                shouldApplyRecencyFilter
            )

        val liveDataPagedListBuilder = LivePagedListBuilder<
                Int,
                Order>(
            dataSourceFactoryRecentOrders!!,
            config
        )

        pagingRecentOrder = liveDataPagedListBuilder.build()
    }

    fun refreshRecentOrdersHistoryList() {
        try {
            // Only invalidates when the factory has created a data source; the paged LiveData then
            // asks the factory for a new one and reloads from the start.
            if (dataSourceFactoryRecentOrders?.isDataSourceInitialized().orFalse()) {
                dataSourceFactoryRecentOrders?.dataSource?.invalidate()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Same setup as the recent list, but with its own factory and status LiveData so the two lists
     * page independently.
     */
    internal fun setUpOlderOrderDataSource(shouldApplyRecencyFilter: Boolean) {
        val config =
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(PAGE_SIZE)
                .build()

        dataSourceFactoryOlderOrders = OrdersDataSourceFactoryModified(
            _pagingStatusOlderOrder,
            shouldApplyRecencyFilter
        )

        val liveDataPagedListBuilder = LivePagedListBuilder<
                Int,
                Order>(dataSourceFactoryOlderOrders!!, config)

        pagingOlderOrder = liveDataPagedListBuilder.build()
    }

    fun refreshOlderOrdersHistoryList() {
        try {
            // Any exception during invalidation is swallowed, so a failed refresh leaves the
            // current list unchanged.
            if (dataSourceFactoryOlderOrders?.isDataSourceInitialized().orFalse()) {
                dataSourceFactoryOlderOrders?.dataSource?.invalidate()
            }
        } catch (e: Exception) {

        }
    }

    companion object {
        /**
         * Used for both paged lists, with placeholders turned off.
         */
        private const val PAGE_SIZE = 10
    }
}
