/*
 * Implements the VAT data source by wrapping each VATApi call in a flow that emits the single
 * response, then moving that work onto the injected dispatcher with flowOn. Nothing is requested
 * until the flow is collected, collecting again repeats the call, and an exception from the API
 * reaches the collector.
 */
package com.zalmelix.android.orders.data

import com.zalmelix.android.orders.api.VATApi
import com.zalmelix.android.orders.orderdetails.model.VATReceiptAvailabilityResponse
import com.zalmelix.android.orders.orderdetails.model.VATReceiptResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class VATReceiptRepository(
    private val dispatcher: CoroutineDispatcher,
    private val vatAPI: VATApi
) : IVATDataSource {

    override fun getVATReceiptAvailability(
        env: String,
        timestamp: String,
        orderId: String,
        fulfillmentDate: String
    ): Flow<VATReceiptAvailabilityResponse> {
        // flowOn changes only the context of this upstream block, so the collector keeps its own
        // context.
        return flow {
            val response = vatAPI.getVATReceiptAvailability(
                env,
                timestamp,
                orderId,
                fulfillmentDate
            )
            emit(response)
        }.flowOn(dispatcher)
    }

    override fun getVATReceipts(
        env: String,
        timestamp: String,
        orderId: String
    ): Flow<VATReceiptResponse> {
        return flow {
            val response = vatAPI.getVATReceipt(
                env,
                timestamp,
                orderId
            )
            emit(response)
        }.flowOn(dispatcher)
    }
}
