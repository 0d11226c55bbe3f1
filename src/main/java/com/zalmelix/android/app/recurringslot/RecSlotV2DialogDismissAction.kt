/*
 * Dismisses the dialog, using the fragment's current context, and runs nothing else when the
 * dialog's decline button is tapped.
 */
package com.zalmelix.android.app.recurringslot

import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical

class RecSlotV2DialogDismissAction(
    private val dialog: AsdaAlertDialogVertical,
    private val fragment: RecurringSlotDetailsFragment
): () -> Unit {
    override fun invoke() {
        dialog.dismissIfSafe(fragment.context)
    }
}
