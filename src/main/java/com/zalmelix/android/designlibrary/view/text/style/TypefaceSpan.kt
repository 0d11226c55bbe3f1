package com.zalmelix.android.designlibrary.view.text.style

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Sets a font (e.g. one from the app's font resources) on a span of text, for measuring and
 * drawing; a null typeface leaves the text as it is.
 */
class TypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {

    override fun updateMeasureState(paint: TextPaint) {
        typeface?.let { paint.typeface = it }
    }

    override fun updateDrawState(paint: TextPaint) {
        typeface?.let { paint.typeface = it }
    }
}
