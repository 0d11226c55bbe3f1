/*
 * Runs the given callback and then dismisses the dialog, using the fragment's current context,
 * when the dialog's confirm button is tapped.
 */
package com.zalmelix.android.app.recurringslot

import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical

class RecSlotV2DialogConfirmAction(
    private val myCallback:() -> Unit,
    private val dialog: AsdaAlertDialogVertical,
    private val fragment: RecurringSlotDetailsFragment
): () -> Unit {
    override fun invoke() {
        myCallback.invoke()
        dialog.dismissIfSafe(fragment.context)
    }
}
