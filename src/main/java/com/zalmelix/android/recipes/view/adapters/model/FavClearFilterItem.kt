/*
 * Builds the favourites clear-filter message as styled text. In filterMessage, the phrase
 * "removing some filters" is drawn in black and "clear all." becomes a tappable span that forwards
 * taps to clickListener. bind puts this text on the holder's view and installs LinkMovementMethod.
 * Without that movement method, the ClickableSpan would not receive taps.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.spanWith

@EpoxyModelClass(layout = R.layout.fav_clear_filter_item)
abstract class FavClearFilterItem : EpoxyModelWithHolder<ClearFilterItemHolder>() {
    @EpoxyAttribute
    var filterMessage: String? = null

    @EpoxyAttribute
    var clickListener: View.OnClickListener? = null

    /**
     * Returns the same layout that the class annotation names.
     */
    override fun getDefaultLayout(): Int {
        return R.layout.fav_clear_filter_item
    }

    override fun bind(holder: ClearFilterItemHolder) {
        holder.message.text = getSpannableString()
        holder.message.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Builds a new SpannableString on every call, so each bind gets spans for the current
     * filterMessage and clickListener.
     */
    private fun getSpannableString(): SpannableString {
        val spannableString = SpannableString(filterMessage)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // The tap runs clickListener straight away for this text view.
                clickListener?.onClick(textView)
            }

            // super sets the link colour and an underline, and this line turns the underline off
            // again.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE means that text inserted at either edge of a span does not take
        // on its style.
        spannableString.spanWith("removing some filters") {
            what = ForegroundColorSpan(Color.BLACK)
            flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        }
        spannableString.spanWith("clear all.") {
            what = clickableSpan
            flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        }
        return spannableString
    }
}
