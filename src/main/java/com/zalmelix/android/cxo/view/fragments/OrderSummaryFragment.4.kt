package com.zalmelix.android.cxo.view.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.constants.CXOErrors
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical
import com.zalmelix.android.payment.threeds.ThreeDsDataSource
import com.zalmelix.android.restapi.service.data.checkout.BrowserInfo
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.ConfirmOrderBody
import com.zalmelix.android.restapi.service.data.checkout.ConfirmOrderRequest
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.singleprofile.base.SingleProfile
import pangea.EncryptCreditCardService

class OrderSummaryFragment() : BaseFragment() {

    private var orderSummaryView: View? = null
    private var isUnattended: Boolean? = null
    private var dateOfBirth: String? = null
    private var encryptedCard: EncryptCreditCardService.EncryptedCc? = null
    private var isPaymentAuthBannerVisible: Boolean = false
    private var isSubstitutionMessageEnabled: Boolean = false
    private var isSlotBlockedByAmends: Boolean = false
    private var isIsolationMessageEnabled: Boolean = false
    private var response: CheckoutResponse? = null

    private fun getOrderSummaryCharitableCMS() {
        tempoViewModel.getOrderSummaryBannerContent(
            CMSShelfVariablesV2(
                storeId = CartManager.getInstance().storeId,
                userSegments = if (context == null) null else tempoViewModel.getUserSegment(),
                type = "content",
                payload = Payload(
                    pageId = "app_summary",
                    profileId = AsdaCXOConfig.authentication.profileIdForP13N,
                    cartContents = tempoViewModel.cartContents
                ),
                isDryRun = false,
                previewDate = arguments?.getString("previewDate")
            )
        )
    }

    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        bundle?.let {
            response = it.getParcelable("EXTRA_CHECKOUT_RESPONSE")
            isSubstitutionMessageEnabled = it.getBoolean("EXTRA_SUBS_MESSAGE_ENABLED", false)
            isSlotBlockedByAmends = it.getBoolean("EXTRA_SLOT_BLOCKED_BY_AMENDS", false)
            isIsolationMessageEnabled = it.getBoolean("EXTRA_ISOLATION_MESSAGE_ENABLED", false)
            isPaymentAuthBannerVisible = it.getBoolean("EXTRA_PAYMENT_AUTH_BANNER_VISIBLE", false)
        }
    }

    private fun wireListeners() {
        requireView().findViewById<AppCompatTextView>(R.id.change_card).setOnClickListener { onChangeCardClick(it) }
        requireView().findViewById<View>(R.id.newCardInfo).findViewById<AppCompatTextView>(R.id.changePaymentCard).setOnClickListener { onChangeCardClick(it) }
        requireView().findViewById<AppCompatButton>(R.id.change_slot_button).setOnClickListener { onChangeSlotClick(it) }
        requireView().findViewById<AppCompatTextView>(R.id.delivery_pass_learn_more).setOnClickListener { onLearnMoreClick(it) }
        requireView().findViewById<AppCompatImageView>(R.id.delivery_pass_icon).setOnClickListener { onDeliveryPassIconClick(it) }
        requireView().findViewById<AppCompatTextView>(R.id.delivery_pass).setOnClickListener { onDeliveryPassClick(it) }
        // This lookup goes through orderSummaryView with safe calls, so a null view or a missing
        // checkbox quietly skips the listener instead of throwing like the requireView lookups.
        orderSummaryView?.findViewById<AppCompatCheckBox>(R.id.colleague_discount_include)?.setOnCheckedChangeListener { compoundButton, isChecked ->
            onColleagueDiscountChecked(
                compoundButton,
                isChecked
            )
        }
        requireView().findViewById<AppCompatTextView>(R.id.colleague_discount_findout).setOnClickListener { onColleagueFindOutClick(it) }

        addGiftCardLinkOnClickListener()
        addGiftCardButtonOnClickListener()

        requireView().findViewById<SecondaryButtonGreen>(R.id.evouchers_button).setOnClickListener { onEvouchersClick(it) }

        val confirmButton = requireView().findViewById<PrimaryButtonBlue>(R.id.confirm_button)
        // The 4000 ms guard ignores repeat taps in that window, so a double tap cannot start two
        // submissions of the same order.
        confirmButton.setSafeOnClickListener(4000) {
            // Unattended delivery needs a lockbox value; a blank or whitespace-only entry shows
            // the error and stops here, so no order is submitted and no analytics are sent.
            if (isUnattended == true && TextUtils.isEmpty(
                    requireView().findViewById<AppCompatEditText>(R.id.lockbox_value).text.toString().trim()
                )
            ) {
                requireView().findViewById<AppCompatTextView>(R.id.lockboxErrorMessage).visibility = View.VISIBLE
                return@setSafeOnClickListener
            }
            requireView().findViewById<AppCompatTextView>(R.id.lockboxErrorMessage).visibility = View.GONE
            if (CartManager.getInstance().isOrderBeingAmended) {
                CartManager.getInstance().tracker.trackEvent(
                    AsdaAnalyticsEvent("buttonTap")
                        .putString("buttonName", "Confirm Amends & Authorise Payment")
                        .putString("location", "order summary")
                )
            }
            // A missing response, cart or metadata counts as "no date of birth needed", so the
            // order goes straight to submission.
            val dateOfBirthRequired = response?.data?.purchaseOrder?.cart?.cartMetadata?.let {
                it.dobRequired
            } ?: false
            // When a date of birth is required, submission is deferred: the date of birth screen
            // is pushed and the order is submitted later from onDateOfBirthResult.
            if (dateOfBirthRequired) {
                push(DateOfBirthFragment.newInstance())
            } else {
                submitOrder(true)
            }

            // Both tracking calls run after either branch, so they record the tap even when the
            // date of birth screen is shown instead of an immediate submission.
            CartManager.getInstance().tracker.trackEvent(
                AsdaAnalyticsEvent("confirmOrderTap")
                    .putString("engagementReport", "checkout : confirm order button tap")
            )

            // The buy event needs a context; it is skipped without error if the fragment is
            // detached.
            context?.let {
                val cartManager = CartManager.getInstance()
                cartManager.cxoManager.adManager.trackBuyEvent(
                    it,
                    cartManager.basketXml, "checkout : order_confirmation"
                )
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.order_summary_carrier_bag_help).setOnClickListener { onCarrierBagHelpClick(it) }
        requireView().findViewById<ToggleButton>(R.id.toggle).setOnClickListener { onToggleClick(it) }
        requireView().findViewById<AppCompatCheckBox>(R.id.checkCharity).contentDescription = charityContentDescription
        requireView().findViewById<AppCompatCheckBox>(R.id.checkCharity).setOnCheckedChangeListener { compoundButton, isChecked ->
            onCharityChecked(compoundButton, isChecked)
        }
        requireView().findViewById<ImageView>(R.id.bag_fee_help).setOnClickListener { onBagFeeHelpClick(it) }
        requireView().findViewById<AppCompatImageView>(R.id.card_help).setOnClickListener { onCardHelpClick(it) }
        requireView().findViewById<View>(R.id.newCardInfo).findViewById<View>(R.id.cvv_layout)
            .findViewById<AppCompatImageView>(R.id.infoIcon).setOnClickListener { onCvvInfoClick(it) }
        val helpText = SharedPreferencesUtil.getCharitableHelperText(context)
        // The charity explanation link is hidden when no helper text is stored; otherwise tapping
        // it opens a dialog.
        if (helpText.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.text_why_total).setSafeOnClickListener {
                val context = context
                // The dialog is shown through the activity's support fragment manager, so it
                // appears only when the context is an AppCompatActivity.
                if (context is AppCompatActivity) {
                    val activity = context
                    val dialog = AsdaAlertDialogVertical.newInstance(
                        getString(R.string.got_it_small),
                        title = getString(R.string.cxo_charity_about_title),
                        message = SharedPreferencesUtil.getCharitableHelperText(context).replace("\\n", "\n")
                    )
                    dialog.onTopButtonClick {
                        dialog.dismiss()
                    }
                    dialog.showIfSafe(activity.supportFragmentManager, context, "OrderSummaryFragment")
                }
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.text_why_total).gone()
        }
    }

    companion object {

        fun newInstance(bundle: Bundle?): OrderSummaryFragment {
            return OrderSummaryFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Submission is skipped if the order is already confirmed, so a late date of birth result
         * cannot confirm the order a second time.
         */
        private fun onDateOfBirthResult(fragment: OrderSummaryFragment, dateOfBirth: String?) {
            fragment.dateOfBirth = dateOfBirth
            if (!fragment.orderSummaryViewModel.orderConfirmed) {
                // The false argument is the reverse of the true passed from the confirm button; it
                // marks this call as coming after the date of birth step.
                fragment.submitOrder(false)
            }
        }

        private fun storeEncryptedCard(fragment: OrderSummaryFragment, encryptedCard: EncryptCreditCardService.EncryptedCc?) {
            fragment.encryptedCard = encryptedCard
        }

        /**
         * The flag is ignored; the card info is always re-initialised with true.
         */
        private fun onCardInfoRefresh(fragment: OrderSummaryFragment, isOrderSummaryUpdated: Boolean) {
            fragment.initCardInfo(true)
        }

        private fun showGenericErrorDialog(fragment: OrderSummaryFragment, isOrderSummaryUpdated: Boolean) {
            // The error dialog appears only when the order summary has not been updated; otherwise
            // nothing is shown.
            if (!isOrderSummaryUpdated) {
                fragment.context?.let { context ->
                    fragment.response?.data?.purchaseOrder?.purchaseOrderId?.let {
                        fragment.orderSummaryViewModel.cardinalInitCallBackEvent(
                            it,
                            "OrderSummaryFragment"
                        )
                    }
                    // The dialog cannot be cancelled, so the user must choose either to leave the
                    // checkout (finish the activity) or to change card.
                    AlertDialog.Builder(context)
                        .setMessage(com.zalmelix.android.payment.R.string.generic_error)
                        .setCancelable(false)
                        .setPositiveButton(fragment.getString(com.zalmelix.android.payment.R.string.go_back), { dialog, which ->
                            onGoBackClick(fragment, dialog, which)
                        })
                        .setNegativeButton(fragment.getString(com.zalmelix.android.payment.R.string.change_card), { dialog, which ->
                            onChangeCardDialogClick(fragment, dialog, which)
                        })
                        .showIfSafe(context)
                }
            }
        }

        private fun onGoBackClick(fragment: OrderSummaryFragment, dialog: DialogInterface, buttonId: Int) {
            dialog.dismiss()
            fragment.activity?.finish()
        }

        private fun onChangeCardDialogClick(
            fragment: OrderSummaryFragment,
            dialog: DialogInterface,
            buttonId: Int
        ) {
            dialog.dismiss()
            fragment.changeCardClicked()
        }

        // Confirms the order once 3-D Secure authentication has succeeded with a PaRes.
        private fun handleThreeDsResult(
            fragment: OrderSummaryFragment,
            threeDsResult: ThreeDsDataSource.ThreeDsResult
        ) {
            // Only a success status that also carries a non-empty PaRes confirms the order;
            // success without a PaRes is handled like a failure.
            if (threeDsResult.status == fragment.getString(R.string.threeDsSuccess) &&
                !threeDsResult.paRes.isNullOrEmpty()
            ) {
                // The confirmed flag is set before the request is sent, so a date of birth result
                // arriving meanwhile will not submit again.
                fragment.orderSummaryViewModel.orderConfirmed = true

                val singleProfile: ProfileResponse? = SingleProfile.getProfileResponse()
                val cartId = CartManager.getInstance().cartId
                fragment.orderSummaryViewModel.idCallEvent("Confirm Purchase: Fetch Confirm Order", fragment.response)
                fragment.orderSummaryViewModel.confirmOrder(
                    cartId,
                    true,
                    true,
                    ConfirmOrderRequest(
                        ConfirmOrderBody(
                            fragment.encryptedCard?.encryptedCc,
                            fragment.encryptedCard?.encryptedCvv,
                            fragment.encryptedCard?.integrityCheck,
                            fragment.encryptedCard?.keyId,
                            fragment.encryptedCard?.phase,
                            threeDsResult.paRes,
                            fragment.dateOfBirth,
                            singleProfile?.additionalInfo?.firstName,
                            singleProfile?.additionalInfo?.lastName,
                            BrowserInfo("SDK"),
                            null,
                            fragment.response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.fulfillmentAddress?.phoneNumber,
                            fragment.getMobileNumber(),
                            fragment.setDeliveryInstructionsText(fragment.requireView().findViewById<AppCompatEditText>(R.id.delivery_instructions_input).text.toString())
                        )
                    )
                )
            } else {
                // Resetting the flag lets the user try to confirm again after a failed or
                // abandoned 3-D Secure step.
                fragment.orderSummaryViewModel.orderConfirmed = false
                // Backing out of the challenge shows no error dialog. A missing error code does
                // not equal the string, so it does show the validation failure message.
                if (!threeDsResult.errorResponse?.errorCode.equals(fragment.getString(com.zalmelix.android.payment.R.string.back_pressed))) {
                    val errorMessage = fragment.getString(CXOErrors.PAYMENT_THREE_DS_VALIDATION_FAILURE.resId)
                    fragment.createAlertDialog(errorMessage)
                }
            }
        }
    }

}
