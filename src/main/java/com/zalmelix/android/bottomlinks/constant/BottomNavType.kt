/*
 * Maps bottom-navigation string keys to enum constants through a lookup keyed by value.
 */
package com.zalmelix.android.bottomlinks.constant

enum class BottomNavType(val value: String?) {
    NAV_SETTING("settings"),
    NAV_HELP("help"),
    NAV_TNC("tnc"),
    UNKNOWN("UnKnown");

    companion object {
        private val map = BottomNavType.values().associateBy(BottomNavType::value)
        /**
         * Unmatched or null keys give UNKNOWN.
         */
        fun get(value: String?): Any = map[value] ?: BottomNavType.UNKNOWN
    }
}
