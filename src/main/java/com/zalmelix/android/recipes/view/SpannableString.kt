/*
 * Adds spanWith, which applies a configured span to the first occurrence of a substring.
 */
@file:JvmName("SpannableString")

package com.zalmelix.android.recipes.view

import android.text.SpannableString

fun SpannableString.spanWith(target: String, apply: SpannableBuilder.() -> Unit) {
    val spannable = SpannableBuilder().apply(apply)
    val index = indexOf(target)
    // The end is exclusive; for example, target "ab" found at index 3 spans 3 to 5.
    val finalIndex = index + target.length
    setSpan(spannable.what, index, finalIndex, spannable.flags)
}
