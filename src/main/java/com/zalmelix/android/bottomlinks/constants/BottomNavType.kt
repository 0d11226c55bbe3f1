package com.zalmelix.android.bottomlinks.constants

/**
 * Each entry carries a string key, and lookups go by that key rather than by the entry name.
 */
enum class BottomNavType(val value: String) {
    NAV_SETTING("settings"),
    NAV_HELP("help"),
    NAV_TNC("tnc"),
    UNKNOWN("UnKnown")
    ;

    companion object {

        /**
         * The map is keyed by value, so "help" gives NAV_HELP. Matching is case-sensitive, so
         * "unknown" does not find UNKNOWN.
         */
        private val map = values().associateBy(BottomNavType::value)

        // Falls back to UNKNOWN when the value is not mapped
        operator fun get(value: String?): Any = map[value] ?: UNKNOWN
    }
}
