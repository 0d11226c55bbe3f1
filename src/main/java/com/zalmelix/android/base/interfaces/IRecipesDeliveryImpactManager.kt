/*
 * Shows a recipe delivery impact and keeps a mutable flag that callers can read or set to record
 * whether it was shown.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.service.data.bookslotv3.DeliveryImpact

interface IRecipesDeliveryImpactManager {

    fun showDeliveryImpact(deliveryImpact: DeliveryImpact)

    var deliveryImpactShown: Boolean
}
