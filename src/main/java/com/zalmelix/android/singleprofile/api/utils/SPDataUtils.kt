/*
 * Small helpers that check postcode format, convert between "y"/"n" flag strings and booleans, and
 * map contact subtype names to positions.
 */
package com.zalmelix.android.singleprofile.api.utils

import java.util.regex.Pattern

fun isValidPostcode(postCode: String): Boolean {
    // Case-insensitive and trims surrounding whitespace, allowing at most one inner space, so "
    // sw1a 1aa " matches.
    val regex = "^(?i)\\s*[A-Z]{1,2}[0-9R][0-9A-Z]? {0,1}[0-9][ABD-HJLNP-UW-Z]{2}\\s*\$"
    return Pattern.matches(regex, postCode)
}

fun checkBoolean(value: String?): Boolean {
    return value != null && (value.equals("y", ignoreCase = true) || value.equals("true", ignoreCase = true))
}

fun getContactSubTypePosition(value: String?): Int {
    if (value.equals("Daytime", ignoreCase = true))
        return 1
    else if (value.equals("Evening", ignoreCase = true)) {
        return 2
    }
    // Null or any unrecognised name falls back to 0.
    return 0
}

fun getBoolean(value: Boolean): String {
    if (value) {
        return "y"
    } else {
        return "n"
    }
}
