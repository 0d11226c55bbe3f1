/*
 * Maps cancellation-type strings to enum constants, falling back to UNKNOWN for anything
 * unrecognised.
 */
package com.zalmelix.android.slots.subscription.model

enum class CancellationTypeEnum(val value: String) {
    NEXT_PAYMENT_CANCELLATION("NEXT_PAYMENT_CANCELLATION"),
    INSTANT_CANCELLATION("INSTANT_CANCELLATION"),
    UNKNOWN("UnKnown");

    companion object {
        private val map = CancellationTypeEnum.values().associateBy(CancellationTypeEnum::value)
        /**
         * The lookup is case-sensitive: get("INSTANT_CANCELLATION") gives INSTANT_CANCELLATION,
         * while get(null) or get("instant_cancellation") give UNKNOWN.
         */
        fun get(value: String?) = map[value] ?: UNKNOWN
    }
}
