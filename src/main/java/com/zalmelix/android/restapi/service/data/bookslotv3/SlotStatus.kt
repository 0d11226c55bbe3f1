package com.zalmelix.android.restapi.service.data.bookslotv3

/**
 * Slot availability states; each type string equals its constant's name.
 */
enum class SlotStatus(val type: String) {
    UNAVAILABLE("UNAVAILABLE"),
    AVAILABLE("AVAILABLE"),
    RESERVED("RESERVED")
}
