package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.constants.CXOErrors
import com.zalmelix.android.cxo.constants.CXOErrors.CHECKOUT_CARD_EXPIRED
import com.zalmelix.android.cxo.constants.CXOErrors.CHECKOUT_EXPRESS_SLOT_RELEASED
import com.zalmelix.android.cxo.constants.CXOErrors.CHECKOUT_INVALID_DOB
import com.zalmelix.android.cxo.constants.CXOErrors.CHECKOUT_NO_VALID_SLOT
import com.zalmelix.android.cxo.constants.CXOErrors.CHECKOUT_PRICING_EE_FAILURE
import com.zalmelix.android.cxo.constants.CXOErrors.CHECKOUT_SLOT_EXPIRED
import com.zalmelix.android.cxo.constants.CXOErrors.ORDER_ALREADY_SUBMITTED
import com.zalmelix.android.cxo.constants.CXOErrors.PS_MORE_THAN_ONE_FREE_SAMPLE_ITEMS
import com.zalmelix.android.cxo.constants.CXOErrors.PS_ORDER_HAS_ONLY_FREE_SAMPLE_ITEMS
import com.zalmelix.android.cxo.constants.CXOErrors.PS_QUANTITY_MORE_THAN_ONE
import com.zalmelix.android.cxo.constants.CXOErrors.SLOT_CUTOFF_IS_PLACED
import com.zalmelix.android.cxo.constants.CXOErrors.SLOT_PICKER_SLA_VIOLATED
import com.zalmelix.android.cxo.constants.CXOErrors.ZERO_P_AUTH_ERROR
import com.zalmelix.android.cxo.view.activities.CheckoutActivity
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical
import com.zalmelix.android.restapi.exception.ErrorRequestBody
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder

class OrderSummaryFragment : BaseFragment() {
    private lateinit var cvvEditText: AppCompatEditText
    private lateinit var cvvErrorText: AppCompatTextView
    private var orderSummaryView: View? = null
    private var response: CheckoutResponse? = null

    companion object {
        fun newInstance(bundle: Bundle?): OrderSummaryFragment =
            OrderSummaryFragment().apply {
                arguments = bundle
            }
    }

    private fun onReviewOrder() {
        // Nothing happens unless both the activity and a purchase order id exist; the activity
        // finishes before order details launch from it.
        activity?.let { activity ->
            response?.data?.purchaseOrder?.purchaseOrderId?.let { orderId ->
                activity.finish()
                CartManager.getInstance().checkoutManager.launchOrderDetails(activity, orderId)
            }
        }
    }

    private fun cvvChangeListener(
        it: String?,
        securityCode: AppCompatEditText,
        orderSummaryUpdated: Boolean,
        creditCardSaved: List<PurchaseOrder.PaymentDetails>?,
    ) {
        // An empty or null code disables confirm; the error styling appears only once the summary
        // has been updated, so a fresh, untouched field stays unmarked.
        if (!it.isNullOrEmpty()) {
            // Validation uses the first saved card's type; a null or empty list passes a null
            // type, while a non-null empty list would throw on get(0).
            val isValid = com.zalmelix.android.cxo.view.ViewUtil.validateCsc(it, creditCardSaved?.get(0)?.cardType)
            if (isValid) {
                // A valid code closes the keyboard and clears any earlier error styling in the
                // same step.
                ViewUtil.hideKeyboard(orderSummaryView)
                requireView().findViewById<PrimaryButtonBlue>(R.id.confirm_button).isEnabled = true
                securityCode.setBackgroundResource(R.drawable.text_field_selector)
                cvvErrorText.gone()
            } else {
                requireView().findViewById<PrimaryButtonBlue>(R.id.confirm_button).isEnabled = false
                if (orderSummaryUpdated) {
                    securityCode.setBackgroundResource(R.drawable.cvv_error_background)
                    cvvErrorText.visible()
                }
            }
        } else {
            requireView().findViewById<PrimaryButtonBlue>(R.id.confirm_button).isEnabled = false
            if (orderSummaryUpdated) {
                securityCode.setBackgroundResource(R.drawable.cvv_error_background)
                cvvErrorText.visible()
            }
        }
    }

    /**
     * Resets the submitted and confirmed flags before any branching, so every error path,
     * including the no-dialog pricing case, leaves the order open to another confirm attempt.
     */
    private fun handleConfirmOrderError(error: ErrorRequestBody?) {
        getOrderSummaryViewModel().setOrderSubmitted(false)
        getOrderSummaryViewModel().setOrderConfirmed(false)
        var errorResponse: String? = null
        // Errors known locally are keyed by their code, all others by their type
        error?.let {
            errorResponse =
                if (CXOUtils.canErrorMapLocally(it.code)) {
                    it.code
                } else {
                    it.type
                }
        }
        // A null error, or one whose chosen key is null, falls through to a cancellable generic
        // alert without posting the payment error event.
        errorResponse?.let {
            getOrderSummaryViewModel().postPurchasePaymentApiErrorEvent(
                "Confirm Purchase: Validate Payment",
                error,
            )
            when (it) {
                // All three slot failures share one book-slot dialog; the message falls back to
                // the generic error when the code has no mapped string resource.
                CHECKOUT_NO_VALID_SLOT.code, CHECKOUT_SLOT_EXPIRED.code, CHECKOUT_EXPRESS_SLOT_RELEASED.code -> {
                    activity?.supportFragmentManager?.let { fragmentManager ->
                        CXOUtils.getBookSlotDialog(
                            activity,
                            getString(CXOErrors.getResId(it)?.resId ?: R.string.generic_error),
                        ).apply {
                            showIfSafe(fragmentManager, this@OrderSummaryFragment.context, "CXOCartManager")
                        }
                    }
                }

                // Shown as non-cancellable so the user must press the top button, which
                // createAlertDialog matches by this exact message text to open order details.
                ORDER_ALREADY_SUBMITTED.code -> {
                    createEventAndDialog(
                        getString(ORDER_ALREADY_SUBMITTED.resId),
                        error,
                        false,
                    )
                    CartManager.getInstance().refreshCart()
                }
                CHECKOUT_INVALID_DOB.code -> {
                    // Clears the entered security code so the confirm button has to be re-enabled
                    // by a fresh valid entry.
                    cvvEditText.setText("")
                    createEventAndDialog(
                        getString(R.string.generic_error),
                        error,
                    )
                }
                // These errors show the server's own message, since no local string is looked up
                // for them; a null message falls back to the generic error.
                PS_ORDER_HAS_ONLY_FREE_SAMPLE_ITEMS.code, PS_MORE_THAN_ONE_FREE_SAMPLE_ITEMS.code,
                PS_QUANTITY_MORE_THAN_ONE.code,
                -> {
                    createEventAndDialog(
                        error?.message ?: getString(R.string.generic_error),
                        error,
                    )
                }
                ZERO_P_AUTH_ERROR.code -> {
                    // An empty server message counts as missing here, unlike the free-sample
                    // branch, which only falls back on null.
                    val message = if (!error?.message.isNullOrEmpty()) {
                        error?.message.toString()
                    } else {
                        getString(ZERO_P_AUTH_ERROR.resId)
                    }
                    createEventAndDialog(
                        message,
                        error,
                    )
                }
                // Deliberately shows nothing; only the flag reset and the error event above apply.
                CHECKOUT_PRICING_EE_FAILURE.code -> {
                }
                SLOT_CUTOFF_IS_PLACED.code, SLOT_PICKER_SLA_VIOLATED.code -> {
                    // The confirm action is a no-op, so the top button only dismisses the dialog.
                    showBookNewSlotDialog(
                        getString(R.string.sorry_title),
                        getString(CXOErrors.getResId(it)?.resId ?: R.string.generic_error),
                        getString(R.string.book_new_slot),
                        {},
                    )
                }
                else -> {
                    createEventAndDialog(
                        getString(CXOErrors.getResId(it)?.resId ?: R.string.generic_error),
                        error,
                    )
                }
            }
        } ?: createAlertDialog(
            getString(R.string.generic_error),
            true,
            null,
        )
    }

    private fun showBookNewSlotDialog(
        title: String,
        description: String,
        confirmButton: String,
        action: () -> Unit,
    ) {
        (context as? AppCompatActivity)?.let {
            AsdaAlertDialogVertical.newInstance(confirmButton, null, title, description).apply {
                onTopButtonClick {
                    dismiss()
                    action()
                }
                showIfSafe(it.supportFragmentManager, this@OrderSummaryFragment.context, "OrderSummaryFragment")
            }
        }
    }

    private fun createEventAndDialog(
        dialogMessage: String,
        errorObject: ErrorRequestBody?,
        isCancellable: Boolean? = true,
    ) {
        // The API error event is sent only when the text equals the generic error string, so a
        // mapped message never triggers it even if the code was unknown.
        if (dialogMessage == getString(R.string.generic_error)) {
            getOrderSummaryViewModel().sendApiErrorEvent(errorObject)
        }
        createAlertDialog(
            dialogMessage,
            isCancellable,
            if (errorObject?.code == CHECKOUT_CARD_EXPIRED.code) {
                Pair(
                    getString(R.string.review_payment_card),
                    getString(R.string.cancel),
                )
            } else {
                Pair(
                    getString(R.string.okay),
                    null,
                )
            },
        )
    }

    private fun createAlertDialog(
        reason: String,
        isCancellable: Boolean? = true,
        buttonTextPair: Pair<String?, String?>? = null,
    ) {
        AsdaAlertDialogVertical.newInstance(
            buttonTextPair?.first ?: getString(R.string.okay),
            buttonTextPair?.second,
            "",
            reason,
        ).apply {
            // A null flag leaves the dialog's default cancelability unchanged.
            isCancellable?.let {
                isCancelable = it
            }
            onTopButtonClick {
                dismiss()
                // Order details open only when the shown text equals the already-submitted string,
                // so this match is tied to that exact resource text.
                if (reason == this@OrderSummaryFragment.getString(ORDER_ALREADY_SUBMITTED.resId)) {
                    onReviewOrder()
                }
            }
            onBottomButtonClick {
                dismiss()
            }
            // Without an attached activity the dialog is built but never shown.
            this@OrderSummaryFragment.activity?.supportFragmentManager?.let {
                showIfSafe(
                    it,
                    this@OrderSummaryFragment.context,
                    "OrderSummaryFragment",
                )
            }
        }
    }

    private fun launchCheckoutActivity() {
        // The current activity is finished before the new checkout is started, so this screen is
        // not left on the back stack.
        activity?.finish()
        startActivity(CheckoutActivity.newIntent(activity, false))
    }
}
