/*
 * Loads orders page by page for the paging library. Each page is fetched from odsManager at offset
 * page key times PAGE_SIZE, then mapped to ViewOrderResponse with argument 0 when the recency
 * filter is on and 1 otherwise. Every load reports to pagingStatus either a boolean telling
 * whether the last page was reached or the error. All subscriptions go into one
 * CompositeDisposable that invalidate clears.
 */
package com.zalmelix.android.orders.orders.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.orders.OdsManager
import com.zalmelix.android.orders.orders.mapper.OdsOderToViewOrderMapper
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import io.reactivex.disposables.CompositeDisposable

class OrdersDataSourceModified(
    private val pagingStatus: MutableLiveData<BaseStateResponse<Boolean>>,
    private val odsManager: OdsManager? = OdsManager.instance,
    private val shouldApplyRecencyFilter: Boolean = false
) : PageKeyedDataSource<Int, ViewOrderResponse.Order>() {

    /**
     * Holds each in-flight request so invalidate can cancel them together.
     */
    private val disposables = CompositeDisposable()

    init {
        // Posted once at construction, before any page is requested.
        pagingStatus.postValue(BaseStateResponse(1))
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ViewOrderResponse.Order>
    ) {
        // When odsManager is null nothing is fetched and the callback is never invoked, here and
        // in both other loads.
        odsManager?.getOrders("", PAGE_SIZE, FIRST_PAGE_OFFSET, shouldApplyRecencyFilter)
            ?.map { if (shouldApplyRecencyFilter) OdsOderToViewOrderMapper.mapOdsOrderToViewOrder(it, 0) else OdsOderToViewOrderMapper.mapOdsOrderToViewOrder(it, 1) }
            ?.subscribe({
                val result = it.orders?.toMutableList() ?: emptyList()
                // For example, totalCount 10 gives no next key, while totalCount 11 gives next key
                // 1, which loadAfter turns into offset 10.
                val nextPage: Int? = when (PAGE_SIZE >= it.totalCount) {
                    true -> null
                    else -> FIRST_PAGE_INDEX + 1
                }
                // true once every order fits on the pages loaded so far
                pagingStatus.postValue(BaseStateResponse(PAGE_SIZE >= it.totalCount))
                callback.onResult(result, null, nextPage)
            }, {
                pagingStatus.postValue(BaseStateResponse(it))
            })?.let { disposables.add(it) }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ViewOrderResponse.Order>) {
        odsManager?.getOrders("", PAGE_SIZE, params.key * PAGE_SIZE, shouldApplyRecencyFilter)
            ?.map { if (shouldApplyRecencyFilter) OdsOderToViewOrderMapper.mapOdsOrderToViewOrder(it, 0) else OdsOderToViewOrderMapper.mapOdsOrderToViewOrder(it, 1) }
            ?.subscribe({
                pagingStatus.postValue(BaseStateResponse(false))
                // The previous key is the key minus 1 only when the key is above 1, so key 2
                // yields 1 and key 1 yields none.
                callback.onResult(it.orders?.toMutableList() ?: emptyList(), params.key.takeIf { it > 1 }?.minus(1))
            }, {
                pagingStatus.postValue(BaseStateResponse(it))
            })?.let { disposables.add(it) }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ViewOrderResponse.Order>) {
        odsManager?.getOrders("", PAGE_SIZE, params.key * PAGE_SIZE, shouldApplyRecencyFilter)
            ?.map { if (shouldApplyRecencyFilter) OdsOderToViewOrderMapper.mapOdsOrderToViewOrder(it, 0) else OdsOderToViewOrderMapper.mapOdsOrderToViewOrder(it, 1) }
             ?.subscribe({ response ->
                    val isLastPage = (params.key + 1) * PAGE_SIZE >= response.totalCount
                    // With totalCount 25, key 1 checks 20 >= 25 and continues with key 2, while
                    // key 2 checks 30 >= 25 and ends with no next key.
                    pagingStatus.postValue(BaseStateResponse(isLastPage))
                    callback.onResult(response.orders?.toMutableList() ?: emptyList(), if (!isLastPage) params.key + 1 else null)
                }, {
                    pagingStatus.postValue(BaseStateResponse(it))
                })?.let { disposables.add(it) }
    }

    override fun invalidate() {
        super.invalidate()
        // Cancels pending requests so their callbacks stop after invalidation, while keeping the
        // container usable.
        disposables.clear()
    }

    companion object {
        const val FIRST_PAGE_INDEX = 0
        /**
         * Serves both as the request size and as the factor that turns page keys into offsets.
         */
        const val PAGE_SIZE = 10
        const val FIRST_PAGE_OFFSET = 0
    }
}
