/*
 * Pairs an Authentication instance with an active delivery pass, which may be null.
 */
package com.zalmelix.android.app.dp.model

import com.zalmelix.android.restapi.service.data.DeliveryPass
import com.zalmelix.android.service.base.Authentication

data class ShowDPCardValidatorModel(
    val authentication: Authentication,
    val activeDeliveryPass: DeliveryPass?,
)
