/*
 * Callback receiving a loaded DeliveryPassList, which may be null.
 */
package com.zalmelix.android.slots.deliverypass.interfaces

import com.zalmelix.android.restapi.service.data.DeliveryPassList

interface OnDeliveryPassListLoadedListener {
    fun onDeliveryPassListLoaded(list: DeliveryPassList?)
}
