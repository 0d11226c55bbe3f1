/*
 * Maps currency strings to enum constants, with UNKNOWN as the fallback.
 */
package com.zalmelix.android.slots.subscription.model

enum class CurrencyType(val value: String) {
    GBP("GBP"),
    UK("UK"),
    UNKNOWN("UnKnown");

    companion object {
        private val map = CurrencyType.values().associateBy(CurrencyType::value)
        /**
         * The match is exact, so "gbp" or null resolves to UNKNOWN.
         */
        fun get(value: String?) = map[value] ?: UNKNOWN
    }
}
