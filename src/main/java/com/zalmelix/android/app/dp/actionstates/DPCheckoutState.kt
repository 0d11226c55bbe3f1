/*
 * Represents a delivery pass checkout as one of three states; because the class is sealed, a
 * `when` over it can cover Loading, Loaded and Error exhaustively.
 */
package com.zalmelix.android.app.dp.actionstates

import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse

sealed class DPCheckoutState {
    object Loading : DPCheckoutState()
    data class Loaded(
        val response: CheckoutDeliveryPassResponse?,
        val dpPromotionId: String?,
        val cardNickname: String?,
        val csc: String?,
        val paRes: String?,
        val autoRenew: Boolean
    ) : DPCheckoutState()

    /**
     * A failure carries an integer code and may still hold a response, which can be null.
     */
    data class Error(
        val error: Int,
        val response: CheckoutDeliveryPassResponse?
    ) : DPCheckoutState()
}
