/*
 * Resolves plan-type strings to constants by exact value match; null or unmatched input gives
 * UNKNOWN.
 */
package com.zalmelix.android.slots.subscription.model

enum class PlanTypeEnum(val value: String) {
    REGULAR("REGULAR"), GOODWILL("GOODWILL"), UNKNOWN("UnKnown");

    companion object {
        private val map = PlanTypeEnum.values().associateBy(PlanTypeEnum::value)
        fun get(value: String?) = map[value] ?: UNKNOWN
    }
}
