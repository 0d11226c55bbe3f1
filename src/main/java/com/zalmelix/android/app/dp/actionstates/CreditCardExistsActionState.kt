/*
 * Loading, loaded and error states for a card check. Loaded carries the card checkout response
 * with an optional delivery pass promo id, an optional item model and a free-trial flag.
 */
package com.zalmelix.android.app.dp.actionstates

import com.zalmelix.android.app.dp.model.DeliveryPassItemModel
import com.zalmelix.android.app.model.CardCheckoutModel

sealed class CreditCardExistsActionState {
    object Loading : CreditCardExistsActionState()
    data class Loaded(
        val response: CardCheckoutModel,
        val deliveryPassPromoId: String?,
        val dpModel: DeliveryPassItemModel?,
        val isFreeTrial: Boolean
    ) : CreditCardExistsActionState()
    data class Error(val error: Throwable) : CreditCardExistsActionState()
}
