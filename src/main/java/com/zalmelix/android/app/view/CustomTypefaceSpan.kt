package com.zalmelix.android.app.view

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * A span that applies one fixed typeface both when text is measured and when it is drawn, so the
 * measured widths match what is drawn.
 */
class CustomTypefaceSpan(private val mTypeface: Typeface) : MetricAffectingSpan() {
    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = mTypeface
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.typeface = mTypeface
    }
}
