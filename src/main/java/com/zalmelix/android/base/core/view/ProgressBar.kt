/*
 * Platform progress bar that uses the theme's progressBarStyle by default.
 */
package com.zalmelix.android.base.core.view

import android.content.Context
import android.util.AttributeSet

/**
 * The app's loading spinner: an indeterminate progress bar.
 */
class ProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : android.widget.ProgressBar(context, attrs, defStyleAttr) {

    init {
        // This runs after the superclass constructor, so it overrides any indeterminate value set
        // in XML.
        isIndeterminate = true
    }
}
