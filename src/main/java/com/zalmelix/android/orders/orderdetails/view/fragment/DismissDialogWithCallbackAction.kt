/*
 * Function value that first runs the optional callback, skipping it when null, and then dismisses
 * the alert dialog with the fragment's safeContext.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical

internal class DismissDialogWithCallbackAction(private val actionCallback: (() -> Unit)?,
  private val dialog: AsdaAlertDialogVertical,
  private val fragment: OrderDetailsRedesignFragment): () -> Unit{
  override fun invoke() {
    actionCallback?.invoke()
    dialog.dismissIfSafe(fragment.safeContext)
  }
}
