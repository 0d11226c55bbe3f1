package com.zalmelix.android.cxo.view.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.performance.CustomPerformanceTracker
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.BuildConfig
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.repository.CheckoutRepository
import com.zalmelix.android.cxo.viewmodel.ApplyVoucherViewModel
import com.zalmelix.android.cxo.viewmodel.OrderSummaryViewModel
import com.zalmelix.android.cxo.viewmodel.TempoCMSViewModel
import com.zalmelix.android.designlibrary.utils.preventCopyPaste
import com.zalmelix.android.payment.threeds.ThreeDsDataSource
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import com.zalmelix.android.restapi.service.data.coupons.Coupon
import com.zalmelix.android.singleprofile.base.SingleProfile
import pangea.EncryptCreditCardService

class OrderSummaryFragment : BaseFragment() {
    var tracker: ITracker? = null

    private var response: CheckoutResponse? = null

    private var availableEVoucher: ArrayList<Coupon>? = null
    private var orderSummaryView: View? = null

    private var isHomeDelivery = false
    private var isSubstitutionMessageEnabled = false
    private var isIsolationMessageEnabled = false

    private var checkoutRepository = CheckoutRepository()

    private var showNewGiftCardsHeader = true

    private var isUnattended: Boolean? = null
    private lateinit var cvvEditText: AppCompatEditText
    private var cvvErrorText: AppCompatTextView? = null
    private var threeDsDataSource: ThreeDsDataSource? = null
    private var encryptedCard: EncryptCreditCardService.EncryptedCc? = null
    private var dateOfBirth: String? = null
    private var isPaymentAuthBannerVisible = false

    private var isSlotBlockedByAmends: Boolean = false

    private var appliedVouchers: ArrayList<PurchaseOrder.EVouchers>? = null

    fun init(tracker: ITracker) {
        this.tracker = tracker
    }

    private val orderSummaryViewModel by activityViewModels<OrderSummaryViewModel>()
    private val applyVoucherViewModel by activityViewModels<ApplyVoucherViewModel>()

    private val tempoViewModel by viewModels<TempoCMSViewModel>()

    private val customPerformanceUITracker by lazy { CustomPerformanceTracker(FIREBASE_TRACE_TAG) }
    private val customPerformanceNetworkTracker by lazy { CustomPerformanceTracker(FIREBASE_NETWORK_TRACE_TAG) }

    override fun getActionBarTitle() = getString(R.string.order_summary)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and screen recording of the card and payment details on
        // every non-dev build; onDestroy clears it under the same condition, so the pair stays
        // balanced.
        if(!SingleProfile.isDevBuild()) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // Resets the Cardinal init state each time the fragment is created, so a success left over
        // from an earlier checkout is not reused.
        ThreeDsUtils.setCardinalInitSuccess(false)

        val customerId = CartManager.getInstance().authentication?.singleProfileId
        if (customerId != null) {
            // For an amended cart, coupons from the parent order are passed so that the voucher
            // list can include them; otherwise an empty string is sent. response is still null at
            // this point, so that is the value CXOUtils receives.
            var hasParentOrder = CartManager.getInstance().cartResponse?.data?.cart?.cartMetadata?.amendedCart ?: false
            if (hasParentOrder) {
                applyVoucherViewModel.getVouchers(customerId, CXOUtils.getParentOrderCouponsIfAny(response))
            } else {
                applyVoucherViewModel.getVouchers(customerId, "")
            }
        }
        // Observed with the fragment as owner, not the view, so the voucher list is still kept if
        // it arrives before the view exists. The unchecked cast leaves availableEVoucher null when
        // the payload is not an ArrayList.
        applyVoucherViewModel.getVoucherListLiveData().observe(this) {
            val couponResponse = it.first
            if (couponResponse?.payload != null) {
                availableEVoucher = couponResponse.payload as? ArrayList<Coupon>
                initEVoucherDetails()
            }
        }
        tempoViewModel.getTempoCMSRepository().getResponse().observe(this, {
            onPageResponseChanged(it)
        })

        val flexSlot = CartManager.getInstance().cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.isFlexSlot()


        val pageViewEvent = PageViewEvent(
            "Checkout : Order summary",
            "Checkout",
            "Checkout"
        )
            .putString("isFlexSlot", flexSlot.toString())
        CartManager.getInstance().tracker.trackPageView(pageViewEvent)
        // Cached here because the slot-not-available dialog and the unattended labels read this
        // value after the cart may have changed.
        isUnattended = CartManager.getInstance().cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.isUnattendedSlot
    }

    override fun onResume() {
        super.onResume()
        initContactDetails()
    }

    /**
     * The view reference is dropped only here and not in onDestroyView, so it is held from view
     * teardown until the fragment itself is destroyed.
     */
    override fun onDestroy() {
        if(!SingleProfile.isDevBuild()) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        orderSummaryView = null
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        orderSummaryView = inflater.inflate(R.layout.cxo_new_order_summary, container, false)
        return orderSummaryView
    }

    // Binds the CVV input and its error text from either the new or the legacy payment layout
    private fun setNewCvvEditText() {
        context?.let {
            // With the new payment layout the CVV field sits inside newCardInfo/cvv_layout and has
            // copy and paste blocked; the legacy layout binds security_code and cvv_error_text
            // instead.
            if (AsdaCXOConfig.getFeatureSettingManager().isNewPaymentEnabled(it)) {
                cvvEditText = requireView().findViewById<View>(R.id.newCardInfo)
                    .findViewById<View>(R.id.cvv_layout)
                    .findViewById(R.id.cvvEditText)
                cvvErrorText = requireView().findViewById<View>(R.id.newCardInfo)
                    .findViewById<AppCompatTextView>(R.id.cvv_error)
                cvvEditText.preventCopyPaste()
            } else {
                cvvEditText = requireView().findViewById(R.id.security_code)
                cvvErrorText = requireView().findViewById(R.id.cvv_error_text)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        customPerformanceUITracker.startTraceManually("screen_response_time")
        customPerformanceNetworkTracker.startTraceManually("screen_response_time")

        threeDsDataSource = ThreeDsDataSource()
        // Applies a colleague discount update to the current purchase order's cost summary; this
        // does nothing while response is still null, but the header is redrawn either way.
        CartManager.getInstance().updateColleagueDiscount.observe(viewLifecycleOwner) {
            response?.data?.purchaseOrder?.setPurchaseOrderCostSummary(
                it
            )
            initHeader()
        }
        CartManager.getInstance().updatedPurchaseOrder.observe(viewLifecycleOwner) {
            response = it
            initHeader()
        }

        // Stops the network trace on every emission, including Loading, then starts the UI trace
        // again, so the UI trace measures from the latest checkout response rather than from view
        // creation.
        orderSummaryViewModel.getCheckOutResponse().observe(viewLifecycleOwner) { response ->
            customPerformanceNetworkTracker.stopTraceManually()
            customPerformanceUITracker.startTraceManually("screen_response_time")
            // The whole when block runs only if response.data is non-null, so an Error or
            // EmptyBody emission that carries no data shows no dialog and tracks no error.
            response.data?.let {
                when (response) {
                    is BaseStateResponse.Loading -> {
                        // A Loading emission carries DIALOG_PLACING_ORDER as its data to ask for
                        // the placing-order dialog; any other Loading data falls back to the
                        // generic loading dialog.
                        if (response.data == DIALOG_PLACING_ORDER) {
                            showDialog(DIALOG_PLACING_ORDER)
                        } else {
                            showDialog(DIALOG_LOADING)
                        }
                    }
                    is BaseStateResponse.Success -> {
                        // The updated purchase order is published before navigation, so the
                        // updatedPurchaseOrder observer also refreshes this fragment's response
                        // and header.
                        CartManager.getInstance().setUpdatedPurchaseOrder(response.data)
                        AsdaOnlineApplication.updateAppStateAmendedBanner()

                        dismissDialog(DIALOG_PLACING_ORDER)
                        val bundle = Bundle()
                        // The fragment's own arguments are copied first, so the thank-you screen
                        // receives them along with the cart id and voucher amount added below.
                        bundle.putAll(arguments)
                        //Add cart id as an arg to thankyou screen before navigation
                        if (!CartManager.getInstance().cartId.isEmpty()) {
                            bundle.putString(Constant.CART_ID, CartManager.getInstance().cartId)
                        }
                        bundle.putParcelable(
                            Constant.VOUCHER_AMOUNT,
                            response.data?.data?.purchaseOrder?.eVouchers
                        )

                        PurchaseOrderTracker(CartManager.getInstance().tracker).trackPlaceOrder(
                            it.data?.purchaseOrder
                        )
                        AnalyticsUtils.trackSRSCountLazy(
                            it.data?.purchaseOrder,
                            CartManager.getInstance().tracker,
                            CartManager.getInstance().substituteProductIds
                        )
                        // Navigation happens before the cart id and e-vouchers are cleared, so the
                        // bundle built above still holds the values from the completed purchase.
                        navigateNextFragment(
                            Constant.FragmentNavigationScreens.SCREEN_THANKYOU,
                            data = bundle, payload = it
                        )

                        //clear up the cartId and EVouchers once the purchase completed.
                        CartManager.getInstance().cartId = Constant.EMPTY
                        CartManager.getInstance().clearEVoucherList(context, LogManager())
                        //Cart optimizer entitlements
                        CartOptimizerUtil.saveEntitlements(response.data?.data?.entitlements)
                        //cvv toggle
                        CartOptimizerUtil.saveCVVRequired(response.data?.data?.isCvvRequired)

                    }
                    is BaseStateResponse.Error, is BaseStateResponse.EmptyBody -> {
                        AnalyticsUtils.trackApiError(
                            Constant.PageFromTrack.CHECKOUT,
                            context?.getString(R.string.place_order_api_error),
                            (response as? BaseStateResponse.Error)?.error?.errorCode
                        )
                        dismissDialog(DIALOG_PLACING_ORDER)
                        // In CHUCKER_DEBUG builds the raw error description and user message are
                        // shown for any Error, and the error-code handling below is skipped.
                        if (BuildConfig.CHUCKER_DEBUG && (response is BaseStateResponse.Error)) {
                            showCustomAlertDialog(
                                response.error.description,
                                response.error.userMessage,
                                getString(R.string.ok)
                            )
                        } else
                            (response as? BaseStateResponse.Error?)?.error?.apply {
                                // Error codes not listed here show no dialog; only the
                                // placing-order dialog is dismissed.
                                when (errorCode) {
                                    Constant.ERROR_PACKLIST_COLLISION -> {
                                        showCustomAlertDialog(
                                            getString(R.string.order_in_progress),
                                            getString(R.string.paymentFragmentSoftBlockReCheckout),
                                            AsdaCXOConfig.getApplicationContext()
                                                .getString(R.string.return_to_account),
                                            AsdaCXOConfig.getApplicationContext()
                                                .getString(R.string.ok),
                                            android.view.View.OnClickListener {
                                                // return to account dialog
                                                AnalyticsUtils.trackPlaceOrderSoftBlockDialog(
                                                    getString(R.string.return_to_account)
                                                )
                                                navigateOnPush(Constant.FRAGMENT_NAVIGATION_ACCOUNT)
                                            },
                                            android.view.View.OnClickListener {
                                                AnalyticsUtils.trackPlaceOrderSoftBlockDialog(
                                                    getString(R.string.ok)
                                                )
                                            },
                                            R.drawable.cxo_walmart_help_icon
                                        )
                                    }
                                    Constant.ASDA_DOTCOM_LIVE_ORDER -> {
                                        showCustomAlertDialog(
                                            title = this.userMessage,
                                            yesButtonText = getString(R.string.ok),
                                            yesButtonId = DialogInterface.BUTTON_POSITIVE
                                        )
                                    }
                                    Constant.ERROR_CODE_SLOT_NOT_AVAILABLE -> {
                                        CustomAlertDialog.Builder(this@OrderSummaryFragment.context)
                                            .setCancelable(false)
                                            .setMessage(description)
                                            .setDrawable(R.drawable.ic_alert)
                                            .setPositiveButtonText(
                                                AsdaCXOConfig.getResourceManager()
                                                    .getString(R.string.search_task_button_text)
                                            )
                                            .setOnPositiveClickListener {
                                                // For an unattended slot the user goes to payment;
                                                // otherwise the slot page is popped inclusively and
                                                // slotting is opened fresh, so the old slot page is
                                                // not kept on the back stack.
                                                if (isUnattended == true) {
                                                    this@OrderSummaryFragment.navigateTo(
                                                        Constant.FragmentNavigationScreens.SCREEN_PAYMENT,
                                                        tag = PaymentFragment.TAG,
                                                        forNavigation = true,
                                                    )
                                                } else {
                                                    this@OrderSummaryFragment.fragmentManager?.popBackStack(
                                                        Constant.FragmentNavigationScreens.SCREEN_SLOT_PAGE,
                                                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                                                    )
                                                    this@OrderSummaryFragment.navigateTo(
                                                        Constant.FragmentNavigationScreens.SCREEN_SLOTTING,
                                                        tag = SlotPageFragment.TAG
                                                    )
                                                }
                                            }.build().show()
                                    }
                                    Constant.ASDA_SERVICE_ERROR -> {
                                        // if any standard error occurs from api,
                                        // for user to understand what has happen an alert dialog will be displayed
                                        showCustomAlertDialog(
                                            userMessage,
                                            description,
                                            getString(R.string.ok)
                                        )
                                    }
                                    Constant.ERROR_CODE_MIXED_ORDER -> {
                                        showCancellationDialog()
                                    }
                                    ERROR_CODE -> {
                                        // if we don't have any standard errror description,
                                        // for the user to understand what has happened, an alert dialog will be displayed
                                        showCustomAlertDialog(
                                            getString(R.string.oops),
                                            getString(R.string.something_went_wrong_place_order),
                                            getString(R.string.ok)
                                        )
                                    }
                                }
                            }
                    }
                }
            }
        }

        // Keeps the latest encrypted card so the date-of-birth and refresh-card observers can
        // reuse its cipher text, security code and key id later.
        orderSummaryViewModel.getEncryptedCard().observe(viewLifecycleOwner) {encryptedCard ->
            //after successful, response call payment API, check if user with no account, show auth security card dialog
            this.encryptedCard = encryptedCard
            if (isRequestSuccessful(encryptedCard)) {
                //then execute post authorization flow.
                updateOrder(false, encryptedCard.encryptedCc, encryptedCard.encSecurityCode, encryptedCard.keyId)
            } else {
                // Both the encryption-debug error and the card-expiry code only build a message
                // string that is never shown; every other failure shows the encryption-failed
                // alert.
                if (encryptedCard?.errorMessage != null && encryptedCard.errorMessage == Constant.DEBUG_WMC_ENCRYPTION) {
                    getString(R.string.checkout_payment_encryption_failed)
                } else if (encryptedCard.errorCode != null && encryptedCard.errorCode == Constant.ERROR_CODE_CARD_EXPIRY) {
                    getString(R.string.checkout_payment_encryption_failed)
                } else {
                    errorAlertDialog(getString(R.string.checkout_payment_encryption_failed))
                }
            }
        }
        // A non-empty date of birth continues the order update with the last encrypted card, so
        // any value of encryptedCard left here, including null, is passed on as-is.
        orderSummaryViewModel.getDateOfBirth().observe(viewLifecycleOwner) { dateOfBirth ->
            //after successful, response call payment API, check if user with no account, show auth security card dialog
            this.dateOfBirth = dateOfBirth
            if (!TextUtils.isEmpty(dateOfBirth)) {
                //then execute post authorization flow.
                updateOrder(false, encryptedCard?.encryptedCc, encryptedCard?.encSecurityCode, encryptedCard?.keyId)
            } else
                errorAlertDialog(getString(R.string.checkout_payment_encryption_failed))
        }


        // true shows a retry or cancel alert whose buttons only dismiss it; false continues the
        // order update with the stored encrypted card.
        orderSummaryViewModel.getRefreshCardWatcher().observe(viewLifecycleOwner, Observer{ isError ->
            if (isError)
                //show error to user after user tries again.
                showCustomAlertDialog(getString(R.string.header_oops), getString(R.string.checkout_payment_auth_failed), getString(R.string.retry),object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                    }
                }, getString(R.string.cancel), object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                    }
                }, R.drawable.cxo_new_warning_icon)
            //after user try auth secuirty card from debog skip, continue flow
            else
                updateOrder(false,encryptedCard?.encryptedCc, encryptedCard?.encSecurityCode, encryptedCard?.keyId)
        })

        //observes whether cardinal is initialised
        threeDsDataSource?.getInitCardinalLiveData()?.observe(viewLifecycleOwner) {
            if (it!!) {
            }
        }

        // Must run before wireListeners and initCardInfo because cvvEditText is lateinit, and
        // reading it before this point throws.
        setNewCvvEditText()
        wireListeners()
        initHeader()
        initCardInfo(false)
        initDeliveryDetails()
        initSubstitutionPolicyUpdates()
        initCharitableDetails()
        initCarrierBagDetails()
        initThirdPartyDeliveryDetails()
        initSelfIsolationDetails()
        setGiftCardView()
        initContactDetails()
        initSubstitutionDetails()
        initEVoucherDetails()
        // isUnattended is read from the cart in onCreate, so by this point it reflects the slot
        // held when the fragment was created.
        if ((isUnattended == true)){
            setupUnattendedLabels()
        }
        getOrderSummaryCharitableCMS()
        setAsdaRewards()

        customPerformanceUITracker.stopTraceManually()
    }

    companion object {
        /**
         * The given bundle becomes the fragment's arguments, which the success path copies into
         * the thank-you screen's bundle.
         */
        fun newInstance(bundle: Bundle?) =
            OrderSummaryFragment().apply {
                arguments = bundle
            }

        const val TAG = "OrderSummaryFragment"
        private const val DIALOG_LOADING = 1
        private const val DIALOG_PLACING_ORDER = 2
        private const val AUTH_CVV_PLACEHOLDER = "000"
        private const val ZERO_SINGLE_SCALE = "0.0"
        private const val ZERO_DOUBLE_SCALE = "0.00"
        private const val CONFIRM_AND_AUTHORIZE = "Confirm Amends & Authorise Payment"
        private const val PAGE_ORDER_CONFORMATION = "checkout : order_confirmation"
        private const val LOCATION_ORDER_SUMMARY = "order summary"
        const val ERROR_CODE = "ERROR_CODE"
        const val REWARDS = "REWARDS"
        const val FIREBASE_TRACE_TAG = "Checkout_Screen_UI_Time"
        const val FIREBASE_NETWORK_TRACE_TAG = "Checkout_Network_loading_Time"
    }
}
