/*
 * Declares the VAT receipt lookups as Flows: one checks whether a receipt is available for an
 * order and fulfillment date, the other fetches an order's receipts.
 */
package com.zalmelix.android.orders.data

import com.zalmelix.android.orders.orderdetails.model.VATReceiptAvailabilityResponse
import com.zalmelix.android.orders.orderdetails.model.VATReceiptResponse
import kotlinx.coroutines.flow.Flow

interface IVATDataSource {
    fun getVATReceiptAvailability(
        env: String,
        timestamp: String,
        orderId: String,
        fulfillmentDate: String
    ): Flow<VATReceiptAvailabilityResponse>
    fun getVATReceipts(
        env: String,
        timestamp: String,
        orderId: String
    ): Flow<VATReceiptResponse>
}
