package com.zalmelix.android.restapi.service.data.bookslotv3

/** Slot lengths, by the window value slots carry; a slot without a window is a two-hour one. */
enum class SlotWindow(val window: String) {
    TWO_HOUR_SLOT("2H");

    override fun toString() = window
}
