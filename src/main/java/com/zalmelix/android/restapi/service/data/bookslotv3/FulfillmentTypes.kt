/*
 * Lists fulfillment kinds, each with a wire string; INSTOREPICKUP and INSTORE_PICKUP share
 * "INSTORE_PICKUP".
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

enum class FulfillmentTypes(val type: String) {
    DELIVERY("DELIVERY"),
    INSTOREPICKUP("INSTORE_PICKUP"),
    INSTORE_PICKUP("INSTORE_PICKUP"),
    POPUP("POPUP"),
    CNC("_CnC"),
    SHIPTO("shipTo")
}
