package com.zalmelix.android.restapi.service.data

import com.zalmelix.android.restapi.app.cnc.model.data.CasprConfiguration
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Base of the slot view and booking requests: the access point (store or delivery area) the slots
 * belong to, and the customer, order and service parts they may carry.
 */
open class SlotRequest(@get:JsonProperty("accessPointId") val accessPointId: String?) {

    class CustomerInfo(@get:JsonProperty("profileId") val profileId: String?)

    class OrderInfo(@get:JsonProperty("orderId") val orderId: String?)

    class ServiceInfo(@get:JsonProperty("fulfillmentType") val fulfillmentType: String?)
}

/** The fulfilment type of a click and collect store: "RCNC" where the store's rapid collection is on, else "CNC". */
fun getFulfillmentTypeFromConfig(casprConfig: CasprConfiguration?): String {
    return if (casprConfig?.casprRcncEnabled == true) "RCNC" else "CNC"
}
