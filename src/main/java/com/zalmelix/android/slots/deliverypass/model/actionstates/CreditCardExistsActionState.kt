package com.zalmelix.android.slots.deliverypass.model.actionstates

import com.zalmelix.android.slots.deliverypass.model.DPCardCheckoutModel
import com.zalmelix.android.slots.deliverypass.model.DeliveryPassItemModel

/**
 * Action state for checking whether a credit card exists before delivery pass checkout. Loaded
 * carries the promo id, selected pass model and free trial flag, so the next step can proceed
 * without looking them up again.
 */
sealed class CreditCardExistsActionState {
    /*This Class represents credit card check is in progress*/
    object Loading : CreditCardExistsActionState()
    /*This class represents credit card check completed succesfully **/
    data class Loaded(val response: DPCardCheckoutModel, val deliveryPassPromoId : String?, val dpModel: DeliveryPassItemModel?, val isFreeTrial: Boolean) : CreditCardExistsActionState()
    /* This class represents error occurred while checking credit card **/
    data class Error(val error: Throwable) : CreditCardExistsActionState()
}
