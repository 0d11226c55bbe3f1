package com.zalmelix.android.base.core.view.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image as high as its width and its drawable's aspect ratio give (a promotion icon keeps its
 * shape whatever width the row gives it).
 */
class FixedAspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val image = drawable ?: return
        if (image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0) return
        val width = measuredWidth
        setMeasuredDimension(width, width * image.intrinsicHeight / image.intrinsicWidth)
    }
}
