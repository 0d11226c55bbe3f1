package com.zalmelix.android.restapi.service.data.bookslotv3

/**
 * Price detail categories; each type string equals its constant's name.
 */
enum class SlotInfoPriceDetailCategory(val type: String) {
    DISCOUNT("DISCOUNT"),
    PREMIUM("PREMIUM")
}
