/*
 * An image view that sizes itself to its drawable's aspect ratio. When the offered width is at
 * least the offered height, it derives the height from the width. Otherwise it derives the width
 * from the height, first capping the height by an optional maxHeight attribute.
 */
package com.zalmelix.android.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.zalmelix.android.R

class ScalableImageView constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageView(context, attrs) {

    /**
     * The maxHeight attribute in pixels. 0, the default when it is unset, means no cap.
     */
    private val mMaxHeight: Int

    init {

        val a = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.maxHeight))
        mMaxHeight = a.getDimensionPixelSize(0, 0)
        a.recycle()

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable

        // Without a drawable of positive intrinsic size, the default measuring is used, which also
        // avoids dividing by zero.
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
            var height = View.MeasureSpec.getSize(heightMeasureSpec)
            val mode = View.MeasureSpec.getMode(widthMeasureSpec)
            var width = View.MeasureSpec.getSize(widthMeasureSpec)
            // For example, a 400×200 drawable gives a ratio of 2.0.
            val ratio = d.intrinsicWidth.toDouble() / d.intrinsicHeight

            // Compares the spec sizes, not the drawable's. With width 1080 and height AT_MOST 800
            // at ratio 2.0, the calculated height is ceil(1080/2) = 540, and min(540, 800) = 540.
            if (width >= height) {
                if (heightMode != View.MeasureSpec.EXACTLY) {
                    val calculatedHeight = Math.ceil(width / ratio).toInt()
                    if (heightMode == View.MeasureSpec.AT_MOST) {
                        height = Math.min(calculatedHeight, height)
                    } else { // fill parent
                        // An unspecified height uses the calculated height, capped by the max
                        // height when set.
                        if (mMaxHeight > 0) {
                            // With a max of 300, the same 540 is capped to 300, so the aspect
                            // ratio is no longer kept.
                            height = Math.min(mMaxHeight, calculatedHeight)
                        } else {
                            height = calculatedHeight
                        }
                    }
                }
            } else {
                if (mode != View.MeasureSpec.EXACTLY) {
                    // The cap applies here even when the height spec is EXACTLY. For example, a
                    // height of 900 with a max of 500 gives 500, then a width of ceil(500 × 2.0) =
                    // 1000, which AT_MOST 720 reduces to 720.
                    if (mMaxHeight > 0) {
                        height = Math.min(mMaxHeight, height)
                    }
                    val calculatedWidth = Math.ceil(height * ratio).toInt()
                    if (mode == View.MeasureSpec.AT_MOST) {
                        width = Math.min(calculatedWidth, width)
                    } else {
                        width = calculatedWidth
                    }
                }
            }
            // An exact dimension from its spec is kept as given. Only the other dimension is
            // derived.
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
