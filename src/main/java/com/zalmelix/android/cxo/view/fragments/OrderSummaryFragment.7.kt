package com.zalmelix.android.cxo.view.fragments

import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalmelix.android.base.core.utils.orTrue
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.utils.generateSpannableMultipleLink
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue
import com.zalmelix.android.payment.paymentcards.PaymentHelper
import com.zalmelix.android.payment.threeds.ThreeDsDataSource
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy
import io.reactivex.disposables.Disposable

class OrderSummaryFragment : BaseFragment() {

    private var threeDsDataSource: ThreeDsDataSource? = null

    private var response: CheckoutResponse? = null

    private lateinit var cvvEditText: AppCompatEditText
    private var isPaymentAuthBannerVisible = false

    // Fills in the card, payment and CVV parts of the order summary screen, adds the
    // tappable links to the SCA banner, and starts the 3-D Secure setup when a JWT is available.
    private fun initCardInfo(isOrderSummaryUpdated: Boolean) {
        val creditCard = response?.data?.purchaseOrder?.paymentDetails
        context?.let { contextNullable ->
            if (AsdaCXOConfig.featureSettingManager.isNewPaymentEnabled(contextNullable)) {
                requireView().findViewById<View>(R.id.newCardInfo).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.card_info).visibility=View.INVISIBLE
                // Because && binds tighter than ||, a null display number still takes the first
                // branch: toString() of null gives "null", which fails both prefix checks, but a
                // number starting with "*" is accepted even when the && part is false. Masked
                // numbers use getCardTypeFromString; anything else goes through getCardType with
                // all whitespace removed from the type.
                val paymentCardType = if((creditCard?.firstOrNull()?.cardDisplayNumber)!=null && (creditCard.firstOrNull()?.cardDisplayNumber).toString().startsWith("x")||(creditCard?.firstOrNull()?.cardDisplayNumber).toString().startsWith("*"))
                     PaymentHelper().getCardTypeFromString(creditCard?.firstOrNull()?.cardType)
                else
                    PaymentHelper().getCardType(creditCard?.firstOrNull()?.cardType.toString().replace("\\s".toRegex(), ""))
                requireView().findViewById<View>(R.id.newCardInfo).findViewById<AppCompatImageView>(R.id.card_payment_icon)
                    .setImageResource(paymentCardType.cardIcon)
            }
        }

        // Clearing happens only on a fresh summary, so a CVV typed before an order update survives
        // the refresh.
        if (isOrderSummaryUpdated.not()) cvvEditText.text?.clear()

        if (isAuthRequired()) showCVVViews()
        else {
            hideCVVViews()
            // With no auth required the CVV fields are hidden, so the confirm button must be
            // enabled here or nothing else would enable it.
            requireView().findViewById<PrimaryButtonBlue>(R.id.confirm_button).isEnabled = true
        }

        if (!creditCard.isNullOrEmpty() ) {
            // Any failure while filling the card views is logged and swallowed, so the banners,
            // CVV listener and 3-D Secure setup below still run.
            try {
                requireView().findViewById<AppCompatTextView>(R.id.card_nickname).text = creditCard.firstOrNull { it.paymentType == "CREDITCARD" }?.cardDisplayName ?: ""
                requireView().findViewById<View>(R.id.newCardInfo).findViewById<AppCompatTextView>(R.id.payment_card_text).text =
                    if(creditCard.firstOrNull { it.paymentType == "CREDITCARD" }?.cardDisplayName?.contains("temp",true).orTrue()) getString(
                        com.zalmelix.android.payment.R.string.temp_card_ending_in,PaymentHelper().getLastDigit(creditCard.firstOrNull { it.paymentType == "CREDITCARD" }?.cardDisplayNumber, 4)
                    ) else  getString(
                        com.zalmelix.android.payment.R.string.card_ending_in,
                        PaymentHelper().getLastDigit(creditCard.firstOrNull { it.paymentType == "CREDITCARD" }?.cardDisplayNumber, 4)
                    )
                requireView().findViewById<View>(R.id.newCardInfo).findViewById<AppCompatTextView>(R.id.name_on_card).text =
                         creditCard.firstOrNull { it.paymentType == "CREDITCARD" }?.cardHolderName ?: ""
                val expiryDate = PaymentHelper().getExpiryDate(creditCard.firstOrNull { it.paymentType == "CREDITCARD" }?.expirationDate)
                requireView().findViewById<View>(R.id.newCardInfo).findViewById<AppCompatTextView>(R.id.expiry_card).text =
                                activity?.getString(R.string.expiryDate, expiryDate)

                context?.let { contextNullable ->
                    if (AsdaCXOConfig.featureSettingManager.isCardNickNameEnabled(contextNullable)) {
                        // Nickname lookup uses the first payment detail of any type, while the
                        // other fields use the first CREDITCARD entry; the two can differ when
                        // several payment types are present.
                        creditCard.firstOrNull()?.cardNickName.let {
                            if (creditCard.firstOrNull()?.cardNickName != null) {
                                requireView().findViewById<View>(R.id.newCardInfo).findViewById<View>(R.id.card_nick_name).visible()
                                requireView().findViewById<View>(R.id.newCardInfo).findViewById<AppCompatTextView>(R.id.card_nick_name).text =
                                    creditCard.firstOrNull()?.cardNickName
                            } else {
                                requireView().findViewById<View>(R.id.newCardInfo).findViewById<View>(R.id.card_nick_name).gone()
                            }
                        }
                    } else {
                        requireView().findViewById<View>(R.id.newCardInfo).findViewById<View>(R.id.card_nick_name).gone()
                    }
                }
            } catch (e: Exception) {
                Log.w("OrderSummaryFragment","error  in loading data in view",e)
            }

        }

        if (isPaymentAuthBannerVisible) {
            requireView().findViewById<ConstraintLayout>(R.id.covid_payment_instruction_banner).visible()
            //pass value of authorisation and reimbursment amount
            requireView().findViewById<AppCompatTextView>(R.id.payment_instruction).text = getString(
                R.string.payment_auth_message,
                SharedPreferencesUtil.getPaymentAuthMessage(activity as Context?),
                SharedPreferencesUtil.getPaymentReimbursementMessage(activity as Context?)
            )
        }
        // LinkMovementMethod is what makes the ClickableSpans added below respond to taps.
        requireView().findViewById<AppCompatTextView>(R.id.sca_rampup_banner)?.apply {
            movementMethod= LinkMovementMethod.getInstance()
        }
        requireView().findViewById<AppCompatTextView>(R.id.sca_rampup_banner)?.let {
            it.text = getString(R.string.sca_rampup_banner)
            it.setTextColor(ContextCompat.getColor(requireContext(),R.color.gray))
            val text = getString(R.string.sca_rampup_banner)
            val websiteSubString = getString(R.string.website)
            val contactUsSubStrings = getString(R.string.contact_us)
            // Each link range is [indexOf, indexOf + length). If a label is not found in the
            // banner text, indexOf returns -1 and the range starts at -1.
            val listOfLinkLabels = arrayListOf<Pair<ClickableSpan, Pair<Int, Int>>>(
                WebsiteLinkClick(it, this) to Pair(
                    text.indexOf(websiteSubString),
                    text.indexOf(websiteSubString) + getString(R.string.website).length
                ),
                ContactLinkClick(it, this) to Pair(
                    text.indexOf(contactUsSubStrings),
                    text.indexOf(contactUsSubStrings) + getString(R.string.contact_us).length
                )
            )
            it.generateSpannableMultipleLink(text, listOfLinkLabels, R.color.hyperlink_button)
        }


        val creditCards =
            response?.data?.purchaseOrder?.paymentDetails?.filter { it.paymentType == "CREDITCARD" }

        // safeAdd receives the subscription so the text watcher can be disposed with the fragment
        // rather than leaking across view recreation.
        safeAdd(
            setCVVTextChange(
                cvvEditText, isOrderSummaryUpdated, creditCards
            )
        )
        val jwt =
            creditCard?.filter { it.paymentType == "CREDITCARD" }?.getOrNull(0)?.jwt
        if (jwt != null) {
            val isDevBuild = CartManager.getInstance().isDevBuild
            // Cardinal is initialised at most once per successful init; when it already succeeded,
            // neither the JWT event nor a second initialisation is sent.
            if (!ThreeDsUtils.isCardinalInitSuccess()) {
                orderSummaryViewModel.sendJwtEvent(response?.data?.purchaseOrder)
                threeDsDataSource?.initializeCardinal(jwt, isDevBuild, "OrderSummaryFragment")
            }

        } else {
            // A missing JWT is reported with a null order and the "jwtError" tag instead of
            // starting 3-D Secure.
            orderSummaryViewModel.sendJwtEvent(null, "jwtError")
        }
    }

    private fun setCVVTextChange(
        securityCode: AppCompatEditText,
        isOrderSummaryUpdated: Boolean,
        creditCard: List<PurchaseOrder.PaymentDetails>?
    ): Disposable {

        // skip(3) drops the first three emissions: textChanges emits the current text on
        // subscribe, so at least that initial value never reaches cvvChangeListener.
        // BackpressureStrategy.LATEST keeps only the newest text if edits arrive faster than they
        // are handled.
        return RxTextView.textChanges(securityCode)
            .toFlowable(BackpressureStrategy.LATEST)
            .skip(3)
            .map { it.toString() }
            .subscribe({
                cvvChangeListener(it, securityCode, isOrderSummaryUpdated, creditCard)
            }, { e ->
                Log.e("OrderSummaryFragment", "error in cvv text change", e)
            })
    }

   }
