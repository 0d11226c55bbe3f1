/*
 * String extensions that accept null input. Digit extraction feeds parseFloat, segment strings are
 * split or re-joined on the pipe character, and small helpers replace null with fallback text.
 */
package com.zalmelix.android.restapi.utils

fun String?.extractDigitsOnly() : String {
    // Only digits and dots survive, e.g. "£1,234.50" becomes "1234.50", and null gives "".
    return this?.replace(Regex("[^\\d.]"), "") ?: ""
}

fun String?.parseFloat(minAllowedValue: Float, defaultValue: Float): Float {
    var parsedValue = defaultValue
    if (isNullOrEmpty().not()) {
        try {
            parsedValue = (this!!.extractDigitsOnly()).toFloat()
        } catch (e: Exception) {
            // Ignore Exception
        }
    }
    // A failed parse keeps defaultValue, and the result is then raised to minAllowedValue, e.g.
    // "abc" with (0f, -1f) returns 0f.
    return if (parsedValue < minAllowedValue) minAllowedValue else parsedValue
}

fun String?.isMatchOrBothEmpty(inputStr: String?): Boolean {
    // Spaces are removed and case is ignored. Null and all-space strings both count as empty, so
    // null matches "  ".
    return if (this?.replace(" ", "").isNullOrEmpty() &&
        inputStr?.replace(" ", "").isNullOrEmpty()
    ) {
        true
    } else {

        this?.replace(" ", "")?.equals(inputStr?.replace(" ", ""), true) == true
    }
}

fun String?.toUserSegmentList(): List<String>? {
    return this?.split("|")
}

fun String?.toUserSegmentCommaString(): String? {
    return this?.replace('|', ',')
}

fun String.capitalizeAllWords() = split(" ").joinToString(" ") { it.toLowerCase().capitalize() }

fun String.removeWhitespaces() = this.replace(" ", "")

fun String?.orNull() = this ?: "null"

fun String?.orZero() = this ?: "0"
