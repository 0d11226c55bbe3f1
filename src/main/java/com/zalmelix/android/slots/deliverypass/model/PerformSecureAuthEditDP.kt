package com.zalmelix.android.slots.deliverypass.model

import com.zalmelix.android.restapi.service.data.EditDpResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse

/**
 * Model to hold data to secure auth
 * editDpResponse
 * This is user selected DP details
 *
 * paymentCards
 * selected payment card
 *
 * cardNumber
 * selected card number
 *
 * cvv
 * selected card CVV
 *
 */
data class PerformSecureAuthEditDP(
    val editDpResponse: EditDpResponse, val paymentCards: PaymentDetailsResponse.PaymentCards?,
    val cardNumber: String?, val cvv: String?
)
