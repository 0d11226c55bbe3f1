/*
 * Callbacks for the two choices of a discard dialog: discard or cancel.
 */
package com.zalmelix.android.base.interfaces

interface DiscardDialogListener {
    fun onDiscardSelected()
    fun onCancelSelected()
}
