package com.zalmelix.android.base.core.view.ui

import android.app.ProgressDialog
import android.content.Context
import com.zalmelix.android.base.core.view.CustomProgressDialog as Impl

/**
 * The progress dialogs under their older package; made by [com.zalmelix.android.base.core.view.CustomProgressDialog].
 */
object CustomProgressDialog {
    @JvmStatic fun configure(theme: Int, spinner: Int) = Impl.configure(theme, spinner)
    @JvmStatic fun create(context: Context?): ProgressDialog = Impl.create(context)
}
