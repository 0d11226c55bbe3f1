package com.zalmelix.android.base.core.view.ui

/**
 * A screen that shows dialogs by id (made in its onCreateDialog) for the helpers it hands itself
 * to.
 */
interface DialogProvider {
    fun showDialog(dialog: Int)
    fun dismissDialog(dialog: Int)
}
