/*
 * Applies the span set in the builder lambda to the first occurrence of target in this string.
 */
package com.zalmelix.android.recipes

import android.text.SpannableString

inline fun SpannableString.spanWith(target: String, apply: SpannableBuilder.() -> Unit) {
    val builder = SpannableBuilder().apply(apply)
    // target must be present: indexOf returns -1 otherwise, and setSpan rejects a negative start
    // with an exception.
    val start = indexOf(target)
    val end = start + target.length
    setSpan(builder.what, start, end, builder.flags)
}
