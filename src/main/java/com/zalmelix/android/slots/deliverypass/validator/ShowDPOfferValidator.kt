/*
 * Allows the delivery pass offer only when authentication reports an offer and no delivery pass is
 * already active.
 */
package com.zalmelix.android.slots.deliverypass.validator

import com.zalmelix.android.base.core.validator.Validator
import com.zalmelix.android.slots.deliverypass.model.ShowDPCardValidatorModel

class ShowDPOfferValidator : Validator<ShowDPCardValidatorModel>() {
    override fun isValid(t: ShowDPCardValidatorModel): Boolean {
        return t.authentication.hasDPOffer() && t.activeDeliveryPass == null
    }
}
