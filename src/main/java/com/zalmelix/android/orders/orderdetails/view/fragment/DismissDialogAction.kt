/*
 * Function value that dismisses the given alert dialog through dismissIfSafe, passing the owning
 * fragment's safeContext.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical

internal class DismissDialogAction(
  private val dialog: AsdaAlertDialogVertical,
  private val fragment: OrderDetailsRedesignFragment
) : () -> Unit {
  override fun invoke() {
    dialog.dismissIfSafe(fragment.safeContext)
  }
}
