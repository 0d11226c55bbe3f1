/*
 * Pairs an IAuthentication with an activeDeliveryPass that may be null, as one immutable data
 * value.
 */
package com.zalmelix.android.slots.deliverypass.model

import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.DeliveryPass

data class ShowDPCardValidatorModel(val authentication: IAuthentication, val activeDeliveryPass:   DeliveryPass?)
