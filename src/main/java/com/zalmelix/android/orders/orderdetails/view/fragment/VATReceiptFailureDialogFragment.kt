package com.zalmelix.android.orders.orderdetails.view.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zalmelix.android.orders.R

/**
 * Tells the shopper that the VAT receipts could not be fetched; one OK button closes it.
 */
class VATReceiptFailureDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.something_went_wrong)
            .setMessage(R.string.sorry_there_was_a_technical_error_please_try_again)
            .setPositiveButton(R.string.ok) { _, _ -> dismiss() }
            .create()
    }
}
