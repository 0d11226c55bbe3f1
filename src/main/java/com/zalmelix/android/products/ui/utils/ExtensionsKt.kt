/*
 * String helpers that title-case space-separated words and pull the first decimal number out of
 * text, plus Android helpers that scale a dp value to pixels and tint a button from a flag.
 * toCamelCase hands each word to capitalizeFirstLetter, and setFtoTheme resolves both of its
 * colours through the private getColor wrapper.
 */
package com.zalmelix.android.products.ui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.widget.Button

import androidx.core.content.res.ResourcesCompat

import com.zalmelix.android.base.core.R

/**
 * Method convert string from " " to CamelCase string.
 */
fun String.toCamelCase(): String {
    // Splitting on a single space turns runs of spaces into empty words, so "a  b" becomes "A  B";
    // only the outer spaces are trimmed at the end.
    val words = split(" ")

    val builder = StringBuilder()
    if (words.isNotEmpty()) {
        for (word in words) {
            builder.append(word.capitalizeFirstLetter())
            builder.append(" ")
        }
    }
    return builder.toString().trim()
}

fun String.capitalizeFirstLetter() = trim().let { string ->
    when {
        // Words longer than two characters get an upper first letter and a lower rest, e.g.
        // "hELLO" gives "Hello"; two-character and empty strings come back only trimmed.
        string.length > 2 -> Character.toUpperCase(string[0]) + string.substring(1, string.length).toLowerCase()
        string.length == 1 -> string.toUpperCase()
        else -> string
    }
}

fun String.getFirstNumber(): Double? {
    val input = trim()
    // Matches digits with an optional point and no sign, so "2.5kg" gives 2.5, ".5" gives 0.5 and
    // "-3" gives 3.0; no match gives null.
    val regex = "\\d*\\.?\\d+".toRegex()
    return regex.find(input)?.value?.toDoubleOrNull()
}

fun Int?.orZero() = this ?: 0

fun Int.toDp(context: Context): Int {
    // Treats the receiver as dp and returns pixels, truncated: 10 at density 2.75 gives 27.
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            context.resources.displayMetrics
    ).toInt()
}

/**
 * Sets background and text colour of button based on FTO
 */
fun Button.setFtoTheme(isFTOItem: Boolean) {
    backgroundTintList = ColorStateList.valueOf(
            if (isFTOItem)
                getColor(context, R.color.fto_button_color)
            else getColor(context, R.color.primary_color)
    )

    setTextColor(
            getColor(
                    context,
                    if (isFTOItem) com.zalmelix.android.base.core.R.color.fto_button_text_color
                    else com.zalmelix.android.base.core.R.color.white
            )
    )
}

/**
 * Gets color from resources using compat version
 */
private fun getColor(context: Context, id: Int): Int {
    return ResourcesCompat.getColor(context.resources, id, null)
}
