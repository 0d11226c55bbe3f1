package com.zalmelix.android.slots.recurringslot.view

/**
 * Slot type code used for delivery slots; other slot types use different codes.
 */
private const val SLOT_TYPE_DELIVERY = 1

/**
 * Weekly frequency as an ISO-8601 period of one week.
 */
private const val WEEK_FREQ = "P1W"

/**
 * Fortnightly frequency as an ISO-8601 period of two weeks.
 */
private const val FORTNIGHTLY_FREQ = "P2W"

private const val REC_SLOT_URL =
    "https://support.example/app/answers/detail_grow/a_id/2197/kw/Recurring%20slot"
