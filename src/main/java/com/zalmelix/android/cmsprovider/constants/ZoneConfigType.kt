/*
 * Maps config strings to zone config types by exact match; null or unmatched strings give UNKNOWN.
 */
package com.zalmelix.android.cmsprovider.constants

enum class ZoneConfigType(val value: String) {
    CONF_HOME_PAGE_FREQ_BOUGHT("HomePageFrequentlyBought"),
    UNKNOWN("UnKnown");

    companion object {
        private val map = values().associateBy(
            ZoneConfigType::value
        )

        fun get(value: String?) = map[value] ?: UNKNOWN
    }
}
