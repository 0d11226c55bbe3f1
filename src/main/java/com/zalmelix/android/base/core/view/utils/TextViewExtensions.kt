/*
 * Renders HTML into a TextView and routes every link to a callback instead of the default URL
 * handling. Each URLSpan is swapped for a ClickableSpan over the same range. LinkMovementMethod is
 * set so that taps reach those spans.
 */
package com.zalmelix.android.base.core.view.utils

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat

fun TextView.setHTMLUrlSpanText(html: String, callback: (url: String) -> Unit) {
    // Blank input leaves the existing text untouched.
    if (html.isBlank())
        return

    val sequence = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    val strBuilder = SpannableStringBuilder(sequence)
    val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
    for (span in urls) {
        makeLinkClickable(strBuilder, span, callback)
    }

    setText(strBuilder.trim())
    movementMethod = LinkMovementMethod.getInstance()
}

fun makeLinkClickable(
    strBuilder: SpannableStringBuilder,
    span: URLSpan?,
    callback: (url: String) -> Unit
) {
    // Range and flags are read before removeSpan, since a span that has been removed no longer
    // reports them.
    val start = strBuilder.getSpanStart(span)
    val end = strBuilder.getSpanEnd(span)
    val flags = strBuilder.getSpanFlags(span)
    val clickable = object : ClickableSpan() {
        override fun onClick(view: View) {
            span?.url?.let { callback(it) }
        }
    }
    strBuilder.setSpan(clickable, start, end, flags)
    strBuilder.removeSpan(span)
}
