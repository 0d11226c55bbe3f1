/*
 * Maps a link type string to a short tag, and checks whether a string is one of five known link
 * types. Both methods compare against the same five constants, so every value that get maps to a
 * non-empty tag is one that isValid accepts.
 */
package com.zalmelix.android.base.core.processor

class LinkTypeProcessor {

    operator fun get(linkType: String?): String {
        if (linkType == null) return ""
        // Matching is exact string equality, not a pattern: for example "category" gives "cat",
        // while "Category" or null gives "".
        return when (linkType) {
            REGEX_EVENT_FULL -> "event"
            REGEX_CATEGORY_FULL -> "cat"
            REGEX_AISLE_FULL -> "aisle"
            REGEX_DEPT_FULL -> "dept"
            REGEX_SHELF_FULL -> "shelf"
            else -> ""
        }
    }

    fun isValid(linkType: String?):Boolean {

        return when (linkType) {
            REGEX_EVENT_FULL -> true
            REGEX_CATEGORY_FULL -> true
            REGEX_AISLE_FULL -> true
            REGEX_DEPT_FULL -> true
            REGEX_SHELF_FULL -> true
            else -> false
        }
    }

    companion object {
        const val REGEX_EVENT_FULL = "text.contentPage"
        const val REGEX_CATEGORY_FULL = "category"
        const val REGEX_AISLE_FULL = "aisle"
        const val REGEX_DEPT_FULL = "department"
        const val REGEX_SHELF_FULL = "shelf"
    }
}
