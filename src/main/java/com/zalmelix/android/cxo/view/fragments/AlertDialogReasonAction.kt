/*
 * Callable action that dismisses the alert dialog, then compares the reason text with four string
 * resources and runs the matching follow-up on the fragment; a reason matching none of them only
 * closes the dialog.
 */
package com.zalmelix.android.cxo.view.fragments

import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical
import com.zalmelix.android.restapi.service.base.IAuthentication

/**
 * Dismisses the alert dialog and runs the follow-up action that matches the shown [reason].
 */
internal class AlertDialogReasonAction(
    private val alertDialog: AsdaAlertDialogVertical,
    private val fragment: OrderSummaryFragment,
    private val reason: String,
) : () -> Unit {
    override fun invoke() {
        alertDialog.dismissIfSafe(fragment.context)
        // Branches compare against resolved resource text, so reason must be the exact localised
        // message, and the first equal branch wins.
        when (reason) {
            fragment.getString(R.string.max_cvv_attempts) -> {
                val progressDialog =
                    DialogFactory.createDialog(
                        1,
                        fragment.getString(R.string.signing_out),
                        fragment.activity,
                    )
                // The factory may return null, hence the null-checked show; the dialog stays up
                // until onLogoutSuccess dismisses it.
                progressDialog?.showIfSafe(fragment.context)
                CartManager.getInstance()
                    .authentication
                    .logout(
                        object : IAuthentication.LogoutCallback {
                            override fun onLogoutSuccess() {
                                progressDialog.dismissIfSafe(fragment.context)

                                // The activity is finished only from the logout success callback,
                                // after the progress dialog has been dismissed.
                                fragment.activity?.finish()
                            }
                        },
                    )
            }

            fragment.getString(R.string.cxo_cart_out_of_sync_error) -> {
                fragment.launchCheckoutActivity()
            }

            fragment.getString(R.string.order_already_submitted_message) -> {
                fragment.onReviewOrder()
            }

            fragment.getString(R.string.card_expired_message) -> {
                fragment.changeCardClicked()
            }
        }
    }
}
