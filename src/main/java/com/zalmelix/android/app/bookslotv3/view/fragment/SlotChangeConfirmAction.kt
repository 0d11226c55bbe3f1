/*
 * Confirm action for a slot-change dialog that runs the caller's callback and then dismisses the
 * dialog using the fragment's context.
 */
package com.zalmelix.android.app.bookslotv3.view.fragment

import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical

internal class SlotChangeConfirmAction(private val callback: () -> Unit,
                                       private val dialog: AsdaAlertDialogVertical,
                                       private val fragment: BookSlotFragment) : kotlin.Function0<Unit> {
    override fun invoke() {
        // The callback runs before the dismissal is attempted.
        callback.invoke()
        dialog.dismissIfSafe(fragment.context)
    }
}
