/*
 * Callable action that dismisses the given AsdaAlertDialog through dismissIfSafe, passing the
 * fragment's context, which is null when the fragment is detached.
 */
package com.zalmelix.android.cxo.view.fragments

import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog

internal class SelfIsolationDismissFirstAction(
    private val dialog: AsdaAlertDialog,
    private val fragment: OrderSummaryFragment,
) : () -> Unit {
    override fun invoke() {
        dialog.dismissIfSafe(fragment.context)
    }
}
