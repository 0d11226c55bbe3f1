package com.zalmelix.android.base.core.view

import android.app.ProgressDialog
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

/**
 * Makes the app's progress dialogs: the theme and spinner set once with [configure] (the
 * application does it at start) are used by every dialog from [create].
 */
@Suppress("DEPRECATION")
object CustomProgressDialog {

    @StyleRes
    private var theme = 0

    @DrawableRes
    private var spinner = 0

    @JvmStatic
    fun configure(@StyleRes theme: Int, @DrawableRes spinner: Int) {
        this.theme = theme
        this.spinner = spinner
    }

    /** An indeterminate progress dialog, not shown yet. */
    @JvmStatic
    fun create(context: Context?): ProgressDialog {
        val dialog = ProgressDialog(context, theme)
        dialog.isIndeterminate = true
        if (spinner != 0 && context != null) {
            ContextCompat.getDrawable(context, spinner)?.let { dialog.setIndeterminateDrawable(it) }
        }
        return dialog
    }
}
