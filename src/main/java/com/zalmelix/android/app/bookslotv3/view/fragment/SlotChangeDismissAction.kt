/*
 * Cancel action for a slot-change dialog that only dismisses it, passing the fragment's context,
 * which is null once the fragment is detached.
 */
package com.zalmelix.android.app.bookslotv3.view.fragment

import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical

internal class SlotChangeDismissAction(private val dialog: AsdaAlertDialogVertical,
                                       private val fragment: BookSlotFragment) : kotlin.Function0<Unit> {
    override fun invoke() {
        dialog.dismissIfSafe(fragment.context)
    }

}
