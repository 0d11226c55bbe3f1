/*
 * Describes loading a DeliveryPassList as Loading, Loaded or Error, where Error carries an
 * AsdaResponse rather than an exception.
 */
package com.zalmelix.android.slots.deliverypass.model.actionstates

import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.DeliveryPassList
import com.zalmelix.android.slots.deliverypass.interfaces.OnDeliveryPassListLoadedListener

sealed class SubscriptionPlansState {

    object Loading : SubscriptionPlansState()

    /**
     * loadListener is nullable, so a Loaded state may have no listener to notify.
     */
    data class Loaded(
        val response: DeliveryPassList,
        val loadListener: OnDeliveryPassListLoadedListener?
    ) : SubscriptionPlansState()

    data class Error(
        val error: AsdaResponse
    ) : SubscriptionPlansState()
}
