package com.zalmelix.android.restapi.service.data.bookslotv3

/**
 * Price detail types; each type string equals its constant's name.
 */
enum class SlotInfoPriceDetailType(val type: String) {
    DELIVERY_PASS("DELIVERY_PASS"),
    SAME_DAY("SAME_DAY")
}
