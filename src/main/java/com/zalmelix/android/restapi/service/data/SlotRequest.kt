package com.zalmelix.android.restapi.service.data

import com.zalmelix.android.restapi.app.cnc.model.data.CasprConfiguration

const val FULFILLMENT_DELIVERY = "DELIVERY"
const val FULFILLMENT_CNC = "_CnC"
const val FULFILLMENT_PICKUP = "INSTORE_PICKUP"
const val FULFILLMENT_POPUP = "POPUP"

fun getFulfillmentTypeFromConfig(configuration: CasprConfiguration?): String {
    // The first enabled flag wins, checked in this order: Cnc, then Rcnc, then delivery. A null
    // configuration, or one with no flag set, gives an empty string.
    return when {
        configuration?.casprCncEnabled == true -> FULFILLMENT_PICKUP
        configuration?.casprRcncEnabled == true -> FULFILLMENT_POPUP
        configuration?.casprDeliveryEnabled == true -> FULFILLMENT_DELIVERY
        else -> ""

    }
}
