/*
 * Credit card UI state that wraps a PaymentDetailsResponse and, as a data class, compares by
 * value.
 */
package com.zalmelix.android.singleprofile.model.states

import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse

data class CreditCardsLoaded(val creditCardResponse: PaymentDetailsResponse) : CreditCardsUiState()
