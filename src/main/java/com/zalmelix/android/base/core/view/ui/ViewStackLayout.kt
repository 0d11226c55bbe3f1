package com.zalmelix.android.base.core.view.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A layout whose children lie on top of each other, the last added in front.
 */
open class ViewStackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle)
