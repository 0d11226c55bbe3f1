package com.zalmelix.android.designlibrary.view.bulletspan

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * A bullet of [bulletRadius] px before each paragraph, [gapWidth] px from its text, centred on the
 * first line (android's BulletSpan has a fixed, small bullet).
 */
class ImprovedBulletSpan(
    private val bulletRadius: Int,
    private val gapWidth: Int,
    private val color: Int = 0
) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = 2 * bulletRadius + gapWidth

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        if ((text as? Spanned)?.getSpanStart(this) != start) return
        val style = paint.style
        val oldColor = paint.color
        paint.style = Paint.Style.FILL
        if (color != 0) paint.color = color
        val lineBottom = layout?.let { it.getLineBottom(it.getLineForOffset(start)) } ?: bottom
        val centreY = (top + lineBottom) / 2f
        canvas.drawCircle(x + dir * bulletRadius.toFloat(), centreY, bulletRadius.toFloat(), paint)
        paint.style = style
        paint.color = oldColor
    }
}
