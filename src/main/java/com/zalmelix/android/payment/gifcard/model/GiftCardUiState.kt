package com.zalmelix.android.payment.gifcard.model

import com.zalmelix.android.restapi.service.data.giftcard.GiftCardResponse

/**
 * What a gift-card request on the order gave: the order's gift cards and totals, or a failure.
 */
sealed class GiftCardUiState {
    data class GiftCardsLoaded(val giftCardsResponse: GiftCardResponse?) : GiftCardUiState()
    data class GiftCardFailure(val error: Throwable) : GiftCardUiState()
}
