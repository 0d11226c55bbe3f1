/*
 * Callable confirm action that dismisses the alert dialog, runs the caller's positive action, then
 * finishes the given activity, so the action runs before finish() is called.
 */
package com.zalmelix.android.cxo.view.fragments

import androidx.appcompat.app.AppCompatActivity
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical

internal class BookNewSlotConfirmAction(
    private val alertDialog: AsdaAlertDialogVertical,
    private val fragment: OrderSummaryFragment,
    private val positiveAction: () -> Unit,
    private val activity: AppCompatActivity,
) : () -> Unit {
    override fun invoke() {
        alertDialog.dismissIfSafe(fragment.context)
        positiveAction.invoke()
        activity.finish()
    }
}
