/*
 * Declares the order operations as RxJava Singles: refund lookup, cancellation, next-order
 * details, paged order lists and order-details fetches, each delivering one result or an error to
 * whoever subscribes.
 */
package com.zalmelix.android.orders.data

import com.zalmelix.android.restapi.service.data.BffOdsOrderModel
import com.zalmelix.android.restapi.service.data.LatestOrderQueryParameters
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.OrderDetailsParameters
import com.zalmelix.android.restapi.service.data.orders.CancelAction
import com.zalmelix.android.restapi.service.data.orders.OrderCancellationResponse
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse
import io.reactivex.Single

interface IDataSource {
    /**
     * The first four results are nullable types, so callers must handle null before subscribing;
     * only getBffOrderDetails promises a non-null Single.
     */
    fun getRefundOrder(orderId: String): Single<RefundOrderResponse>?
    fun cancelOrder(orderId: String, action: CancelAction): Single<OrderCancellationResponse>?
    fun getNextOrderDetails(params: LatestOrderQueryParameters): Single<OdsOrderModel>?
    fun getOrders(identifier: String, customerId: String, limit: Int, offset: Int, applyRecencyFilter: Boolean? = null): Single<OdsOrderModel>?
    fun getBffOrderDetails(params: OrderDetailsParameters): Single<BffOdsOrderModel>
}
