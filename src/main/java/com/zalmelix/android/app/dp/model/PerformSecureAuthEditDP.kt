/*
 * Bundles an edit response with optional saved payment cards, an optional card number and an
 * optional CVV into one value.
 */
package com.zalmelix.android.app.dp.model

import com.zalmelix.android.restapi.service.data.EditDpResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse

data class PerformSecureAuthEditDP(
    val editDpResponse: EditDpResponse,
    val paymentCards: PaymentDetailsResponse.PaymentCards?,
    val cardNumber: String?,
    val cvv: String?,
)
