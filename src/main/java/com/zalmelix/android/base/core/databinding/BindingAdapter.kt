/*
 * Makes chosen phrases of a TextView's text clickable and styled through a data binding adapter.
 * onContentClick finds each phrase in the current text and passes its range to
 * applyClickToTextContent. That function adds a coloured clickable span and a bold span to one
 * shared SpannableString. onContentClick then sets that string back on the view and installs
 * LinkMovementMethod.
 */
package com.zalmelix.android.base.core.databinding

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.databinding.BindingAdapter

/**
 * Because of requireAll, the adapter runs only when all three attributes are bound in the layout.
 */
@BindingAdapter(
    "bind:textContentClickable",
    "bind:textContentClick",
    "bind:span_color",
    requireAll = true
)
fun onContentClick(
    textView: TextView,
    content: Array<String>,
    clickListener: View.OnClickListener,
    @ColorInt span_color: Int
) {
    var ss: SpannableString = SpannableString(textView.text.toString())
    // Offsets are read from this unchanged copy while spans build up on ss, and the ranges match
    // because both hold the same text.
    val spannableStringText = SpannableString(textView.text.toString())
    for (i in content.indices) {
        // indexOf finds only the first occurrence: for the text "Read our Terms" and the phrase
        // "Terms", cStart is 9 and cEnd is 14.
        var cStart = spannableStringText.indexOf(content[i])
        var cEnd = cStart + content[i].length
        ss = applyClickToTextContent(ss, content[i], cStart, cEnd, clickListener, span_color)
    }
    textView.text = ss
    // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so no click
    // would fire.
    textView.movementMethod = LinkMovementMethod.getInstance()
}

fun applyClickToTextContent(
    ss: SpannableString,
    content: String,
    contentStart: Int,
    contentEnd: Int,
    onClickListener: View.OnClickListener,
    @ColorInt span_color: Int
): SpannableString {

    // Every span calls the same listener, which receives the tapped widget but not which phrase
    // was tapped.
    ss.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickListener.onClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = span_color
        }
    }, contentStart, contentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    ss.setSpan(StyleSpan(Typeface.BOLD), contentStart, contentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    return ss
}
