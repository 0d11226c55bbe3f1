/*
 * Declares the refund data contract: each suspend function returns a Flow for one order or
 * request, and only the refund-order lookup may emit null.
 */
package com.zalmelix.android.orders.refund.data

import com.zalmelix.android.orders.refund.model.RefundOrderRequest
import com.zalmelix.android.orders.refund.model.RequestedRefundResponse
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse
import kotlinx.coroutines.flow.Flow

interface IRefundDataSource {
    suspend fun getRefundSummaryDetails(orderId: String): Flow<RefundSummaryDetailsResponse>
    suspend fun getRefundOrder(orderId: String): Flow<RefundOrderResponse?>
    suspend fun requestRefundOrder(refundOrderRequest: RefundOrderRequest): Flow<RequestedRefundResponse>
}
