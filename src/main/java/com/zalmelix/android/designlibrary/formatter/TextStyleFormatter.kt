package com.zalmelix.android.designlibrary.formatter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan

/**
 * Text styling for the badges: underlined text reads as a link.
 */
class TextStyleFormatter {

    fun addUnderLine(text: CharSequence?): CharSequence? {
        text ?: return null
        val spannable = SpannableString(text)
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }
}
