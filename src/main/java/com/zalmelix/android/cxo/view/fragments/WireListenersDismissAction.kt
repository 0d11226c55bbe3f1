/*
 * Callable action that closes the given vertical alert dialog through dismissIfSafe, handing over
 * the fragment's context, which can be null when detached.
 */
package com.zalmelix.android.cxo.view.fragments

import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical

internal class WireListenersDismissAction(
    private val alertDialog: AsdaAlertDialogVertical,
    private val fragment: OrderSummaryFragment,
) : () -> Unit {
    override fun invoke() {
        alertDialog.dismissIfSafe(fragment.context)
    }
}
