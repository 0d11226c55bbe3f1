/*
 * Describes the stages of a delivery pass checkout as a closed set of states, so a `when` over
 * them can be exhaustive: one shared Loading object, a Loaded result, or an Error with an integer
 * code and an optional response.
 */
package com.zalmelix.android.slots.deliverypass.model.actionstates

import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse

sealed class DPCheckoutState {

    object Loading : DPCheckoutState()

    /**
     * Every field except autoRenew is nullable, so a Loaded state can still lack a response.
     */
    data class Loaded(
        val response: CheckoutDeliveryPassResponse?,
        val dpPromotionId: String?,
        val cardNickname: String?,
        val csc: String?,
        val paRes: String?,
        val autoRenew: Boolean
    ) : DPCheckoutState()

    data class Error(
        val error: Int,
        val response: AsdaResponse?
    ) : DPCheckoutState()
}
