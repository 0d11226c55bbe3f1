/*
 * Confirmation dialog for abandoning edits. The discard button calls onDiscardSelected and the
 * cancel button calls onCancelSelected on the listener passed to setDiscardDialogListener.
 */
package com.zalmelix.android.base.core.view.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.interfaces.DiscardDialogListener

class DiscardDialogFragment : DialogFragment() {
    private var mDiscardDialogListener: DiscardDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Closing the dialog with back or by tapping outside calls neither listener method.
        return AlertDialog.Builder(requireActivity())
            .setMessage(R.string.discard_dialog)
            .setCancelable(true)
            .setPositiveButton(R.string.discard) { di, i ->
                mDiscardDialogListener?.onDiscardSelected()
            }
            .setNegativeButton(R.string.cancel) { dialog , i ->
                mDiscardDialogListener?.onCancelSelected()
            }
            .create()
    }

    fun setDiscardDialogListener(discardDialogListener: DiscardDialogListener?) {
        mDiscardDialogListener = discardDialogListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is held only in this field and dropped with the view, so a recreated dialog
        // calls nothing until a listener is set again.
        mDiscardDialogListener = null
    }

    companion object {

        @JvmStatic
        fun newInstance(): DiscardDialogFragment {
            return DiscardDialogFragment()
        }
    }
}
