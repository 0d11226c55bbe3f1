package com.zalmelix.android.designlibrary.view.errorview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen

/**
 * Shown in place of a page that failed to load: a message and a retry button (id btnRetryApi) that
 * the screen wires to its reload.
 */
class GenericErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.oops_connectivity_error)
        })
        addView(PrimaryButtonGreen(context).apply {
            id = R.id.btnRetryApi
            setText(R.string.retry)
        })
    }
}
