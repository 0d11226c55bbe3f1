/*
 * Implements the refund data source by wrapping single service calls in cold flows. Each method
 * returns a flow that, when collected, makes one call and emits one response on the injected
 * dispatcher. The service objects come from properties that build a new service on every read, so
 * nothing is cached between calls.
 */
package com.zalmelix.android.orders.refund.data

import com.zalmelix.android.orders.api.OrdersApi
import com.zalmelix.android.orders.refund.model.RefundOrderRequest
import com.zalmelix.android.orders.refund.model.RequestedRefundResponse
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RefundApi
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class RefundRepository(private val dispatcher: CoroutineDispatcher) :
    IRefundDataSource {

    override suspend fun getRefundSummaryDetails(orderId: String): Flow<RefundSummaryDetailsResponse> {
        return flow {
            // The non-null assertion means that if createService returns null, collection fails
            // with a NullPointerException instead of emitting a value.
            emit(refundApi!!.getRefundSummaryDetails(orderId))
        }.flowOn(dispatcher)
    }

    // Emits null when no refund service could be created
    override suspend fun getRefundOrder(orderId: String): Flow<RefundOrderResponse?> {
        return flow {
            emit(refundApi?.getRefundOrderAcceptsV3(orderId))
        }.flowOn(dispatcher)
    }

    override suspend fun requestRefundOrder(refundOrderRequest: RefundOrderRequest): Flow<RequestedRefundResponse> {
        return flow {
            // This call goes through the orders service rather than the refund service, with the
            // same null assertion as getRefundSummaryDetails.
            emit(orderApi!!.reuqestRefundOrder(refundOrderRequest))
        }.flowOn(dispatcher)
    }

    /**
     * This custom getter has no backing field, so every read calls createService again, and
     * collecting one flow twice builds two services.
     */
    val refundApi: RefundApi?
        get() = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            RefundApi::class.java
        )

    val orderApi: OrdersApi?
        get() = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            OrdersApi::class.java
        )

}
