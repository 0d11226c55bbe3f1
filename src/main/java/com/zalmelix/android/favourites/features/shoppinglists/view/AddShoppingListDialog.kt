/*
 * Shows an alert dialog with a text field for naming a new shopping list and reports the result to
 * a Listener set through setListener. The positive button stays disabled until the field holds a
 * non-blank name, re-checked on each text change and when the dialog is shown. Both buttons clear
 * the field and hide the keyboard; only a non-empty trimmed name reaches onNameEntered, while
 * cancel calls onCancel.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.favourites.R

/**
 * Dialog to enter the name of a new shopping list
 */
class AddShoppingListDialog : DialogFragment() {

    /**
     * Stays null until setListener is called; every callback uses a safe call, so presses before
     * then are silently dropped.
     */
    private var mListener: Listener? = null

    interface Listener {
        fun onCancel()
        fun onNameEntered(name: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)

        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_add_list, null)

        ViewUtil.setText(R.id.message, dialogView, getString(R.string.name_your_list))

        val text = dialogView.findViewById<EditText>(R.id.list_name)

        builder.setView(dialogView)

        builder.setPositiveButton(R.string.next) { dialog, _ ->
            val listName = text.editableText?.toString()?.trim { it <= ' ' } ?: ""
            ViewUtil.hideKeyboard(text)
            if (listName.isNotEmpty()) {
                mListener?.onNameEntered(listName)
            }
            text.setText("")
        }

        builder.setNegativeButton(android.R.string.cancel) { dialog, which ->
            text.setText("")
            ViewUtil.hideKeyboard(text)

            mListener?.onCancel()
        }

        val dialog = builder.create()

        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateAddListOkButtonVisibility(s, dialog)
            }

        })

        // Dialog buttons exist only once the dialog is shown, so the initial enabled state is set
        // here; the helper's safe call tolerates getButton returning null earlier.
        dialog.setOnShowListener { updateAddListOkButtonVisibility(text.text, it as AlertDialog) }

        return dialog
    }

    private fun updateAddListOkButtonVisibility(s: CharSequence?, dialog: AlertDialog) {
        val okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // Same trim rule as the positive button, so whitespace-only text keeps it disabled.
        okButton?.isEnabled = (s != null && s.toString().trim { it <= ' ' }.isNotEmpty())
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }
}
