/*
 * Builds spannable strings for slot-booking text in which an express icon is drawn inline by an
 * ImageSpan that replaces a placeholder space character.
 */
package com.zalmelix.android.slots.utils.view

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import com.zalmelix.android.base.core.getFormattedDateWithDay
import com.zalmelix.android.slots.R

object SlotsViewUtils {

    /**
     * Assembles the opening text, an icon space, the closing text and a bold formatted date, in
     * that order; the span is set before the later appends so its indices point at the icon space.
     */
    fun getTextForReserveUntilExpressBanner(bookedUntilTime: String?, context: Context, expressImage: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append(context.getString(R.string.express_reserve_until_beginning)).append("  ")
        // The image covers the last of the two appended spaces
        builder.setSpan(
            ImageSpan(context, expressImage),
            builder.length - 1, builder.length,
            0
        )
        builder.append(context.getString(R.string.express_reserve_until_end)).append(" ")
        // Html.fromHtml turns the bold tags into a styled Spanned, so the appended date keeps its
        // bold styling in the builder.
        builder.append(Html.fromHtml("<b>" + bookedUntilTime?.getFormattedDateWithDay() + "</b>"))
        return builder
    }

    fun getExpressIconText(context: Context?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append(context?.getString(R.string.single_space))
        if (context != null) {
            // The span covers only the last character appended so far, and it is set only when a
            // context exists to load the drawable.
            builder.setSpan(
                ImageSpan(context, R.drawable.ic_express),
                builder.length - 1, builder.length,
                0
            )
        }
        builder.append(context?.getString(R.string.single_space))
        return builder
    }
}
