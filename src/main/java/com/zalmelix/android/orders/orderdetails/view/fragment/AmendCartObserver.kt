/*
 * Handles the single cart response of an amend request and routes it to one of three places. A
 * response with errors goes to the fragment's error handler. A cart that needs a preview opens the
 * changes screen. Any other cart runs the supplied callback to finish the amend. The dialog is
 * dismissed first on every path except the finish callback, and a failed request shows a try-again
 * dialog that reruns the amend.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

import android.app.Dialog
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showTryAgainDialog
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import io.reactivex.observers.ResourceSingleObserver

class AmendCartObserver(
  private val dialog: Dialog,
  private val fragment: OrderDetailsRedesignFragment,
  private val onAmendFinishedCallback: Runnable
) : ResourceSingleObserver<CartResponse>() {
  override fun onSuccess(cartResponse: CartResponse) {
    if (!cartResponse.errors.isNullOrEmpty()) {
      dialog.dismissIfSafe(fragment.safeContext)
      fragment.handleErrorResponse(cartResponse)
    } else {
      // A null amendActionHelper counts as no preview needed, so the callback runs.
      if (OrdersConfig.amendActionHelper?.isChangesToPreviewNeededForAmend(cartResponse).orFalse()) {
        dialog.dismissIfSafe(fragment.safeContext)
        fragment.openChangesToAmendScreen(cartResponse)
      } else {
        onAmendFinishedCallback.run()
      }
    }
  }

  override fun onError(e: Throwable) {
    dialog.dismissIfSafe(fragment.safeContext)
    fragment.safeContext.showTryAgainDialog(fragment.safeContext.getString(R.string.amend_order_error),
      fragment.getCurrentFragmentManager(), RetryAmendOperation(fragment))
  }

}
