package com.zalmelix.android.base.core.view.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner for a choice the user must make (e.g. a title): the app sets the selection it has;
 * a spinner otherwise shows its first entry.
 */
class NoDefaultSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.spinnerStyle
) : AppCompatSpinner(context, attrs, defStyleAttr)
