/*
 * Refund kinds keyed by their wire string. get maps null or any unlisted string to UNKNOWN.
 */
package com.zalmelix.android.slots.subscription.model

enum class RefundTypeEnum(val value: String) {
    FULL_REFUND("FULL_REFUND"),
    PARTIAL_REFUND("PARTIAL_REFUND"),
    UNKNOWN("UnKnown");

    companion object {
        private val map = RefundTypeEnum.values().associateBy(RefundTypeEnum::value)

        fun get(value: String?) = map[value] ?: UNKNOWN
    }
}
