/*
 * Wraps a was-price string in a strikethrough span that covers every character, for display as a
 * struck-out former price.
 */
package com.zalmelix.android.products.ui.detail.view

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan

class PdpPriceHelper {
    fun getWasPriceText(wasPrice: String): SpannableStringBuilder {
        val was = SpannableStringBuilder(wasPrice)
        val strike = StrikethroughSpan()
        was.setSpan(strike, 0, wasPrice.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return was
    }
}
