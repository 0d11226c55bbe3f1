package com.zalmelix.android.cxo.view.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.text.HtmlCompat
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.view.activities.ApplyVoucherActivity
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import com.zalmelix.android.restapi.service.data.coupons.Coupon
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import kotlin.Pair

class OrderSummaryFragment : BaseFragment() {

    private var response: CheckoutResponse? = null

    private var dateOfBirth: String? = null

    private lateinit var cvvEditText: AppCompatEditText

    private var appliedVouchers: ArrayList<PurchaseOrder.EVouchers>? = null
    private var availableEVoucher: ArrayList<Coupon>? = null

    /**
     * The primary and secondary change-card handlers do the same thing.
     */
    private fun onChangeCardPrimaryClick(fragment: OrderSummaryFragment, view: View?) {
        fragment.changeCardClicked()
    }

    private fun onChangeCardSecondaryClick(fragment: OrderSummaryFragment, view: View?) {
        fragment.changeCardClicked()
    }

    /**
     * The activity is finished before the event is posted, so the cart flow handles the slot
     * booking after the checkout screen closes.
     */
    @Suppress("unused")
    private fun onBookSlotClick(fragment: OrderSummaryFragment, view: View?) {

        fragment.activity?.finish()
        CartManager.getInstance().bookSlotButtonClicked.postValue(true)
    }

    @Suppress("unused")
    private fun onDeliveryPassLearnMoreClickA(fragment: OrderSummaryFragment, view: View?) {

        fragment.activity?.finish()
        CartManager.getInstance().deliveryPassLearnMoreButtonClicked.postValue(true)
    }

    @Suppress("unused")
    private fun onDeliveryPassLearnMoreClickB(fragment: OrderSummaryFragment, view: View?) {

        fragment.activity?.finish()
        CartManager.getInstance().deliveryPassLearnMoreButtonClicked.postValue(true)
    }

    @Suppress("unused")
    private fun onDeliveryPassLearnMoreClickC(fragment: OrderSummaryFragment, view: View?) {

        fragment.activity?.finish()
        CartManager.getInstance().deliveryPassLearnMoreButtonClicked.postValue(true)
    }

    @Suppress("unused")
    private fun onColleagueDiscountChanged(
        fragment: OrderSummaryFragment,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        // A non-null tag means the change came from code, not the user, so the view model is left
        // alone and no update loops back.
        if (button.tag == null)
            fragment.orderSummaryViewModel.updateColleagueDiscount(isChecked)
    }

    private fun onColleagueDiscountFindOutMoreClick(fragment: OrderSummaryFragment, view: View) {
        ViewUtil.openWebPage(
            SharedPreferencesUtil.getColleagueDiscountFindoutMoreUrl(fragment.activity),
            fragment.activity,
            CartManager.getInstance().tracker
        )
    }

    @Suppress("unused")
    private fun onApplyVoucherClick(fragment: OrderSummaryFragment, view: View?) {
        val intent = Intent(fragment.activity, ApplyVoucherActivity::class.java)
        // The extra keys and the flag set here must match what ApplyVoucherActivity reads.
        intent.putExtra("is_checkout", true)
        intent.putParcelableArrayListExtra("EVOUCHERS", fragment.availableEVoucher)
        intent.putParcelableArrayListExtra("APPLIED_VOUCHERS", fragment.appliedVouchers)
        intent.putExtra(
            "REWARDS",
            fragment.response?.data?.purchaseOrder?.loyalty_summary
        )
        intent.putExtra("EXTRA_CHECKOUT_RESPONSE", fragment.response)
        // Request code 35 is the one a result handler has to match to read the voucher screen's
        // result.
        fragment.startActivityForResult(intent, 35)
    }

    @Suppress("unused")
    private fun onNoBagInfoClick(fragment: OrderSummaryFragment, view: View?) {

        fragment.createAlertDialog(
            HtmlCompat.fromHtml(
                fragment.getString(R.string.cxo_no_bag_description), HtmlCompat.FROM_HTML_MODE_LEGACY
            ).toString() + System.lineSeparator() + System.lineSeparator() +
                    HtmlCompat.fromHtml(
                        fragment.getString(R.string.cxo_no_bag_find_more_at_help_center), HtmlCompat.FROM_HTML_MODE_LEGACY
                    ).toString()
        )
    }

    @Suppress("unused")
    private fun onCarrierBagToggleClick(fragment: OrderSummaryFragment, view: View) {
        // The bag state is read from the toggle with id R.id.toggle in this fragment's view, not
        // from the clicked view.
        fragment.orderSummaryViewModel.updateCarrierBag(fragment.requireView().findViewById<ToggleButton>(R.id.toggle).isChecked)
    }

    @Suppress("unused")
    private fun onCarrierBagCheckedChanged(
        fragment: OrderSummaryFragment,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        fragment.orderSummaryViewModel.updateCarrierBag(isChecked)

    }

    @Suppress("unused")
    private fun onBagFeeInfoClick(fragment: OrderSummaryFragment, view: View?) {

        // Unlike the no-bag dialog, the second part is a Spanned joined by string concatenation,
        // so its markup is lost to plain text.
        fragment.createAlertDialog(
            HtmlCompat.fromHtml(
                fragment.getString(R.string.cxo_bag_title),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            ).toString() + System.lineSeparator() + System.lineSeparator() +
                    HtmlCompat.fromHtml(
                        fragment.getString(R.string.cxo_bag_fee_desc),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
        )
    }

    @Suppress("unused")
    private fun onShowInfoClick(fragment: OrderSummaryFragment, view: View?) {
        fragment.showInfoDialog()
    }

    @Suppress("unused")
    private fun onShowInfoClick2(fragment: OrderSummaryFragment, view: View?) {
        fragment.showInfoDialog()
    }

    /**
     * Read on each access, so the fragment must be attached when it is used.
     */
    private val charityContentDescription: CharSequence get() = getString(R.string.cxo_charity_text)


    /**
     * Changing the card resets both the confirmed flag and the Cardinal init state, so a later
     * confirm starts payment setup again.
     */
    internal fun changeCardClicked() {
        orderSummaryViewModel.isOrderConfirmed = false
        ThreeDsUtils.setCardinalInitSuccess(false)
        // The typed getParcelable overload is used only on Android 13 and later; older releases
        // need the untyped form.
        val checkOutResponse: CheckoutResponse? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("EXTRA_CHECKOUT_RESPONSE", CheckoutResponse::class.java)
            } else {
                arguments?.getParcelable("EXTRA_CHECKOUT_RESPONSE")
            }
        // The JWT event is taken from the response passed in the fragment arguments, while the
        // card screens below get the response held in the field.
        orderSummaryViewModel.sendJwtEvent(checkOutResponse?.data?.purchaseOrder)
        activity?.also {
            // The payment feature flag picks the new card activity, started with request code 13,
            // or the older select-card presenter.
            if (AsdaCXOConfig.getFeatureSettingManager().isNewPaymentEnabled(it)) {
                CartManager.getInstance().checkoutManager.launchPaymentCardActivity(it, response, 13)
            } else {
                CartManager.getInstance().checkoutManager.launchSelectCardPresenter(
                    it,
                    response
                )
            }
        }
    }

    private fun showInfoDialog() {
        val buttonText = getString(R.string.okay)
        val title =
            HtmlCompat.fromHtml(getString(R.string.card_help_title), HtmlCompat.FROM_HTML_MODE_LEGACY)
        val description =
            HtmlCompat.fromHtml(getString(R.string.card_help_content), HtmlCompat.FROM_HTML_MODE_LEGACY)
        val dialog =
            AsdaAlertDialog.newInstance(null, buttonText, title, true, description)
        dialog.onRightButtonClick {
            context?.let {
                dialog.dismissIfSafe(it)
            }
        }

        // The dialog is shown only when both the activity and the context are present; otherwise
        // nothing appears.
        activity?.let {
            it.supportFragmentManager?.let { fragmentManager ->
                context?.let { context ->
                    dialog.showIfSafe(fragmentManager, context)
                }

            }
        }
    }

    companion object {
        /**
         * Arguments may be null; every read from them is null-safe and falls back to null or
         * false.
         */
        fun newInstance(data: Bundle?) = OrderSummaryFragment().apply {
            this.arguments = data
        }
    }

    /**
     * Only an explicit true counts; a missing response or flag means no authentication.
     */
    private fun isAuthRequired(): Boolean {
        return response?.data?.purchaseOrder?.authRequired == true
    }

    /**
     * Only state 2 shows the charity content; any other state hides the container.
     */
    private fun onPageResponseChanged(response: BaseStateResponse<CMSResponse>) {
        if (response.state == 2) {
            // Old views are cleared first so repeated responses do not stack CMS content.
            requireView().findViewById<LinearLayout>(R.id.charitable_tempo_content_view)?.removeAllViews()
            response.data?.data?.tempoCmsContent?.zones?.let {
                requireView().findViewById<LinearLayout>(R.id.charitable_tempo_content_view)?.visible()
                context?.let { it1 ->
                    val viewToAdd: View? = AsdaCMSConfig.viewManager.get(
                        this,
                        it1, internalTag, it,
                        tempoViewModel.additionalInfo.apply {
                            // The preview flag is written into the shared additionalInfo map on
                            // each response, and is null when there are no arguments.
                            put("isMobileAppPreview",
                                arguments?.getBoolean("isMobileAppPreview")
                            )
                        }
                    )
                    viewToAdd?.let {
                        requireView().findViewById<LinearLayout>(R.id.charitable_tempo_content_view)?.addView(viewToAdd)
                    }

                }
            } ?: requireView().findViewById<LinearLayout>(R.id.charitable_tempo_content_view)?.gone()
        } else {
            requireView().findViewById<LinearLayout>(R.id.charitable_tempo_content_view)?.gone()
        }
    }

    private fun submitOrder(isConfirmButtonClick: Boolean) {
        // Card authentication decides the CVV source: when required, the typed CVV must pass
        // validation, otherwise a fixed placeholder goes through the same confirm path.
        if (isAuthRequired()) {
            val paymentDetails =
                response?.data?.purchaseOrder?.paymentDetails?.filter {
                    it.paymentType.equals("CREDITCARD")
                }
            // The CVV is rejected when blank or when it fails the check against the card type of
            // the first CREDITCARD payment; if no payment is of that type, the card type passed is
            // null.
            if (cvvEditText.text.isNullOrBlank() ||
                !(com.zalmelix.android.cxo.view.ViewUtil.validateCsc(
                    cvvEditText.text.toString(),
                    paymentDetails?.get(0)?.cardType)
                )
            ) {
                createAlertDialog(getString(R.string.invalid_cvv_code))
            } else {
                encryptCvvAndConfirm(cvvEditText.text.toString(), isConfirmButtonClick)
            }
        } else {
            // No card authentication needed, so a placeholder CVV is sent
            encryptCvvAndConfirm("000", isConfirmButtonClick)
        }
    }

    private fun encryptCvvAndConfirm(cvv: String, isConfirmButtonClick: Boolean) {
        // The order is marked confirmed before the request is sent; changeCardClicked clears this
        // flag again when the user goes back to change the card.
        orderSummaryViewModel.isOrderConfirmed = true
        val cartId: String? = CartManager.getInstance().cartId
        // With no host activity the confirm request is skipped, but the in-app event below is
        // still logged.
        activity?.let { activity ->
            orderSummaryViewModel.idCallEvent("Confirm Purchase: Validate Payment", response)
            orderSummaryViewModel.encryptCvvAndConfirm(
                activity, cvv, cartId, dateOfBirth,
                response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.fulfillmentAddress?.phoneNumber,
                mobileNumber,
                setDeliveryInstructionsText(
                    requireView().findViewById<AppCompatEditText>(R.id.delivery_instructions_input).text.toString()
                )
            )
        }
        // The message records whether confirmation came from the confirm button or the
        // date-of-birth callback; the order id is turned into a string, so a missing id is logged
        // as "null".
        CXOUtils.logCxoInAppEvent(
            eventRef = "CheckoutErrorEvent",
            eventMessage = "encryptCvvAndConfirm() initiated via ${
                if (isConfirmButtonClick) "confirm button" else "date of birth callback"
            } ",
            propertiesMap = mutableMapOf<String, String>(
                Pair<String, String>(
                    "orderId",
                    response?.data?.purchaseOrder?.purchaseOrderId.toString()
                )
            )
        )
    }


}
