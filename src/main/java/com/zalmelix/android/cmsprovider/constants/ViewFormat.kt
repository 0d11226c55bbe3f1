/*
 * Maps format strings to view formats by exact match; null or unmatched strings give HORIZONTAL.
 */
package com.zalmelix.android.cmsprovider.constants

enum class ViewFormat(val value: String) {
    GRID("grid"),
    HORIZONTAL("horizontal"),
    VERTICAL("vertical");

    companion object {
        private val map = values().associateBy(
            ViewFormat::value
        )

        fun get(value: String?) = map[value] ?: HORIZONTAL
    }
}
