/*
 * Contract for order data. It covers paged order fetching per customer with an optional restart
 * flag, a total count that may be null, next-order and single-order detail lookups, and
 * cancellation. Each network call returns a Single.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.service.data.BffOdsOrderModel
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.orders.CancelAction
import io.reactivex.Single

interface IOrdersManager {
    fun getOrders(customerId: String, pageSize: Int, pageNumber: Int,
                  restartProgressiveFetching: Boolean? = null): Single<OdsOrderModel>
    fun updateTotalOrders(customerId: String, totalOrdersCount: Int, page: Int)
    fun getTotalOrdersCount(): Int?
    fun getNextOrderDetails(): Single<OdsOrderModel>
    fun getBffOrderDetails(orderId: String, ): Single<BffOdsOrderModel>
    fun cancelOrder(orderId: String, action: CancelAction): Single<Boolean>
}
