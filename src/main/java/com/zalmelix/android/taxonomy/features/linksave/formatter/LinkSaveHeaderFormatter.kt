/*
 * Builds a styled link-save header: format turns the start date, a millisecond timestamp held as
 * text, into a UK-locale "MMM dd, yyyy" string and passes it with the name and offer type code to
 * buildHeader. That method adds an optional prefix and the name, then a newline and a "valid from"
 * line, colouring the prefix black and the date line grey.
 */
package com.zalmelix.android.taxonomy.features.linksave.formatter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.zalmelix.android.base.core.model.linksave.LinkSaveHeaderInputModel
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.taxonomy.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LinkSaveHeaderFormatter(private val context: Context) :
    IFormatter<LinkSaveHeaderInputModel?, CharSequence?> {
    override fun format(input: LinkSaveHeaderInputModel?): CharSequence? {

        val dateString = input?.startDate?.let {
            val timeInMillis = it.toLong()
            // A new formatter is made on each call, so no instance is shared between calls.
            val readFormat = SimpleDateFormat("MMM dd, yyyy", Locale.UK)
            val date = Date()
            date.time = timeInMillis
            try {
                readFormat.format(date)
            } catch (e: ParseException) {
                timeInMillis.toString()
            }
        }
        return buildHeader(dateString, input?.name, input?.promoOfferTypeCode)
    }

    fun buildHeader(dateString: String?, header: String?, promoOfferTypeCode: Int?): CharSequence? {
        // The result is null only when both parts are null or empty; either part alone still
        // yields a header.
        if (dateString.isNullOrEmpty() && header.isNullOrEmpty()) return null

        val builder = SpannableStringBuilder()
        header?.let {
            // Offer type 12 headers are shown without the prefix
            if (promoOfferTypeCode != 12) {
                builder.append(context.getString(R.string.mix_and_match_prefix_for_multisave))
                builder.append(' ')
            }
            // start marks the end of the prefix, so the black span below covers only the prefix
            // and its space; for code 12, start is 0 and the span is empty.
            val start = builder.length
            var headerStripped = it.replace("??", "\u00a3")
            builder.append(RestUtils.extractPlainText(headerStripped))
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)),
                0,
                start,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        dateString?.let {
            builder.append('\n')
            // Taken after the newline so the grey span runs from the label through the date to the
            // end.
            val start = builder.length
            builder.append(context.getString(R.string.promotion_valid_from))
            builder.append(' ')
            builder.append(it)
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_grey)),
                start,
                builder.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return builder
    }
}
