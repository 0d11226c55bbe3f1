/*
 * Shows the checkout order summary (prices, payment card and CVV, booked slot, bag or charity
 * option, gift cards, e-vouchers, contact details) and drives order confirmation. Each section is
 * drawn from the response field, which loadBundleData fills from the arguments and which live-data
 * updates, checkout results and activity results replace before redrawing. A confirm tap validates
 * the CVV, or sends a placeholder when no authorisation is required, and asks the activity-scoped
 * OrderSummaryViewModel to encrypt and confirm. The companion's onViewCreatedResponse then shows
 * errors, starts 3-D Secure, or pushes a confirmation fragment once the view model's
 * orderConfirmed and orderSubmitted flags are both true.
 */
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
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cxo.constants.CXOErrors
import com.zalmelix.android.restapi.exception.CustomThrowable
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl
import android.widget.ImageView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical
import com.zalmelix.android.restapi.service.data.checkout.BrowserInfo
import com.zalmelix.android.restapi.service.data.checkout.ConfirmOrderBody
import com.zalmelix.android.restapi.service.data.checkout.ConfirmOrderRequest
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import android.content.Intent
import android.os.Build
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.text.HtmlCompat
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.cxo.view.activities.ApplyVoucherActivity
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.restapi.cms.model.CMSResponse
import kotlin.Pair
import com.zalmelix.android.cxo.view.activities.SubstitutesActivity
import com.zalmelix.android.designlibrary.view.dialog.SDRSInfoDialog
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.cart.Cart
import kotlinx.android.synthetic.main.fragment_order_summary.*
import kotlinx.android.synthetic.main.fragment_order_summary.view.*
import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalmelix.android.base.core.utils.orTrue
import com.zalmelix.android.cxo.utils.generateSpannableMultipleLink
import com.zalmelix.android.payment.paymentcards.PaymentHelper
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy
import io.reactivex.disposables.Disposable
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
import com.zalmelix.android.restapi.exception.ErrorRequestBody
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.toSpanned
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.getFormattedDateWithDay
import com.zalmelix.android.restapi.service.data.cart.SLOT_TYPE
import com.zalmelix.android.restapi.utils.SubscriptionUtil
import android.text.Html
import android.widget.TextView
import com.zalmelix.android.analytics.events.GiftCardLimitEvent
import com.zalmelix.android.cxo.utils.generateSpannable
import java.math.BigDecimal
import android.app.Dialog
import androidx.constraintlayout.widget.ConstraintSet
import com.zalmelix.android.analytics.events.ButtonTapEvent
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.eVoucher.AsdaEVoucherView
import com.zalmelix.android.designlibrary.view.eVoucher.model.EVoucherTypeModel
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder.EVouchers
import com.zalmelix.android.singleprofile.features.account.view.HostActivity

const val GIFTCARD = "GIFTCARD"

const val CREDITCARD = "CREDITCARD"

const val ZERO_DOUBLE_VALUE = "£0.00"

const val ERROR_MESSAGE = "Max Cvv attempts"

class OrderSummaryFragment : BaseFragment() {
    /**
     * Analytics tracker set only through init; the gift card limit event and the button-tap events
     * in addAniviaEvent go through it and are silently skipped while it is still null.
     */
    var tracker: ITracker? = null

    /**
     * The checkout response every init method reads. loadBundleData fills it from the arguments,
     * and it is replaced by updatedPurchaseOrder emissions, successful checkout results and
     * activity results; a colleague discount update changes only its cost summary in place.
     */
    private var response: CheckoutResponse? = null

    /**
     * Coupons fetched for the customer in onCreate; getLegacyVoucherObject matches applied
     * vouchers against them by coupon code and the voucher screen receives them. Stays null until
     * the fetch returns an ArrayList payload.
     */
    private var availableEVoucher: ArrayList<Coupon>? = null
    /**
     * Root view from onCreateView, cleared in onDestroy; the keyboard is hidden through it and the
     * colleague discount checkbox is looked up on it with null-checked calls.
     */
    private var orderSummaryView: View? = null

    /**
     * Set by initDeliveryDetails: true only for a non-express slot whose fulfilment type is not
     * in-store pickup. initSelfIsolationDetails reads it, so it must run afterwards, as
     * onViewCreated orders them.
     */
    private var isHomeDelivery = false
    /**
     * Banner flags from the bundle, each defaulting to false when its extra is absent; they decide
     * whether the substitution policy and self-isolation banners appear.
     */
    private var isSubstitutionMessageEnabled = false
    private var isIsolationMessageEnabled = false

    private var checkoutRepository = CheckoutRepository()

    private var showNewGiftCardsHeader = true

    /**
     * Null until onCreate copies the slot's unattended flag from the shared cart; only an explicit
     * true shows the lockbox views, blocks confirmation without a lockbox code and prefixes the
     * delivery instructions. It is not read again when the cart changes.
     */
    private var isUnattended: Boolean? = null
    /**
     * Both bound in setNewCvvEditText from onViewCreated; any access before that, or after a call
     * where context was null, throws UninitializedPropertyAccessException.
     */
    private lateinit var cvvEditText: AppCompatEditText
    private lateinit var cvvErrorText: AppCompatTextView
    /**
     * Created in each onViewCreated, so each view has its own data source; the 3-D Secure result
     * observer and the setup call in initCardInfo use this instance.
     */
    private var threeDsDataSource: ThreeDsDataSource? = null
    /**
     * Newest encrypted card from the view model; after a successful 3-D Secure challenge its
     * cipher fields are sent again, and they go out as null if nothing was stored.
     */
    private var encryptedCard: EncryptCreditCardService.EncryptedCc? = null
    /**
     * Set from the view model's date of birth emission before submitOrder runs, and sent with both
     * confirm requests; null when no date was collected.
     */
    private var dateOfBirth: String? = null
    /**
     * Bundle flag; when true, initCardInfo shows the payment instruction banner with the
     * authorisation and reimbursement texts from shared preferences.
     */
    private var isPaymentAuthBannerVisible = false

    /**
     * Bundle flag; together with an amended cart it removes the tap on the slot details that
     * reopens slot booking.
     */
    private var isSlotBlockedByAmends: Boolean = false

    /**
     * Copy of the response's evouchers made by initEVoucherDetails; populateVouchers draws its
     * rows from it and the voucher screen receives it. It keeps its earlier value when the
     * response has no voucher list.
     */
    private var appliedVouchers: ArrayList<PurchaseOrder.EVouchers>? = null

    /**
     * Stores the analytics tracker; until this is called, tracker-based events are dropped.
     */
    fun init(tracker: ITracker) {
        this.tracker = tracker
    }

    /**
     * Activity-scoped, so this fragment shares one OrderSummaryViewModel, with its checkout live
     * data and its orderConfirmed and orderSubmitted flags, with any other fragment of the same
     * activity.
     */
    private val orderSummaryViewModel by activityViewModels<OrderSummaryViewModel>()
    private val applyVoucherViewModel by activityViewModels<ApplyVoucherViewModel>()

    /**
     * Fragment-scoped; its repository response carries the CMS content for the charitable banner,
     * observed in onCreate and requested in getOrderSummaryCharitableCMS.
     */
    private val tempoViewModel by viewModels<TempoCMSViewModel>()

    /**
     * Both are created on first use. The UI trace stops at the end of onViewCreated, so it covers
     * view setup; the network trace is stopped each time a successful checkout result is handled.
     */
    private val customPerformanceUITracker by lazy { CustomPerformanceTracker(FIREBASE_TRACE_TAG) }
    private val customPerformanceNetworkTracker by lazy { CustomPerformanceTracker(FIREBASE_NETWORK_TRACE_TAG) }

    override fun getActionBarTitle() = getString(R.string.order_summary)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside dev builds FLAG_SECURE keeps the window out of screenshots and screen
        // recordings; onDestroy clears it under the same check.
        if(!SingleProfile.isDevBuild()) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // Clears the shared 3-D Secure initialisation flag so initCardInfo runs the setup again
        // with the card's JWT for this screen.
        ThreeDsUtils.setCardinalInitSuccess(false)

        // Vouchers are only fetched for a known profile id. For an amended cart the parent order's
        // coupons, taken from the current response, are passed, otherwise an empty string; a
        // missing amended flag counts as false.
        val customerId = CartManager.getInstance().authentication?.getSingleProfileId()
        if (customerId != null) {
            var hasParentOrder = CartManager.getInstance().cartResponse?.data?.cart?.cartMetadata?.amendedCart ?: false
            if (hasParentOrder) {
                applyVoucherViewModel.getVouchers(customerId, CXOUtils.getParentOrderCouponsIfAny(response))
            } else {
                applyVoucherViewModel.getVouchers(customerId, "")
            }
        }
        // Observed with the fragment as owner, so values arrive only while the fragment is
        // started, after onViewCreated has built the view that initEVoucherDetails needs. A
        // payload that is not an ArrayList leaves availableEVoucher null; a null payload changes
        // nothing.
        applyVoucherViewModel.voucherListLiveData.observe(this) {
            val couponResponse = it.first
            if (couponResponse?.payload != null) {
                availableEVoucher = couponResponse.payload as? ArrayList<Coupon>
                initEVoucherDetails()
            }
        }
        // Each CMS response rebuilds or hides the charitable banner through onPageResponseChanged.
        tempoViewModel.tempoCMSRepository.response.observe(this, {
            onPageResponseChanged(it)
        })

        val flexSlot = CartManager.getInstance().cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.isFlexSlot


        // flexSlot is a nullable Boolean turned to text, so with no slot info the page view
        // records the string null rather than false.
        val pageViewEvent = PageViewEvent(
            "Checkout : Order summary",
            "Checkout",
            "Checkout"
        )
            .putString("isFlexSlot", flexSlot.toString())
        CartManager.getInstance().tracker.trackPageView(pageViewEvent)
        isUnattended = CartManager.getInstance().cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.isUnattendedSlot
    }

    override fun onResume() {
        super.onResume()
        initContactDetails()
    }

    /**
     * Clears the flag set in onCreate and drops the root reference before the base class tears
     * down.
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
        // Inflated without attaching to the container, as onCreateView requires; the same root is
        // kept for later lookups.
        orderSummaryView = inflater.inflate(R.layout.cxo_new_order_summary, container, false)
        return orderSummaryView
    }

    // Binds the CVV input and its error text from either the new or the legacy payment layout
    private fun setNewCvvEditText() {
        context?.let {
            // The new payment layout nests the CVV field in newCardInfo's cvv_layout and blocks
            // copy and paste on it; the legacy layout uses security_code without that. When
            // context is null neither branch runs and both fields stay unbound.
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

        // Both traces start before any setup, so the UI trace, stopped at the end of this method,
        // spans the whole view setup below.
        customPerformanceUITracker.startTraceManually("screen_response_time")
        customPerformanceNetworkTracker.startTraceManually("screen_response_time")

        threeDsDataSource = ThreeDsDataSource()
        // A colleague discount update replaces only the cost summary inside the current response,
        // then redraws the header; with no response yet the value is dropped but the header still
        // redraws.
        CartManager.getInstance().updateColleagueDiscount.observe(viewLifecycleOwner) {
            response?.data?.purchaseOrder?.purchaseOrderCostSummary = (
                it
            )
            initHeader()
        }
        // A purchase order update replaces the whole response but redraws only the header; the
        // card, delivery and gift card sections keep their earlier state.
        CartManager.getInstance().updatedPurchaseOrder.observe(viewLifecycleOwner) {
            response = it
            initHeader()
        }

        // Loading, placed order and failure of the checkout calls are handled in onViewCreatedResponse.
        orderSummaryViewModel.checkOutResponse.observe(viewLifecycleOwner) { response ->
            onViewCreatedResponse(this, response)
        }

        // Keeps the latest encrypted card so the 3-D Secure confirmation can reuse its cipher text,
        // security code and key id later.
        orderSummaryViewModel.encryptedCard.observe(viewLifecycleOwner) { encryptedCard ->
            storeEncryptedCard(this, encryptedCard)
        }
        // Each date of birth emission goes to onDateOfBirthResult, which may submit the order.
        orderSummaryViewModel.dateOfBirth.observe(viewLifecycleOwner) { dateOfBirth ->
            onDateOfBirthResult(this, dateOfBirth)
        }
        orderSummaryViewModel.refreshCardWatcher.observe(viewLifecycleOwner) { isUpdated ->
            onCardInfoRefresh(this, isUpdated)
        }

        //observes whether cardinal is initialised
        threeDsDataSource?.initCardinalLiveData?.observe(viewLifecycleOwner) {
            if (it!!) {
            }
        }

        // Order matters: the CVV fields must be bound before wireListeners and initCardInfo use
        // them, and initDeliveryDetails must set isHomeDelivery before initSelfIsolationDetails
        // reads it.
        setNewCvvEditText()
        wireListeners()
        initHeader()
        initCardInfo(false)
        initDeliveryDetails()
        initSubstitutionPolicyUpdates()
        // initCarrierBagDetails calls initCharitableDetails again straight after, so its outcome
        // decides the final charitable views.
        initCharitableDetails()
        initCarrierBagDetails()
        initThirdPartyDeliveryDetails()
        initSelfIsolationDetails()
        setGiftCardView()
        initContactDetails()
        initSubstitutionDetails()
        initEVoucherDetails()
        // A null flag counts as attended.
        if ((isUnattended == true)){
            setupUnattendedLabels()
        }
        // Only sends the CMS request; the banner is drawn when the observer set in onCreate
        // receives the response.
        getOrderSummaryCharitableCMS()
        setAsdaRewards()

        customPerformanceUITracker.stopTraceManually()
    }

    companion object {
        /**
         * Only attaches the bundle; its extras are read later by loadBundleData.
         */
        fun newInstance(bundle: Bundle?) =
            OrderSummaryFragment().apply {
                arguments = bundle
            }

        const val TAG = "OrderSummaryFragment"
        /**
         * Dialog ids passed to showDialog and dismissDialog and built in onCreateDialog.
         */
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

        /**
         * Method will perform required actions upon receiving response for checkout.
         */
        private fun onViewCreatedResponse(
            fragment: OrderSummaryFragment,
            it: BaseStateResponse<*>
        ) {
            // State 1 shows the loading dialog, 3 handles a failure and 2 handles a result; other
            // values are ignored. After handling, state is overwritten with 4, so if the same
            // object is delivered again it matches no branch and nothing is repeated.
            when (it.state) {
                1 -> {
                    fragment.showDialog(DIALOG_LOADING)
                }
                3 -> {
                    // A CustomThrowable carries the server error body, which
                    // handleConfirmOrderError maps by code or type; any other throwable shows the
                    // generic cart error without resetting the order flags.
                    if (it.error is CustomThrowable) {
                        fragment.handleConfirmOrderError((it.error as CustomThrowable).errorObject)
                    } else {
                        fragment.createAlertDialog(
                            fragment.getString(CXOErrors.CART_GENERIC_ERROR.resId)
                        )
                    }
                    // The loading dialog is dismissed after the error dialog has been created, in
                    // both cases.
                    fragment.dismissDialog(DIALOG_LOADING)
                    it.state = 4
                }
                2 -> {
                    // A result arrived, so the network trace stops and the loading dialog closes
                    // whatever the result holds.
                    fragment.customPerformanceNetworkTracker.stopTraceManually()
                    fragment.dismissDialog(DIALOG_LOADING)
                    (it.data as CheckoutResponse?)?.let { response ->
                        fragment.response = response
                        // The response is published to CartManager and its cart copied into the
                        // shared cart response; if the response has no purchase order cart, the
                        // shared cart is set to null.
                        CartManager.instance.checkoutResponse = response
                        val cartResponse = CartManager.instance.cartResponse
                        cartResponse?.data?.cart =
                            (it.data as CheckoutResponse?)?.data?.purchaseOrder?.cart
                    }
                    // Error handling needs a non-empty error list that
                    // CXOUtils.canIgnoreErrorHandling does not let through; the error selected by
                    // CXOUtils.filterError is then shown. A response whose errors can be ignored
                    // follows the success path below.
                    if ((it.data as CheckoutResponse?) != null
                        && (it.data as CheckoutResponse?)?.errors != null
                        && (it.data as CheckoutResponse?)?.errors?.isNotEmpty() == true
                        && !CXOUtils.canIgnoreErrorHandling((it.data as CheckoutResponse?)?.errors)
                    ) {
                        fragment.response?.let { data ->
                            if (data.errors != null && data.errors?.isNotEmpty() == true) {
                                fragment.handleConfirmOrderError(
                                    CXOUtils.filterError(
                                        fragment.response?.errors
                                    )
                                )
                            }
                        }
                    } else {
                        // Success path: next order details are signalled, totals and bag cost
                        // rewritten, card info and gift cards redrawn, rewards refreshed, then
                        // either 3-D Secure starts or the order is confirmed.
                        CartManager.instance.nextOrderDetails.postValue(true)

                        fragment.response?.data?.purchaseOrder?.purchaseOrderCostSummary?.let { summary ->
                            fragment.updateOrderSummary(
                                summary.giftCardTotal, summary.totalWithGiftCards
                            )
                            fragment.updateCarrierBagCost(summary.carrierBagCost?.carrierBagCharge)
                        }

                        fragment.response?.data?.purchaseOrder?.let { order ->
                            if (order.paymentDetails != null) {
                                val giftCards =
                                    fragment.response?.data?.purchaseOrder?.paymentDetails?.filter {
                                        it.paymentType.equals("GIFTCARD")
                                    }
                                // toString on a null total yields the string null;
                                // populateGiftCards treats only the exact text 0.0 or 0.00 as a
                                // zero total, so a total of 0.0 matches but null or 12.5 does not.
                                val totalWithGiftCards =
                                    fragment.response?.data?.purchaseOrder?.purchaseOrderCostSummary?.totalWithGiftCards.toString()
                                // Card info keeps the typed CVV when the order was confirmed or
                                // the response came from the carrier bag update; any other result
                                // clears the CVV field.
                                if (fragment.orderSummaryViewModel.orderConfirmed) {
                                    fragment.initCardInfo(true)
                                } else {
                                    if (fragment.response?.apiName == "Update Carrier Bag") {
                                        fragment.initCardInfo(true)
                                    } else {
                                        fragment.initCardInfo(false)
                                    }
                                }
                                //Set Gift card details
                                fragment.populateGiftCards(
                                    giftCards,
                                    totalWithGiftCards,
                                    fragment.response?.data?.purchaseOrder?.purchaseOrderCostSummary?.giftCardTotal
                                )
                            }
                        }
                        // When verification details exist they are reported for tracking; whether
                        // a challenge runs is decided by threeDsAuthRequired below.
                        val show3DS =
                            fragment.response?.data?.purchaseOrder?.threeDsVerification

                        if (show3DS != null) {
                            ThreeDsUtils.trackThreeDSEventCXO(
                                fragment.response?.data?.purchaseOrder?.threeDsVerification?.version,
                                "OrderSummaryFragment",
                                CartManager.instance.orderId,
                                CartManager.instance.authentication.getSingleProfileId().toString(),
                                CartManager.instance.cartId.toString(),
                                fragment.response?.data?.purchaseOrder?.threeDsVerification?.enrolled,
                                fragment.response?.data?.purchaseOrder?.threeDsVerification?.paResStatus
                            )
                        }

                        fragment.setAsdaRewards()
                        // The flag is a string, so only the exact text true starts 3-D Secure;
                        // false, null or any other value takes the submit path.
                        if (fragment.response?.data?.purchaseOrder?.threeDsVerification?.threeDsAuthRequired == "true") {
                            // When 3DS authentication is required, orderConfirmed is reset so the
                            // order is not confirmed until handleThreeDsResult handles the outcome.
                            fragment.orderSummaryViewModel.orderConfirmed = false
                            fragment.context?.let {
                                // Card type comes from the first CREDITCARD entry, so the payment
                                // details must contain one; with a null card type the challenge is
                                // not started and only the observer below is registered.
                                val cardType =
                                    fragment.response?.data?.purchaseOrder?.paymentDetails?.filter {
                                        it.paymentType.equals("CREDITCARD")
                                    }?.get(0)
                                if (cardType?.cardType != null) {
                                    fragment.threeDsDataSource?.doThreeDsSecureCXOCheckout(
                                        it,
                                        fragment.response?.data?.purchaseOrder?.threeDsVerification,
                                        cardType.cardType,
                                        CartManager.instance.isThreeDsTwoEnabled(cardType.cardType),
                                        fragment.response?.data?.purchaseOrder?.purchaseOrderId
                                    )
                                }
                            }
                            // The observer is tied to the view lifecycle, so it is removed when
                            // the view is destroyed. Only one observer is added per view.
                            if (fragment.threeDsDataSource?.threeDsLiveData?.hasObservers() != true) {
                                fragment.threeDsDataSource?.threeDsLiveData?.observe(
                                    fragment.viewLifecycleOwner
                                ) { result ->
                                    handleThreeDsResult(
                                        fragment,
                                        result
                                    )
                                }
                            }
                        } else {
                            // Without 3-D Secure the order is marked submitted. The confirmation
                            // screen follows only if orderConfirmed is also true, which
                            // encryptCvvAndConfirm or a 3-D Secure success sets; with it false,
                            // for example after handleConfirmOrderError, the result only refreshes
                            // the screen.
                            fragment.orderSummaryViewModel.orderSubmitted = true
                            if (fragment.orderSummaryViewModel.orderSubmitted && fragment.orderSummaryViewModel.orderConfirmed) {
                                // The shared cart response is cleared and the ship date reset
                                // before the confirmation event and the push.
                                CartManager.instance.cartResponse = null
                                AsdaServiceImpl.resetShipDate()
                                fragment.orderSummaryViewModel.orderConfirmationEvent(fragment.response)
                                // A feature setting picks the new or the older confirmation
                                // fragment; both get the same response.
                                if (AsdaCMSConfig.featureSettingsManager.isNewPostOrderScreenEnabled(
                                        fragment.requireContext()
                                    )
                                ) {
                                    fragment.push(
                                        OrderConfirmationFragmentNew.newInstance(fragment.response)
                                    )
                                } else {
                                    fragment.push(
                                        OrderConfirmationFragment.newInstance(
                                            fragment.response
                                        )
                                    )
                                }
                            }
                        }
                    }
                    it.state = 4
                }
            }
        }

        /**
         * dateOfBirth is stored first because submitOrder reads it when building the request. The
         * order is not submitted again while orderConfirmed is true.
         */
        private fun onDateOfBirthResult(fragment: OrderSummaryFragment, dateOfBirth: String?) {
            fragment.dateOfBirth = dateOfBirth
            if (!fragment.orderSummaryViewModel.orderConfirmed) {
                fragment.submitOrder(false)
            }
        }

        private fun storeEncryptedCard(fragment: OrderSummaryFragment, encryptedCard: EncryptCreditCardService.EncryptedCc?) {
            fragment.encryptedCard = encryptedCard
        }

        /**
         * Every refresh redraws card info as an update, so the typed CVV is kept and later invalid
         * input can show the error styling.
         */
        private fun onCardInfoRefresh(fragment: OrderSummaryFragment, isOrderSummaryUpdated: Boolean) {
            fragment.initCardInfo(true)
        }

        private fun showGenericErrorDialog(fragment: OrderSummaryFragment, isOrderSummaryUpdated: Boolean) {
            if (!isOrderSummaryUpdated) {
                fragment.context?.let { context ->
                    fragment.response?.data?.purchaseOrder?.purchaseOrderId?.let {
                        fragment.orderSummaryViewModel.cardinalInitCallBackEvent(
                            it,
                            "OrderSummaryFragment"
                        )
                    }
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
            // Success needs both the success status string and a non-empty PaRes; a success status
            // with an empty or missing PaRes is treated as a failure.
            if (threeDsResult.status == fragment.getString(R.string.threeDsSuccess) &&
                !threeDsResult.paRes.isNullOrEmpty()
            ) {
                // Set before confirmOrder because the success path in onViewCreatedResponse pushes
                // the confirmation screen only while orderConfirmed is true.
                fragment.orderSummaryViewModel.orderConfirmed = true

                val singleProfile: ProfileResponse? = SingleProfile.getProfileResponse()
                val cartId = CartManager.getInstance().cartId
                fragment.orderSummaryViewModel.idCallEvent("Confirm Purchase: Fetch Confirm Order", fragment.response)
                // The second confirm reuses the stored encrypted card fields with the PaRes added.
                // Delivery instructions are read from the input again and, for unattended slots,
                // prefixed with the lockbox code by setDeliveryInstructionsText.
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
                // An error code equal to the back-pressed string closes silently; any other
                // failure, including a missing error response, shows the 3-D Secure validation
                // failure message.
                fragment.orderSummaryViewModel.orderConfirmed = false
                if (!threeDsResult.errorResponse?.errorCode.equals(fragment.getString(com.zalmelix.android.payment.R.string.back_pressed))) {
                    val errorMessage = fragment.getString(CXOErrors.PAYMENT_THREE_DS_VALIDATION_FAILURE.resId)
                    fragment.createAlertDialog(errorMessage)
                }
            }
        }

    /**
     * Pattern that slot start, end and booked-until timestamps are parsed with before
     * reformatting.
     */
    private const val FORMAT_UTC_TIME = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    private const val FORMAT_TIME = "h:mmaa"

    private const val FORMAT_DATE = "dd MMM yyyy"

    private const val FORMAT_DATE_WEEK = "EEEE, dd MMM"

    private const val FORMAT_DATE_TIME_SUBSCRIPTION = "h:mmaa, EEE dd MMM"

    /**
     * Used as both the source and the target zone when the expiry of a recurring slot is computed.
     */
    private const val LONDON_ZONE = "Europe/London"
    }

    /**
     * User segments are only requested while a context exists; previewDate comes from the
     * arguments and is null when absent. The page id and cart contents go in the payload.
     */
    private fun getOrderSummaryCharitableCMS() {
        tempoViewModel.getOrderSummaryBannerContent(
            CMSShelfVariablesV2(
                storeId = CartManager.getInstance().storeId,
                userSegments = if (context == null) null else tempoViewModel.getUserSegment(),
                type = "content",
                payload = Payload(
                    pageId = "app_summary",
                    profileId = AsdaCXOConfig.authentication.profileIdForP13N,
                    cartContents = tempoViewModel.getCartContents()
                ),
                previewDate = arguments?.getString("previewDate")
            )
        )
    }

    /**
     * A null bundle leaves all these fields unchanged; each boolean defaults to false when its key
     * is missing.
     */
    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        bundle?.let {
            // A missing key gives a null response, after which the init methods show fallback
            // amounts and hide optional sections.
            response = it.getParcelable("EXTRA_CHECKOUT_RESPONSE")
            isSubstitutionMessageEnabled = it.getBoolean("EXTRA_SUBS_MESSAGE_ENABLED", false)
            isSlotBlockedByAmends = it.getBoolean("EXTRA_SLOT_BLOCKED_BY_AMENDS", false)
            isIsolationMessageEnabled = it.getBoolean("EXTRA_ISOLATION_MESSAGE_ENABLED", false)
            isPaymentAuthBannerVisible = it.getBoolean("EXTRA_PAYMENT_AUTH_BANNER_VISIBLE", false)
        }
    }

    /**
     * Runs once per view from onViewCreated; each lookup uses requireView, which throws if the
     * view is gone.
     */
    private fun wireListeners() {
        requireView().findViewById<AppCompatTextView>(R.id.change_card).setOnClickListener { onChangeCardPrimaryClick(this, it) }
        // Both change-card links call changeCardClicked, which resets confirmation and opens card
        // selection.
        requireView().findViewById<View>(R.id.newCardInfo).findViewById<AppCompatTextView>(R.id.changePaymentCard).setOnClickListener { onChangeCardSecondaryClick(this, it) }
        // The slot and delivery-pass taps finish the activity and then post true to a CartManager
        // live data; postValue hands the value to the main thread, so it is delivered after this
        // handler returns.
        requireView().findViewById<AppCompatButton>(R.id.change_slot_button).setOnClickListener { onBookSlotClick(this, it) }
        requireView().findViewById<AppCompatTextView>(R.id.delivery_pass_learn_more).setOnClickListener { onDeliveryPassLearnMoreClickA(this, it) }
        requireView().findViewById<AppCompatImageView>(R.id.delivery_pass_icon).setOnClickListener { onDeliveryPassLearnMoreClickB(this, it) }
        requireView().findViewById<AppCompatTextView>(R.id.delivery_pass).setOnClickListener { onDeliveryPassLearnMoreClickC(this, it) }
        // Null-checked calls on the nullable root mean a missing checkbox is skipped instead of
        // throwing; the handler ignores changes made while the checkbox carries a tag.
        orderSummaryView?.findViewById<AppCompatCheckBox>(R.id.colleague_discount_include)?.setOnCheckedChangeListener { compoundButton, isChecked ->
            onColleagueDiscountChanged(
                this,
                compoundButton,
                isChecked
            )
        }
        requireView().findViewById<AppCompatTextView>(R.id.colleague_discount_findout).setOnClickListener { onColleagueDiscountFindOutMoreClick(this, it) }

        // Both gift card entry points finish the activity and post the current response to
        // giftCardButtonClicked.
        addGiftCardLinkOnClickListener()
        addGiftCardButtonOnClickListener()

        requireView().findViewById<SecondaryButtonGreen>(R.id.evouchers_button).setOnClickListener { onApplyVoucherClick(this, it) }

        val confirmButton = requireView().findViewById<PrimaryButtonBlue>(R.id.confirm_button)
        // Confirm tap: for unattended slots a lockbox code is required first; then a date of birth
        // screen is pushed when the cart requires one, otherwise the order is submitted now. The
        // analytics and buy events fire on both paths, even if submitOrder then rejects the CVV.
        confirmButton.setSafeOnClickListener(4000) {
            // trim makes a whitespace-only code count as empty; the error text appears and the tap
            // stops there, and the next tap with a code hides it again.
            if (isUnattended == true && TextUtils.isEmpty(
                    requireView().findViewById<AppCompatEditText>(R.id.lockbox_value).text.toString().trim()
                )
            ) {
                requireView().findViewById<AppCompatTextView>(R.id.lockboxErrorMessage).visibility = View.VISIBLE
                return@setSafeOnClickListener
            }
            requireView().findViewById<AppCompatTextView>(R.id.lockboxErrorMessage).visibility = View.GONE
            if (CartManager.getInstance().isOrderBeingAmended()) {
                CartManager.getInstance().tracker.trackEvent(
                    AsdaAnalyticsEvent("buttonTap")
                        .putString("buttonName", "Confirm Amends & Authorise Payment")
                        .putString("location", "order summary")
                )
            }
            // dobRequired counts as false when the response or its cart metadata is missing.
            val dateOfBirthRequired = response?.data?.purchaseOrder?.cart?.cartMetadata?.let {
                it.dobRequired
            } ?: false
            if (dateOfBirthRequired) {
                // Nothing is submitted on this path; submitOrder(false) runs when the view model's
                // dateOfBirth live data emits.
                push(DateOfBirthFragment.newInstance())
            } else {
                submitOrder(true)
            }

            CartManager.getInstance().tracker.trackEvent(
                AsdaAnalyticsEvent("confirmOrderTap")
                    .putString("engagementReport", "checkout : confirm order button tap")
            )

            // The buy event needs a context, so it is skipped while detached.
            context?.let {
                val cartManager = CartManager.getInstance()
                cartManager.cxoManager.adManager.trackBuyEvent(
                    it,
                    cartManager.getBasketXml(), "checkout : order_confirmation"
                )
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.order_summary_carrier_bag_help).setOnClickListener { onNoBagInfoClick(this, it) }
        // The toggle sends its checked state as read after the click, and the charity checkbox
        // below sends isChecked; both end in updateCarrierBag.
        requireView().findViewById<ToggleButton>(R.id.toggle).setOnClickListener { onCarrierBagToggleClick(this, it) }
        requireView().findViewById<AppCompatCheckBox>(R.id.checkCharity).contentDescription = charityContentDescription
        requireView().findViewById<AppCompatCheckBox>(R.id.checkCharity).setOnCheckedChangeListener { compoundButton, isChecked ->
            onCarrierBagCheckedChanged(this, compoundButton, isChecked)
        }
        requireView().findViewById<ImageView>(R.id.bag_fee_help).setOnClickListener { onBagFeeInfoClick(this, it) }
        requireView().findViewById<AppCompatImageView>(R.id.card_help).setOnClickListener { onShowInfoClick(this, it) }
        requireView().findViewById<View>(R.id.newCardInfo).findViewById<View>(R.id.cvv_layout)
            .findViewById<AppCompatImageView>(R.id.infoIcon).setOnClickListener { onShowInfoClick2(this, it) }
        // The explanation link is wired only when helper text exists, otherwise it is hidden. The
        // text is read again on tap and each literal backslash followed by n becomes a line break,
        // so such a stored pair splits the message into two lines.
        val helpText = SharedPreferencesUtil.getCharitableHelperText(context)
        if (helpText.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.text_why_total).setSafeOnClickListener {
                val context = context
                // Only an AppCompatActivity context can show the dialog; any other host makes the
                // tap do nothing.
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

    private fun onChangeCardPrimaryClick(fragment: OrderSummaryFragment, view: View?) {
        fragment.changeCardClicked()
    }

    private fun onChangeCardSecondaryClick(fragment: OrderSummaryFragment, view: View?) {
        fragment.changeCardClicked()
    }

    /**
     * Finishes the host activity before posting; the posted value is delivered on the main thread
     * after this returns.
     */
    @Suppress("unused")
    private fun onBookSlotClick(fragment: OrderSummaryFragment, view: View?) {

        fragment.activity?.finish()
        CartManager.getInstance().bookSlotButtonClicked.postValue(true)
    }

    /**
     * The three delivery-pass handlers are identical and serve the learn-more text, the icon and
     * the label.
     */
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
        // A non-null tag marks a change made in code by initColleagueDiscount, so only user taps
        // send a discount update.
        if (button.tag == null)
            fragment.orderSummaryViewModel.updateColleagueDiscount(isChecked)
    }

    private fun onColleagueDiscountFindOutMoreClick(fragment: OrderSummaryFragment, view: View) {
        ViewUtil.openWebPage(
            SharedPreferencesUtil.getColleagueDiscountFindoutMoreUrl(fragment.activity),
            fragment.activity,
            "OrderSummaryFragment"
        )
    }

    @Suppress("unused")
    private fun onApplyVoucherClick(fragment: OrderSummaryFragment, view: View?) {
        // The voucher screen gets the available and applied lists, which may be null, plus the
        // loyalty summary and response; its result comes back through onActivityResult, which
        // refreshes the header, card and vouchers whatever the request code.
        val intent = Intent(fragment.activity, ApplyVoucherActivity::class.java)
        intent.putExtra("is_checkout", true)
        intent.putParcelableArrayListExtra("EVOUCHERS", fragment.availableEVoucher)
        intent.putParcelableArrayListExtra("APPLIED_VOUCHERS", fragment.appliedVouchers)
        intent.putExtra(
            "REWARDS",
            fragment.response?.data?.purchaseOrder?.loyalty_summary
        )
        intent.putExtra("EXTRA_CHECKOUT_RESPONSE", fragment.response)
        fragment.startActivityForResult(intent, 35)
    }

    @Suppress("unused")
    private fun onNoBagInfoClick(fragment: OrderSummaryFragment, view: View?) {

        // Two HTML resources are converted to plain text and joined with a blank line between
        // them.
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
        // The toggle's checked state is read after the click has changed it, so the new choice is
        // sent.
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

        // The second part stays a Spanned until string concatenation converts it, so the dialog
        // receives plain text for both parts.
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

    /**
     * Both info icons, in the legacy and the new layout, open the same card help dialog.
     */
    @Suppress("unused")
    private fun onShowInfoClick(fragment: OrderSummaryFragment, view: View?) {
        fragment.showInfoDialog()
    }

    @Suppress("unused")
    private fun onShowInfoClick2(fragment: OrderSummaryFragment, view: View?) {
        fragment.showInfoDialog()
    }

    private val charityContentDescription: CharSequence get() = getString(R.string.cxo_charity_text)

    /**
     * Called from both change-card links and from AlertDialogReasonAction for the expired card
     * message. It resets orderConfirmed and the 3-D Secure init flag so the next card gets a fresh
     * setup.
     */
    internal fun changeCardClicked() {
        orderSummaryViewModel.orderConfirmed = false
        ThreeDsUtils.setCardinalInitSuccess(false)
        // The JWT event uses the response stored in the arguments, read with the typed overload on
        // API 33 and later, while the payment screen below receives the current response field.
        val checkOutResponse: CheckoutResponse? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("EXTRA_CHECKOUT_RESPONSE", CheckoutResponse::class.java)
            } else {
                arguments?.getParcelable("EXTRA_CHECKOUT_RESPONSE")
            }
        orderSummaryViewModel.sendJwtEvent(checkOutResponse?.data?.purchaseOrder)
        activity?.also {
            // The new payment flow launches the card screen with request code 13; otherwise the
            // select-card presenter is used. Nothing launches while detached.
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

    /**
     * Builds the card help dialog from HTML title and content; nothing is shown without a host
     * activity or context, and its right button dismisses it.
     */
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

        activity?.let {
            it.supportFragmentManager?.let { fragmentManager ->
                context?.let { context ->
                    dialog.showIfSafe(fragmentManager, context)
                }

            }
        }
    }

    /**
     * Only an explicit true counts; null or a missing response means no authorisation, which hides
     * the CVV views, enables confirm and makes submitOrder send the placeholder.
     */
    private fun isAuthRequired(): Boolean {
        return response?.data?.purchaseOrder?.authRequired == true
    }

    /**
     * State 2 clears the container and, when zones exist, adds the view the CMS view manager
     * builds; no zones, or any other state, hides it. If the view manager returns null, or there
     * is no context, the container stays visible and empty.
     */
    private fun onPageResponseChanged(response: BaseStateResponse<CMSResponse>) {
        if (response.state == 2) {
            requireView().findViewById<LinearLayout>(R.id.charitable_tempo_content_view)?.removeAllViews()
            response.data?.data?.tempoCmsContent?.zones?.let {
                requireView().findViewById<LinearLayout>(R.id.charitable_tempo_content_view)?.visible()
                context?.let { it1 ->
                    val viewToAdd: View? = AsdaCMSConfig.viewManager.get(
                        this,
                        it1, getInternalTag(), it,
                        tempoViewModel.getAdditionalInfo().apply {
                            // The preview flag is null when there are no arguments and false when
                            // the key is absent.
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

    /**
     * isConfirmButtonClick only changes the log message. With authorisation required the CVV must
     * be non-blank and pass validateCsc for the first credit card's type, otherwise an invalid CVV
     * dialog appears and nothing is sent.
     */
    private fun submitOrder(isConfirmButtonClick: Boolean) {
        if (isAuthRequired()) {
            val paymentDetails =
                response?.data?.purchaseOrder?.paymentDetails?.filter {
                    it.paymentType.equals("CREDITCARD")
                }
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

    /**
     * orderConfirmed is set before sending, because onViewCreatedResponse pushes the confirmation
     * screen only while it is true. A null cart id or null instructions are sent as empty strings.
     * Without an activity no request is made, but orderConfirmed stays true and the log still
     * runs.
     */
    private fun encryptCvvAndConfirm(cvv: String, isConfirmButtonClick: Boolean) {
        orderSummaryViewModel.orderConfirmed = true
        val cartId: String? = CartManager.getInstance().cartId
        activity?.let { activity ->
            orderSummaryViewModel.idCallEvent("Confirm Purchase: Validate Payment", response)
            orderSummaryViewModel.encryptCvvAndConfirm(
                activity, cvv, cartId ?: "", dateOfBirth,
                response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.fulfillmentAddress?.phoneNumber,
                getMobileNumber(),
                setDeliveryInstructionsText(
                    requireView().findViewById<AppCompatEditText>(R.id.delivery_instructions_input).text.toString()
                ) ?: ""
            )
        }
        // A null order id is logged as the string null.
        CXOUtils.logCxoInAppEvent(
            eventName = "CheckoutErrorEvent",
            message = "encryptCvvAndConfirm() initiated via ${
                if (isConfirmButtonClick) "confirm button" else "date of birth callback"
            } ",
            additionalInfo = mutableMapOf<String, Any?>(
                Pair<String, String>(
                    "orderId",
                    response?.data?.purchaseOrder?.purchaseOrderId.toString()
                )
            )
        )
    }

    /**
     * Redraws the colleague discount and every price row from response, on creation, on each
     * discount or purchase order update and after activity results. Missing amounts fall back to
     * the literal £0.00 before addPoundIfNecessary, except the subtotal, which passes the text of
     * a possibly null value.
     */
    private fun initHeader() {
        initColleagueDiscount()

        subtotal_value.text =
            RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.cart?.cartPriceSummary?.itemCost?.totalCost.toString())

        val giftCardTotal = response?.data?.purchaseOrder?.purchaseOrderCostSummary?.giftCardTotal
        // Only the delivery fulfilment type gets the delivery charge label; any other or missing
        // type gets the other charge label.
        when (response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.fulfillmentType) {
            FulfillmentTypes.DELIVERY.type -> delivery_fee_text.text = getString(R.string.order_summary_delivery_charge)
            else -> delivery_fee_text.text = getString(R.string.order_summary_cc_charge)
        }

        // Discount rows get a leading minus, e.g. orderSavings 2.5 becomes a minus sign followed
        // by addPoundIfNecessary of 2.5.
        evouchers_value.text = "-${RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.purchaseOrderCostSummary?.orderSavings?.toString() ?: "£0.00")}"

        delivery_fee_value.text = RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.cart?.cartPriceSummary?.fulfillmentCost?.fulfillmentCostAfterDiscount?.toString() ?: "£0.00")
        savings_value.text = "-${RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.cart?.cartPriceSummary?.itemCost?.itemDiscount?.toString() ?: "£0.00")}"

        // The deposit info dialog opens only when the context is an AppCompatActivity.
        sdrs_text.setOnClickListener {
            val activity = context
            if (activity is AppCompatActivity) {
                SDRSInfoDialog.newInstance().showIfSafe(activity.supportFragmentManager, context)
            }
        }

        // The deposit row appears only with a context, the SDRS setting on, a deposit above zero
        // and a non-null formatted value; each other case hides it.
        if(context!=null){
            if(AsdaCXOConfig.featureSettingManager.isSDRSEnabled(requireContext()) ) {
                val price  = response?.data?.purchaseOrder?.cart?.cartPriceSummary?.itemCost?.sdrsTotalDepositPrice
                if (price != null && price > 0) {
                    val value = RestUtils.addPoundIfNecessary(price.toString())
                    if (value != null) {
                        showSdrsView()
                        sdrs_value.text = value
                    } else {
                        hideSdrsView()
                    }
                } else {
                    hideSdrsView()
                }
            } else {
                hideSdrsView()
            }
        } else {
            hideSdrsView()
        }

        min_basket_value.text = RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.cart?.cartPriceSummary?.fulfillmentCost?.deliverySurcharge?.toString() ?: "£0.00")

        // Written only for a non-null total whose text is not 0.0, e.g. 5.0 updates the row while
        // 0.0 keeps the add link set by setGiftCardView or populateGiftCards.
        if (giftCardTotal != null && "0.0" != giftCardTotal.toString()) gift_card_value.text =
            RestUtils.addPoundIfNecessary(giftCardTotal.toString())

        carrier_bag_value.text = RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.purchaseOrderCostSummary?.carrierBagCost?.carrierBagCharge?.toString() ?: "£0.00")

        total_value.text = RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.purchaseOrderCostSummary?.totalWithGiftCards?.toString() ?: "£0.00")

        // Fixed English text, not a string resource.
        terms_and_conditions_text.text = "✝ By clicking 'Confirm order you are confirming that you accept our terms & conditions."
    }

    private fun showSdrsView() {
        sdrs_text.visible()
        sdrs_value.visible()
    }

    private fun hideSdrsView() {
        sdrs_text.gone()
        sdrs_value.gone()
    }

    /**
     * Prefers the number shown in the contact field; when it is empty or equals the blank
     * placeholder string, the view model picks a number for the current response.
     */
    private fun getMobileNumber(): String? {
        //check value from phone number field first
        val mobileNumberEntered = contact_details_text.text
        if (mobileNumberEntered.isNullOrEmpty() || (mobileNumberEntered == getString(R.string.blank_contact_number))) {
            //check if value present in profile
            return orderSummaryViewModel.getMobileNumber(response)
        }
        return mobileNumberEntered.toString()
    }

    /**
     * The substitutions screen is started through the activity with request code 45, so its result
     * goes to the activity's onActivityResult rather than this fragment's. Cart items are attached
     * only when the list is an ArrayList.
     */
    private fun initSubstitutionDetails() {
        substitutions_button.setOnClickListener {
            val intent = Intent(activity, SubstitutesActivity::class.java)
            response?.data?.purchaseOrder?.cart?.cartItems?.let {
                if(it is ArrayList<*>) {
                    intent.putParcelableArrayListExtra("CART_ITEMS", it as ArrayList<Cart.CartItems>)
                }
            }
            // request code for the substitutions screen result
            activity?.startActivityForResult(
                intent,
                45
            )
        }
    }

    /**
     * Hides the CVV views of both the legacy and the new card layout together.
     */
    private fun hideCVVViews() {
        card_cvv.gone()
        security_code.gone()
        card_help.gone()
        cvv_text.gone()
        newCardInfo.cvv_layout.gone()
    }

    /**
     * Shows the same set of views again, legacy and new, whichever layout is active.
     */
    private fun showCVVViews() {
        security_code.visible()
        card_cvv.visible()
        card_help.visible()
        cvv_text.visible()
        newCardInfo.cvv_layout.visible()
    }

    // Fills in the card, payment and CVV parts of the order summary screen, adds the
    // tappable links to the SCA banner, and starts the 3-D Secure setup when a JWT is available.
    private fun initCardInfo(isOrderSummaryUpdated: Boolean) {
        val creditCard = response?.data?.purchaseOrder?.paymentDetails
        context?.let { contextNullable ->
            if (AsdaCXOConfig.featureSettingManager.isNewPaymentEnabled(contextNullable)) {
                // New payment layout: the new card block is shown and the legacy card_info made
                // invisible, so it keeps its space.
                requireView().findViewById<View>(R.id.newCardInfo).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.card_info).visibility=View.INVISIBLE
                // When the first entry's display number starts with x or *, the type name is
                // mapped directly; otherwise the card type text is parsed with all whitespace
                // removed, e.g. MASTER CARD becomes MASTERCARD.
                val paymentCardType = if((creditCard?.firstOrNull()?.cardDisplayNumber)!=null && (creditCard.firstOrNull()?.cardDisplayNumber).toString().startsWith("x")||(creditCard?.firstOrNull()?.cardDisplayNumber).toString().startsWith("*"))
                     PaymentHelper().getCardTypeFromString(creditCard?.firstOrNull()?.cardType)
                else
                    PaymentHelper().getCardType(creditCard?.firstOrNull()?.cardType.toString().replace("\\s".toRegex(), ""))
                requireView().findViewById<View>(R.id.newCardInfo).findViewById<AppCompatImageView>(R.id.card_payment_icon)
                    .setImageResource(paymentCardType.cardIcon)
            }
        }

        // A first draw or new response clears the typed CVV; updates keep it.
        if (isOrderSummaryUpdated.not()) cvvEditText.text?.clear()

        // With authorisation required the CVV views show and the button state is left to the CVV
        // listener; otherwise the views hide and confirm is enabled at once.
        if (isAuthRequired()) showCVVViews()
        else {
            hideCVVViews()
            requireView().findViewById<PrimaryButtonBlue>(R.id.confirm_button).isEnabled = true
        }

        // Labels use the first CREDITCARD entry, whereas the icon and nickname use the first entry
        // of any type. Any exception while filling is logged and the rest of the method still
        // runs.
        if (!creditCard.isNullOrEmpty() ) {
            try {
                requireView().findViewById<AppCompatTextView>(R.id.card_nickname).text = creditCard.firstOrNull { it.paymentType == "CREDITCARD" }?.cardDisplayName ?: ""
                // A display name containing temp in any case, or a missing name, gives the
                // temporary card wording; both wordings use the last four digits of the display
                // number.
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

        // The banner is only ever shown here, never hidden, so it keeps the layout's default when
        // the flag is false.
        if (isPaymentAuthBannerVisible) {
            requireView().findViewById<ConstraintLayout>(R.id.covid_payment_instruction_banner).visible()
            //pass value of authorisation and reimbursment amount
            requireView().findViewById<AppCompatTextView>(R.id.payment_instruction).text = getString(
                R.string.payment_auth_message,
                SharedPreferencesUtil.getPaymentAuthMessage(activity as Context?),
                SharedPreferencesUtil.getPaymentReimbursementMessage(activity as Context?)
            )
        }
        // LinkMovementMethod is what makes the clickable spans added below react to taps.
        requireView().findViewById<AppCompatTextView>(R.id.sca_rampup_banner)?.apply {
            movementMethod= LinkMovementMethod.getInstance()
        }
        requireView().findViewById<AppCompatTextView>(R.id.sca_rampup_banner)?.let {
            it.text = getString(R.string.sca_rampup_banner)
            it.setTextColor(ContextCompat.getColor(requireContext(),R.color.gray))
            val text = getString(R.string.sca_rampup_banner)
            val websiteSubString = getString(R.string.website)
            val contactUsSubStrings = getString(R.string.contact_us)
            // Each link pairs an action with the start and end of its label in the banner text. A
            // label missing from the text makes indexOf return -1, e.g. a seven-letter label then
            // gives the range -1 to 6.
            val listOfLinkLabels = arrayListOf<Pair<(() -> Unit)?, Pair<Int, Int>>>(
                OpenAsdaWebsiteAction(it, this) to Pair(
                    text.indexOf(websiteSubString),
                    text.indexOf(websiteSubString) + getString(R.string.website).length
                ),
                OpenGroceryContactAction(it, this) to Pair(
                    text.indexOf(contactUsSubStrings),
                    text.indexOf(contactUsSubStrings) + getString(R.string.contact_us).length
                )
            )
            it.generateSpannableMultipleLink(text, listOfLinkLabels, R.color.hyperlink_button)
        }


        val creditCards =
            response?.data?.purchaseOrder?.paymentDetails?.filter { it.paymentType == "CREDITCARD" }

        // Each call subscribes a new CVV watcher capturing the current isOrderSummaryUpdated and
        // the credit cards, and hands the Disposable to safeAdd.
        safeAdd(
            setCVVTextChange(
                cvvEditText, isOrderSummaryUpdated, creditCards
            )
        )
        // 3-D Secure setup runs only when the first credit card has a JWT and no earlier setup
        // succeeded, a flag reset in onCreate and changeCardClicked. A missing JWT sends a
        // jwtError event instead.
        val jwt =
            creditCard?.filter { it.paymentType == "CREDITCARD" }?.getOrNull(0)?.jwt
        if (jwt != null) {
            val isDevBuild = CartManager.getInstance().isDevBuild
            if (!ThreeDsUtils.isCardinalInitSuccess()) {
                orderSummaryViewModel.sendJwtEvent(response?.data?.purchaseOrder)
                threeDsDataSource?.initializeCardinal(jwt, isDevBuild, "OrderSummaryFragment")
            }

        } else {
            orderSummaryViewModel.sendJwtEvent(null, "jwtError")
        }
    }

    /**
     * textChanges emits the current text on subscription; skip(3) drops it and the next two
     * changes, e.g. typing 1, 2, 3 into an empty field validates only 123. LATEST keeps only the
     * newest text when the subscriber lags.
     */
    private fun setCVVTextChange(
        securityCode: AppCompatEditText,
        isOrderSummaryUpdated: Boolean,
        creditCard: List<PurchaseOrder.PaymentDetails>?
    ): Disposable {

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

    /**
     * Needs an activity and a purchase order id; the activity is finished before order details are
     * launched with that id.
     */
    internal fun onReviewOrder() {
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
        // A valid code hides the keyboard, enables confirm and clears the error; an invalid or
        // empty code disables confirm, and the error background and text appear only when
        // orderSummaryUpdated is true.
        if (!it.isNullOrEmpty()) {
            // Validation uses the first saved card's type; a null or empty list passes a null type.
            val isValid = com.zalmelix.android.cxo.view.ViewUtil.validateCsc(it, creditCardSaved?.getOrNull(0)?.cardType)
            if (isValid) {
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
     * Resets both order flags so no later result pushes the confirmation screen until the user
     * confirms again, then shows a dialog for the error key. When no key results, a cancellable
     * generic error is shown.
     */
    private fun handleConfirmOrderError(error: ErrorRequestBody?) {
        orderSummaryViewModel.orderSubmitted = false
        orderSummaryViewModel.orderConfirmed = false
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
        // Every keyed error is reported to the view model before its dialog.
        errorResponse?.let {
            orderSummaryViewModel.postPurchasePaymentApiErrorEvent(
                "Confirm Purchase: Validate Payment",
                error,
            )
            when (it) {
                // Slot errors show the book-slot dialog; the message comes from CXOErrors for the
                // key, or the generic error when unmapped.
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

                // Not cancellable. Its OK button opens order details, because createAlertDialog
                // checks for this message, and the cart is refreshed now.
                ORDER_ALREADY_SUBMITTED.code -> {
                    createEventAndDialog(
                        getString(ORDER_ALREADY_SUBMITTED.resId),
                        error,
                        false,
                    )
                    CartManager.getInstance().refreshCart()
                }
                // The CVV field is emptied so it has to be typed again.
                CHECKOUT_INVALID_DOB.code -> {
                    cvvEditText.setText("")
                    createEventAndDialog(
                        getString(R.string.generic_error),
                        error,
                    )
                }
                // Free sample errors prefer the server's message and fall back to the generic
                // error.
                PS_ORDER_HAS_ONLY_FREE_SAMPLE_ITEMS.code, PS_MORE_THAN_ONE_FREE_SAMPLE_ITEMS.code,
                PS_QUANTITY_MORE_THAN_ONE.code,
                -> {
                    createEventAndDialog(
                        error?.message ?: getString(R.string.generic_error),
                        error,
                    )
                }
                // Uses the server message when non-empty, else the mapped resource.
                ZERO_P_AUTH_ERROR.code -> {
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
                CHECKOUT_PRICING_EE_FAILURE.code -> {
                }
                // Cutoff and SLA errors use a book-new-slot dialog whose extra action is empty, so
                // the button only closes it.
                SLOT_CUTOFF_IS_PLACED.code, SLOT_PICKER_SLA_VIOLATED.code -> {
                    showBookNewSlotDialog(
                        getString(R.string.sorry_title),
                        getString(CXOErrors.getResId(it)?.resId ?: R.string.generic_error),
                        getString(R.string.book_new_slot),
                        {},
                    )
                }
                else -> {
                    // Any other key takes its text from CXOErrors.getResId, or the generic error
                    // when unmapped.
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

    /**
     * Shown only when the context is an AppCompatActivity; the top button dismisses before running
     * action.
     */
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

    /**
     * The generic error message also triggers an API error event. An expired card code gets a
     * payment card button label and a cancel label, every other error a single OK.
     */
    private fun createEventAndDialog(
        dialogMessage: String,
        errorObject: ErrorRequestBody?,
        isCancellable: Boolean? = true,
    ) {
        if (dialogMessage == getString(R.string.generic_error)) {
            orderSummaryViewModel.sendApiErrorEvent(errorObject)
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

    /**
     * Vertical alert with an empty title; the top label defaults to OK and a null second label is
     * passed through. A null isCancellable leaves the dialog's default.
     */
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
            isCancellable?.let {
                isCancelable = it
            }
            onTopButtonClick {
                dismiss()
                // Comparing the text means only the already-submitted message opens order details;
                // every other top button just dismisses.
                if (reason == this@OrderSummaryFragment.getString(ORDER_ALREADY_SUBMITTED.resId)) {
                    onReviewOrder()
                }
            }
            onBottomButtonClick {
                dismiss()
            }
            // Without an activity the dialog is built but not shown.
            this@OrderSummaryFragment.activity?.supportFragmentManager?.let {
                showIfSafe(
                    it,
                    this@OrderSummaryFragment.context,
                    "OrderSummaryFragment",
                )
            }
        }
    }

    /**
     * Finishes the host and starts a new CheckoutActivity, passing false as its second argument.
     */
    internal fun launchCheckoutActivity() {
        activity?.finish()
        startActivity(CheckoutActivity.newIntent(activity, false))
    }

  /**
   * Fills the slot section from the response's fulfilment details; without them isHomeDelivery
   * becomes false. Express slots go through initExpressCNCDetails, which hides the delivery block
   * and shows the change-slot button, while others show the block and the delivery pass.
   */
  private fun initDeliveryDetails() {
    response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.run {
      slotInfo?.let { slotInfo ->
        slotInfo.slotType?.also {
          if (it == SLOT_TYPE.EXPRESS.type) {
            initExpressCNCDetails()
          } else {
            requireView().findViewById<ConstraintLayout>(R.id.delivery_details).visible()
            requireView().findViewById<AppCompatTextView>(R.id.delivery_pass).visible()
            requireView().findViewById<AppCompatButton>(R.id.change_slot_button).gone()
            requireView().findViewById<AppCompatTextView>(R.id.delivery_pass).visible()
          }
        }
        // Address handling needs a fulfilment type. For non-express slots, in-store pickup shows
        // the store address and hides the instruction input; any other type counts as home
        // delivery and prefills the instructions.
        if (slotInfo.fulfillmentType != null) {
          var postalCodeValue: String? = CartManager.instance.postCode
          if (SLOT_TYPE.EXPRESS.type != slotInfo.slotType) {
            requireView().findViewById<AppCompatTextView>(R.id.express_store_name).visibility = View.GONE
            when (slotInfo.fulfillmentType) {
              FulfillmentTypes.INSTOREPICKUP.type -> {
                isHomeDelivery = false
                fulfillmentAddress?.apply {
                  requireView().findViewById<AppCompatTextView>(R.id.express_store_name)
                      ?.apply {
                        text = getString(
                            R.string.express_delivery_address,
                            address,
                            city)
                      }
                  requireView().findViewById<AppCompatTextView>(R.id.express_store_address)
                      ?.apply {
                        text = postalCode
                      }
                  requireView().findViewById<AppCompatTextView>(R.id.express_store_name).visible()
                }
                requireView().findViewById<AppCompatTextView>(
                    R.id.delivery_instructions_header).visibility = View.GONE
                requireView().findViewById<AppCompatEditText>(
                    R.id.delivery_instructions_input).visibility = View.GONE
              }
              else -> {
                isHomeDelivery = true
                fulfillmentAddress?.apply {
                  // Home delivery shows address and postal code joined by a comma, e.g. A and P
                  // give A, P; with no address the cart manager's post code is shown.
                  postalCodeValue = "$address, $postalCode"
                  requireView().findViewById<AppCompatTextView>(
                      R.id.delivery_instructions_header).visibility = View.VISIBLE
                  requireView().findViewById<AppCompatEditText>(
                      R.id.delivery_instructions_input).visibility = View.VISIBLE
                  setupDeliveryInstructions()
                }
                requireView().findViewById<AppCompatTextView>(R.id.express_store_address)
                    .text = postalCodeValue
              }
            }
          } else {
            requireView().findViewById<AppCompatTextView>(R.id.express_store_name).visibility = View.VISIBLE
          }
        }
        // Shows the weekday date with start and end times, each reformatted from the UTC pattern.
        requireView().findViewById<AppCompatTextView>(R.id.express_slot_date).text =
            getString(R.string.slot_reserved_date_from_to,
                slotInfo.startDateTime?.convertToFormat(FORMAT_UTC_TIME,
                    FORMAT_DATE_WEEK),
                slotInfo.startDateTime?.getTimeFromDate(),
                slotInfo.endDateTime?.getTimeFromDate())
        // Recurring slots compute the expiry from the start time; others format bookedUntilTime. A
        // null result is appended as the text null.
        val bookedUntilTime = if (slotInfo.isRecurringSlot) {
          SubscriptionUtil.getSubscriptionExpiryDate(slotInfo.startDateTime,
              FORMAT_UTC_TIME, FORMAT_DATE_TIME_SUBSCRIPTION,
              LONDON_ZONE, LONDON_ZONE)
        } else {
          slotInfo.bookedUntilTime?.let {
            it.getFormattedDateWithDay()
          }
        }
        requireView().findViewById<AppCompatTextView>(R.id.express_slot_reserved_until)
            .text = SpannableStringBuilder().apply {
            // The bold span covers only the label: from the length before appending to the length
            // after.
            val boldSpan = StyleSpan(Typeface.BOLD)
            var from = length
            append(getString(R.string.booked_until))
            setSpan(boldSpan, from, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            append(" $bookedUntilTime")
          }.toSpanned()
        // Tapping the slot reopens slot booking, unless the slot is held by an amended order
        if (!isSlotBlockedByAmends || response?.data?.purchaseOrder?.cart?.cartMetadata?.amendedCart != true) {
          // The listener is removed only when both the amends block flag and the amended cart flag
          // are true; otherwise a tap finishes the activity and posts bookSlotButtonClicked.
          requireView().findViewById<ConstraintLayout>(R.id.delivery_details)
              .setOnClickListener {
                activity?.finish()
                CartManager.instance.apply {
                  bookSlotButtonClicked.postValue(true)
                }
              }
        } else {
          requireView().findViewById<ConstraintLayout>(R.id.delivery_details)
              .setOnClickListener(null)
        }
      }
    } ?: run {
      // No fulfilment details means no home delivery, so the self-isolation banner stays hidden.
      isHomeDelivery = false
    }
  }

  /**
   * Express collection shows the store name, both address lines joined with no separator and the
   * date; a null second line prints as null. The delivery block is hidden for every express slot.
   */
  private fun initExpressCNCDetails() {
    response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.apply {
      if (FulfillmentTypes.INSTOREPICKUP.type == slotInfo?.fulfillmentType) {
        requireView()
            .findViewById<AppCompatTextView>(R.id.express_store_name)
            .apply { text = slotInfo?.outbaseStore }
        requireView()
            .findViewById<AppCompatTextView>(R.id.express_store_address)
            .apply {
              text = "${fulfillmentAddress?.address}${fulfillmentAddress?.address2}"
            }
        requireView().findViewById<AppCompatTextView>(R.id.express_slot_date).text =
            slotInfo?.startDateTime?.convertToFormat(
                FORMAT_UTC_TIME,
                FORMAT_DATE)
        slotInfo?.startDateTime?.getTimeFromDate()
        slotInfo?.endDateTime?.getTimeFromDate()
      }
    }
    requireView().findViewById<ConstraintLayout>(R.id.delivery_details).gone()
    requireView().findViewById<AppCompatTextView>(R.id.delivery_pass).gone()
    requireView().findViewById<AppCompatButton>(R.id.change_slot_button).visible()
  }

  /**
   * Reformats a timestamp in the UTC pattern to hours, minutes and AM/PM marker; the result is
   * whatever convertToFormat returns, possibly null.
   */
  private fun String.getTimeFromDate(): String? =
      convertToFormat(FORMAT_UTC_TIME, FORMAT_TIME)

  private fun getExpressIconText(context: Context): CharSequence {
    val builder = SpannableStringBuilder()
        .append(context.getString(R.string.single_space))
    builder.setSpan(
        ImageSpan(
            context,
            R.drawable.ic_express),
        builder.length - 1, builder.length, 0)
    builder.append(context.getString(R.string.single_space))
    return builder
  }

  /**
   * Prefills the input with the saved instructions; the confirm paths read the edited text back
   * from the same input.
   */
  private fun setupDeliveryInstructions() {
    val deliveryInstructionsInputView =
        requireView()
            .findViewById<AppCompatEditText>(R.id.delivery_instructions_input)
    deliveryInstructionsInputView.setText(
        response
            ?.data
            ?.purchaseOrder
            ?.cart
            ?.fulfillmentDetails?.fulfillmentAddress?.deliveryInstructions)
  }

  /**
   * Underlines the link text inside the configured banner and renders it as HTML, e.g. See our new
   * policy now with link new policy gives See our, then new policy wrapped in u tags, then now.
   * The character before the link is dropped and one space put back.
   */
  private fun initSubstitutionPolicyUpdates() {
    if (isSubstitutionMessageEnabled) {
      try {
        requireView().findViewById<ConstraintLayout>(R.id.substitution_policy_container).visibility = View.VISIBLE
        val bannerMessageText = SharedPreferencesUtil.getSpecialSubstitutionsBannerText(activity)
        val updatedPolicyLink = SharedPreferencesUtil.getSpecialSubstitutionsLinkText(activity)
        val substitutionPolicyString = "$bannerMessageText"
        val specialSubstitutionsUrlSplitPoint = bannerMessageText.indexOf(updatedPolicyLink)
        // substring throws when the link text is missing or at the very start, since the end index
        // becomes negative; the catch then hides the container.
        val specialSubstitutionsUrlSplit = substitutionPolicyString.substring(0,
            specialSubstitutionsUrlSplitPoint - 1)
        val URLString = "<u>$updatedPolicyLink</u>"
        val specialSubstitutionsUrlSplitNext =
            substitutionPolicyString.substring(
                specialSubstitutionsUrlSplitPoint
                    + updatedPolicyLink.length, substitutionPolicyString.length)
        val updatedSpecialSubstitutionsUrlSplit =
            "$specialSubstitutionsUrlSplit $URLString$specialSubstitutionsUrlSplitNext"
        requireView().findViewById<AppCompatTextView>(R.id.substitutions_policy_updates)
            .text = RestUtils.fromHtml(updatedSpecialSubstitutionsUrlSplit)
        // The typeface needs the activity's base context; a missing activity throws inside the try
        // and hides the container.
        requireView().findViewById<AppCompatTextView>(R.id.substitutions_policy_updates)
            .typeface = ResourcesCompat.getFont(activity?.baseContext!!,
            R.font.source_sans_pro)

        requireView().findViewById<AppCompatTextView>(
            R.id.substitutions_policy_updates)
            .setOnClickListener {
              ViewUtil.openWebPage(SharedPreferencesUtil.getSpecialSubstitutionsLinkURL(activity),
                  activity,
                  "OrderSummaryFragment")
            }
      } catch (e: Exception) {
        requireView().findViewById<ConstraintLayout>(R.id.substitution_policy_container).visibility = View.GONE
        Log.e(TAG,
            "Something went wrong while setting Substitution Policy Updates from Firebase")
      }
    } else {
      requireView().findViewById<ConstraintLayout>(R.id.substitution_policy_container).visibility = View.GONE
    }
  }

  /**
   * Shown only for an explicit true third-party flag.
   */
  private fun initThirdPartyDeliveryDetails() {
    if (response?.data?.purchaseOrder?.cart?.cartMetadata?.thirdPartyDeliveryOrder == true) {
      requireView().findViewById<ConstraintLayout>(R.id.third_party_delivery_container)
          .visible()
    } else {
      requireView().findViewById<ConstraintLayout>(R.id.third_party_delivery_container)
          .gone()
    }
  }

    /**
     * Carrier Bag Details Intialization
     *
     */
    private fun initCarrierBagDetails() {
        // Bag-enabled carts first hide the charitable views, then show the bag toggle, preset from
        // carrierBagOption, and the bag cost row; other carts evaluate charity normally and hide
        // the toggle controls.
        if (response?.data?.purchaseOrder?.cart?.cartMetadata?.carrierBagEnabled == true) {
            initCharitableDetails(false)
            view!!.findViewById<ImageView>(R.id.bag_fee_help).visible()
            view!!.findViewById<TextView>(R.id.use_bags_text).visible()
            view!!.findViewById<ToggleButton>(R.id.toggle).visible()
            response?.data?.purchaseOrder?.cart?.cartMetadata?.carrierBagOption?.let {
                // Setting isChecked in code does not fire the toggle's click listener, so no bag
                // update is sent.
                view!!.findViewById<ToggleButton>(R.id.toggle).isChecked =
                    it
            }
            view!!.findViewById<AppCompatTextView>(R.id.order_summary_carrier_bag).gone()
            view!!.findViewById<AppCompatImageView>(R.id.order_summary_carrier_bag_help).gone()
            view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_text).visible()
            view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_value).visible()
        } else {
            initCharitableDetails()
            view!!.findViewById<ImageView>(R.id.bag_fee_help).gone()
            view!!.findViewById<TextView>(R.id.use_bags_text).gone()
            view!!.findViewById<ToggleButton>(R.id.toggle).gone()
        }

    }

    /**
     * Charitable Donation Details Intialization
     *
     */
    private fun initCharitableDetails(isEnable : Boolean = true) {

        // Charity shows only when the caller allows it, the feature setting is on and the cart
        // allows donations; a missing cart flag counts as false.
        val isValid = isEnable && AsdaCMSConfig.featureSettingsManager.isCharitableDonationEnabled(requireContext()) &&
                response?.data?.purchaseOrder?.cart?.cartMetadata?.charitableDonationsEnabled ?: false

        if (isValid) {
            showCharitableViews()
        } else {
            hideCharitableViews()
        }
    }

    /**
     * Swaps the bag container for the CMS charitable layout and relabels the bag cost row as a
     * donation.
     */
    private fun showCharitableViews() {
        view!!.findViewById<ConstraintLayout>(R.id.carrier_bag_container).gone()
        view!!.findViewById<View>(R.id.charitable_tempo_layout).visible()
        view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_text).visible()
        view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_value).visible()
        view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_text).text =
            getString(R.string.donate_to_charity)
        // If the stored option differs from the box, setting it fires the change listener from
        // wireListeners, which sends updateCarrierBag.
        response?.data?.purchaseOrder?.cart?.cartMetadata?.carrierBagOption?.let {
            view!!.findViewById<AppCompatCheckBox>(R.id.checkCharity).isChecked =
                it
        }
    }

    private fun hideCharitableViews() {
        view!!.findViewById<View>(R.id.charitable_tempo_layout).gone()
        view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_text).gone()
        view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_value).gone()
    }

    /**
     * Asda Rewards Details Intialization
     *
     */
    private fun setAsdaRewards() {
        // The rewards rows are shown on every call; the discount text is whatever
        // generateRewardsValue returns, including for a missing loyalty summary.
        view!!.findViewById<AppCompatTextView>(R.id.asdaRewards_value).visible()
        view!!.findViewById<AppCompatTextView>(R.id.asdaRewards_text).visible()
        view!!.findViewById<SecondaryButtonGreen>(R.id.evouchers_button).text = getString(R.string.order_summary_evoucher_rewards)
        val asdaRewardValue =
            CXOUtils.generateRewardsValue(response?.data?.purchaseOrder?.loyalty_summary?.totalLoyaltyDiscount)
        view!!.findViewById<AppCompatTextView>(R.id.asdaRewards_value).text = asdaRewardValue

        // With phase two on, the cash pot row shows only when totalLoyaltyPoints exists and
        // generateRewardsValue returns non-null; otherwise it is hidden.
        if (AsdaCXOConfig.featureSettingManager
                .asdaRewardsPhaseTwoEnabled(requireContext())
        ) {
            var totalCashPotValue: String? = null
            response?.data?.purchaseOrder?.loyalty_summary?.totalLoyaltyPoints?.let {
                view!!.findViewById<View>(R.id.layout_cashpot_earned)?.visible()
                totalCashPotValue =
                    CXOUtils.generateRewardsValue(response?.data?.purchaseOrder?.loyalty_summary?.totalLoyaltyPoints)
                view!!.findViewById<AppCompatTextView>(R.id.cashPotValue).text = totalCashPotValue
            }
            if (totalCashPotValue == null) {
                view!!.findViewById<View>(R.id.layout_cashpot_earned)?.gone()
            }
        }
    }

    /**
     * Self Isolation message Intialization
     *
     */
    private fun initSelfIsolationDetails() {
        // Needs both the bundle flag and home delivery.
        if (isIsolationMessageEnabled && isHomeDelivery) {
            view!!.findViewById<ConstraintLayout>(R.id.self_isolation_container).visibility = View.VISIBLE
            val text = RestUtils.fromHtml(getString(R.string.contactless_delivery))
            view!!.findViewById<AppCompatTextView>(R.id.self_isolation_banner).text = text

            // The tap opens an information dialog whose two buttons both just dismiss it.
            view!!.findViewById<AppCompatTextView>(R.id.self_isolation_banner).setOnClickListener {
                val positiveResponse = getString(R.string.self_isolation_delivery_pop_up_message)
                val leftButton = getString(R.string.cancel)
                val rightButton = getString(R.string.got_it)
                val alertDialog =
                    AsdaAlertDialog.newInstance(leftButton, rightButton, positiveResponse)
                alertDialog.onLeftButtonClick {
                    alertDialog.dismiss()
                }
                alertDialog.onRightButtonClick {
                    alertDialog.dismiss()
                }
                val manager = activity?.supportFragmentManager
                alertDialog.showIfSafe(
                    manager!!,
                    context,
                    "OrderSummaryFragment"
                )
            }
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.self_isolation_banner).visibility = View.GONE
        }
    }

    /**
     * Colleague Discount Intialization
     *
     */
    private fun initColleagueDiscount() {
        // Eligible carts show the row first as minus the sample zero amount, then minus the real
        // discount when the summary has one.
        if (response?.data?.purchaseOrder?.cart?.cartMetadata?.colleagueDiscountEligible == true) {
            view!!.findViewById<ConstraintLayout>(R.id.colleague_discount_options).visible()
            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_text).visible()
            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_value).visible()

            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_value).text = getString(R.string.sample_zero_amount).run {
                "- $this"
            }

            response?.data?.purchaseOrder?.purchaseOrderCostSummary?.colleagueDiscount?.let { colleagueDiscount ->
                val colleagueDiscountFormatted =
                    RestUtils.addPoundIfNecessary(colleagueDiscount.toString())
                view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_value).text = "-$colleagueDiscountFormatted"

                view!!.findViewById<AppCompatCheckBox>(R.id.colleague_discount_include)?.run {
                    // The tag makes onColleagueDiscountChanged ignore this change, so the checkbox
                    // reflects the discount without sending an update; e.g. 1.5 checks it and 0.0
                    // clears it.
                    tag = "ignore_check"
                    isChecked = colleagueDiscount > 0
                    tag = null
                }
            }
            //for hyperlink
            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_findout).text = Html.fromHtml(
                context?.getString(R.string.cxo_order_summary_colleague_discount_findout)
            )
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.colleague_discount_options).gone()
            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_text).gone()
            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_value).gone()
        }
    }

    /***
     * Set the Gift Card layout
     */
    private fun setGiftCardView() {
        requireView().findViewById<AppCompatTextView>(R.id.gift_card_text).visible()
        requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).visible()

        // A null total leaves both rows as the layout has them. A zero total is blue and enabled
        // only when the order can take gift cards, grey and disabled otherwise; any other total
        // shows the amount and the applied cards.
        response?.data?.purchaseOrder?.purchaseOrderCostSummary?.giftCardTotal?.run {
            // if gift card total is zero, show the "Add gift card" link
            if (RestUtils.isZero(BigDecimal(this))) {
                requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).text =
                    resources.getText(R.string.order_summary_add_giftCard_lineItem)
                val canAddGiftCard =
                    response?.data?.purchaseOrder?.cart?.cartMetadata?.orderEligibleForGiftCard == true
                if (canAddGiftCard) {
                    requireView().findViewById<AppCompatTextView>(R.id.gift_card_value)
                        .setTextColor(
                            resources.getColor(R.color.ci_blue_color)
                        )
                    requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).isEnabled = true
                    requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).isEnabled = true
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.gift_card_value)
                        .setTextColor(
                            resources.getColor(
                                R.color.color_gray_767676
                            )
                        )
                    requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).isEnabled = false
                    requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).isEnabled = false
                }
            } else {
                // if gift card total is not zero, populate gift card layout
                requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).text = RestUtils.addPoundIfNecessary(this.toString())

                val giftCards =
                    response?.data?.purchaseOrder?.paymentDetails?.filter { it.paymentType.equals(getString(R.string.giftcard_payment_type)) }
                populateGiftCards(
                    giftCards,
                    response?.data?.purchaseOrder?.purchaseOrderCostSummary?.totalWithGiftCards.toString(),
                    this
                )
            }
        }
        showRestrictedItemMessage()

    }

    /**
     * Only an explicit false eligibility shows the restriction message, and its restrictions label
     * becomes a link to moveToRestrictions.
     */
    private fun showRestrictedItemMessage() {
        if (response?.data?.purchaseOrder?.cart?.cartMetadata != null) {
            if (response?.data?.purchaseOrder?.cart?.cartMetadata?.orderEligibleForGiftCard == false) {
                val noMoreGiftCards: AppCompatTextView? =
                    requireView().findViewById(R.id.no_more_cards_added)
                if (noMoreGiftCards != null) {
                    noMoreGiftCards.visible()
                    noMoreGiftCards.text = getString(R.string.restricted_gift_cards_message)
                    noMoreGiftCards.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray))
                    val fullText = getString(R.string.restricted_gift_cards_message)
                    val restrictions = getString(R.string.restricted_msg_link)
                    // If the label is missing from the message, indexOf gives -1, so the range
                    // starts at -1.
                    val startIndex = fullText.indexOf(restrictions)
                    val endIndex =
                        fullText.indexOf(restrictions) + getString(R.string.restricted_msg_link).length
                    noMoreGiftCards.generateSpannable(fullText, startIndex to endIndex,
                        onClick = {
                            moveToRestrictions()
                        }, boldColor = R.color.hyperlink_button)
                }

            }
        }
    }

    /**
     * Rebuilds the list each time: clears the container and inflates one row per card.
     * showNewGiftCardsHeader is reset first so only the first editable card of this pass gets the
     * new-cards header.
     */
    private fun populateGiftCards(
        giftCards: List<PurchaseOrder.PaymentDetails>?,
        orderTotal: String,
        giftCardTotal: Double?
    ) {
        showNewGiftCardsHeader = true
        val cartMetadata = CartManager.getInstance().cartResponse?.data?.cart?.cartMetadata
        // The on-order header follows the shared cart's amended flag; without metadata it keeps
        // its previous visibility.
        cartMetadata?.amendedCart?.let {
            requireView().findViewById<AppCompatTextView>(R.id.gift_card_on_order_header).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        requireView().findViewById<LinearLayout>(R.id.gift_cards_item_container).removeAllViews()

        if (giftCards == null || giftCards.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.gift_cards_item_container).gone()
            requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).alpha = 1F
            requireView().findViewById<AppCompatTextView>(R.id.no_more_cards_added).gone()
            requireView().findViewById<AppCompatTextView>(R.id.no_more_cards_added)
                .setTextColor(resources.getColor(R.color.gray))
            addGiftCardButtonOnClickListener()

            // no gift cards applied: show the gift card line
            requireView().findViewById<AppCompatTextView>(R.id.gift_card_text).visible()
            requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).visible()

            // With no cards, a total of zero or less turns the value into the add link; a null
            // total leaves its text.
            if (giftCardTotal != null && giftCardTotal <= 0) {
                requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).text =
                    resources.getText(R.string.order_summary_add_giftCard_lineItem)
                requireView().findViewById<AppCompatTextView>(R.id.gift_card_value)
                    .setTextColor(resources.getColor(R.color.ci_blue_color))
                addGiftCardLinkOnClickListener()
            }
        } else {
            var giftCardIndex = 0
            var isKACGiftCard = false
            // isKACGiftCard ends as the last card's isEditable, and that value decides the add
            // button below.
            for (giftCard in giftCards) {
                isKACGiftCard = giftCard.isEditable
                val giftCardView: View = LayoutInflater.from(activity)
                    .inflate(
                        R.layout.gift_card_item_cxo,
                        requireView().findViewById<ConstraintLayout>(R.id.gift_cards_container_layout),
                        false
                    )
                populateGiftCardItemView(giftCardView, giftCard)
                requireView().findViewById<LinearLayout>(R.id.gift_cards_item_container)
                    .addView(giftCardView)

                CartManager.getInstance().cartResponse?.data?.cart?.cartMetadata?.run {
                    if (amendedCart) {
                        requireView().findViewById<TextView>(R.id.gift_card_added_message).gone()
                    } else {
                        // For non-amended carts the added message ends visible only when the last
                        // card is reached, each pass overwriting the previous; amended carts keep
                        // it hidden.
                        if (giftCardIndex == giftCards.size - 1) {
                            requireView().findViewById<TextView>(R.id.gift_card_added_message)
                                .visible()
                        } else {
                            requireView().findViewById<TextView>(R.id.gift_card_added_message)
                                .gone()
                        }
                        giftCardIndex++
                    }
                }
            }
            requireView().findViewById<LinearLayout>(R.id.gift_cards_item_container)
                .visible()
            if (orderTotal.contains('\u00A3')) {
                orderTotal.replace("\u00A3", "")
            }
            // Only the exact text 0.00 or 0.0 counts as fully paid; then the add button is
            // disabled for amended carts or an editable last card, else shown. Any other total
            // keeps the button enabled with its listener.
            if (orderTotal.equals("0.00", true) || orderTotal.equals(
                    "0.0",
                    true
                )
            ) {
                if (CartManager.getInstance().cartResponse?.data?.cart?.cartMetadata?.amendedCart != true) {
                    if (!isKACGiftCard) {
                        requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button)
                            .visible()
                    } else disableAddGiftCardButton()
                } else disableAddGiftCardButton()
            } else {
                requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).alpha = 1F
                requireView().findViewById<AppCompatTextView>(R.id.no_more_cards_added).gone()
                requireView().findViewById<AppCompatTextView>(R.id.no_more_cards_added)
                    .setTextColor(resources.getColor(R.color.gray))
                addGiftCardButtonOnClickListener()
            }
        }
    }

    private fun moveToRestrictions() {
        val link =
            "https://giftcards.example/conditions-of-use"
        ViewUtil.openWebPage(link, context, "OrderSummaryFragment")
    }

    /**
     * Dims the add button to 40% opacity, shows the no-more-cards message, removes the click
     * listener and records a gift card limit event; the listener returns only when
     * populateGiftCards reattaches it.
     */
    private fun disableAddGiftCardButton() {
        requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).alpha = 0.4F
        requireView().findViewById<AppCompatTextView>(R.id.no_more_cards_added).visible()
        requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button)
            .setOnClickListener(null)
        tracker?.trackEvent(
            GiftCardLimitEvent(
                "You have enough gift cards to pay",
                false,
                AsdaCXOConfig.interfaceProfileIdEmitter.profileId
            )
        )
    }

    /**
     * Fills one row: applied amount, masked number and, for editable cards, balance and remove
     * button.
     */
    private fun populateGiftCardItemView(view: View, giftCard: PurchaseOrder.PaymentDetails) {

        view.setPadding(0, view.paddingTop, 0, view.paddingBottom)
        val amountAppliedView = view.findViewById(R.id.gift_card_amount_applied) as TextView?
        val maskedNumberView = view.findViewById(R.id.gift_card_masked_number) as TextView?
        val removeViewButton = view.findViewById(R.id.remove_gift_card) as AppCompatImageView?
        val balanceAmount = view.findViewById(R.id.gift_card_balance_amount) as TextView?

        amountAppliedView?.let {
            it.text =
                RestUtils.addPoundIfNecessary(giftCard.amtApplied?.toString())
        }
        maskedNumberView?.let {
            it.text = activity?.getString(
                R.string.gift_card_masked_number,
                giftCard.cardDisplayNumber
            )
        }
        // The pound sign is stripped before setValueWithCurrency formats the balance, e.g. £12.00
        // becomes 12.00; if addPoundIfNecessary returns null the balance is an empty string.
        var giftCardBalance = RestUtils.addPoundIfNecessary(giftCard.balance?.toString()) ?: ""
        if (giftCardBalance.contains('\u00A3')){
            giftCardBalance = giftCardBalance.replace("\u00A3", "")
        }
        if (giftCard.isEditable) {
            // Only the first editable card of a populateGiftCards pass gets the header, as the
            // flag is cleared here.
            if (showNewGiftCardsHeader) {
                view.findViewById<TextView>(R.id.new_gift_cards_on_order_header).visible()
                view.findViewById<TextView>(R.id.new_gift_cards_on_order_header).visible()
                showNewGiftCardsHeader = false
            }
            com.zalmelix.android.cxo.view.ViewUtil.setValueWithCurrency(
                R.id.gift_card_balance_amount,
                view,
                giftCardBalance,
                R.string.gift_card_balance_message
            )
            removeViewButton?.visibility = View.VISIBLE
            // Removal needs a payment reference id; without one only the analytics event fires.
            // orderConfirmed is cleared first so the resulting response does not push
            // confirmation.
            removeViewButton?.setOnClickListener {
                giftCard.orderPaymentRefId?.let {
                    orderSummaryViewModel.orderConfirmed = false
                    orderSummaryViewModel?.removeGiftCard(it)
                }

                addAniviaEvent(
                    "order summary page: remove gift card",
                    "Remove gift card in the gift card section"
                )
            }
        } else {
            // Non-editable cards hide their balance and remove button.
            balanceAmount?.visibility = View.GONE
            removeViewButton?.visibility = View.GONE
        }
    }

    /**
     * Shows the gift card total in red and the order total from a successful result; a null total
     * is formatted from the text null.
     */
    private fun updateOrderSummary(giftCardTotal: Double?, orderTotal: Double?) {
        requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).text =
            RestUtils.addPoundIfNecessary(giftCardTotal?.toString())
        requireView().findViewById<AppCompatTextView>(R.id.gift_card_value)
            .setTextColor(resources.getColor(R.color.red_d43030))

        requireView().findViewById<AppCompatTextView>(R.id.total_value).text =
            RestUtils.addPoundIfNecessary(orderTotal.toString())
    }

    /**
     * Bag cost row from a successful result; a null charge passes null to addPoundIfNecessary.
     */
    private fun updateCarrierBagCost(carrierBagCharge: Double?) {
        requireView().findViewById<AppCompatTextView>(R.id.carrier_bag_value).text =
            RestUtils.addPoundIfNecessary(carrierBagCharge?.toString())
    }

    /**
     * Runs on creation and on every resume. Each default PHONE contact writes its number, so the
     * last one wins, and the use-mobile prompt shows only for a landline.
     */
    private fun initContactDetails() {
        SingleProfile.getAuthentication().profileResponse?.let {
            it.contacts?.let {
                for (contact in it) {
                    contact.contact?.let {
                        if (contact.isDefault && "PHONE".equals(contact.contactType, true)) {
                            requireView().findViewById<AppCompatTextView>(R.id.contact_details_text).setText(it)
                            if (CXOUtils.isLandLineNumber(it)) {
                                visible(requireView().findViewById<View>(R.id.layout_use_mobile_number))
                            } else {
                                gone(requireView().findViewById<View>(R.id.layout_use_mobile_number))
                            }
                        }
                    }
                }
            }
        }
        // Edit opens the phone book screen through the activity with request code 45, the same
        // code the substitutions screen uses.
        requireView().findViewById<AppCompatTextView>(R.id.contact_details_edit).setOnClickListener(View.OnClickListener {
            launchPhoneBookFragment()
        })
    }

    private fun getCurrentMatchingAddressFromSingleProfile(deliveryAddress: Cart.FulfillmentAddress): AddressBookResponse.Address? {
        var address: AddressBookResponse.Address? = null
        SingleProfile.getProfileResponse()?.addresses?.let {
            if (it.isNotEmpty()) {
                val defaultAddress = it[0]
                if (!deliveryAddress.postalCode.isNullOrEmpty() && !defaultAddress.postalCode.isNullOrEmpty() && defaultAddress.postalCode?.trim().equals(deliveryAddress.postalCode?.trim(), true) && !defaultAddress.line1.isNullOrEmpty() && defaultAddress.line1?.trim().equals(deliveryAddress.address?.trim(), true) && !defaultAddress.city.isNullOrEmpty() && defaultAddress.city?.trim().equals(deliveryAddress.city?.trim(), true)) {
                    address = defaultAddress
                }
            }
        }
        return address
    }

    /**
     * Logs the tap, finishes the activity, then posts the current response, possibly null, to
     * giftCardButtonClicked.
     */
    private fun addGiftCardButtonOnClickListener() {
        requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).setOnClickListener(View.OnClickListener {
            addAniviaEvent("order summary page: add gift card button", "Add gift card in the gift card section")
            activity?.finish()
            CartManager.getInstance().giftCardButtonClicked.postValue(response)
        })
    }

    /**
     * Same flow as the button, with the link's own analytics names; disableAddGiftCardButton does
     * not remove this listener.
     */
    private fun addGiftCardLinkOnClickListener() {
        requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).setOnClickListener(View.OnClickListener {
            addAniviaEvent("order summary page: add gift card link", "Add gift card order summary")
            activity?.finish()
            CartManager.getInstance().giftCardButtonClicked.postValue(response)
        })
    }

    /**
     * Keeps the previous appliedVouchers when the response has no voucher list, then redraws; also
     * called after the coupon fetch and after activity results.
     */
    private fun initEVoucherDetails() {
        // Setting applied eVoucher's list.
        response?.let {
            it.data?.let {
                it.purchaseOrder?.let {
                    it.evouchers?.let {
                        appliedVouchers = ArrayList(it)
                    }
                }
            }
        }
        // Initializing/Populating all newly added or updated vouchers.
        this.populateVouchers()
    }

    /*
     * Method to refresh the applied vouchers.
     */
    private fun populateVouchers() {
        // A null list leaves the container emptied with its visibility unchanged; an empty list
        // hides it.
        requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container).removeAllViews()
        if (appliedVouchers != null) {
            val vouchers = appliedVouchers
            var voucherLayoutIds = IntArray(appliedVouchers!!.size)
            if (appliedVouchers!!.isNotEmpty()) {
                var iteration = 0
                for (voucher in vouchers!!) {
                    val voucherItemView: View = ViewUtil.inflate(requireActivity(), R.layout.voucher_item_cxo, requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container) as ViewGroup?)
                    voucherItemView.id = View.generateViewId() // Generating layout id for populated voucher's.
                    voucherLayoutIds[iteration] = voucherItemView.id
                    requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container).addView(populateVoucherItemView(voucherItemView, voucher))
                    iteration = iteration + 1
                }
                if (vouchers!!.size > 1) { // Need to refine alignment for multiple(applied) vouchers.
                    this.alignVouchers(voucherLayoutIds)
                }
                requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container).visibility = View.GONE
            }
        }
    }

    /*
     * Method to align vouchers vertically.
     */
    private fun alignVouchers(voucherIds: IntArray) {
        // Clones the container's constraints, chains the rows from parent top to bottom with
        // spread spacing and applies them; ConstraintSet needs at least two ids, hence the size
        // check in populateVouchers.
        val evoucherItemContainer = requireView().findViewById<ConstraintLayout>(R.id.evouchers_item_container)
        val set = ConstraintSet()
        set.clone(evoucherItemContainer)
        set.createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, voucherIds, null, ConstraintSet.CHAIN_SPREAD)
        set.applyTo(evoucherItemContainer)
    }

    /*
     * Method to populate voucher details.
     */
    private fun populateVoucherItemView(view: View, voucher: EVouchers): View {
        view.setPadding(0, view.paddingTop, 0, view.paddingBottom)
        // Get legacy voucher object from the list fetched prior.
        val vouchers: Coupon? = this.getLegacyVoucherObject(voucher)
        view.findViewById<TextView>(R.id.voucher_info)?.setText(voucher.promotionName)

        // Voucher view.
        val voucherView = view.findViewById<AsdaEVoucherView>(R.id.voucher_view)
        val voucherType = if (vouchers != null) com.zalmelix.android.cxo.view.ViewUtil.getVoucherTypeForVoucher(vouchers) else null
        if (voucherView != null) {
            var voucherTypeModel: EVoucherTypeModel? = null
            if (voucherType != null) {
                voucherTypeModel = EVoucherTypeModel(voucherType, RestUtils.addPoundIfNecessary(vouchers?.discount?.value.toString()))
            }
            voucherView.setVoucherInfo(voucherTypeModel)
        }

        // Button (Apply/Remove)
        val applyButton: SecondaryButtonGreen? = view.findViewById(R.id.apply_button)
        applyButton?.let { gone(it) }
        val removeButton: PrimaryButtonGreen? = view.findViewById(R.id.remove_button)
        removeButton?.let { gone(it) }
        return view
    }

    private fun addAniviaEvent(buttonNameKey: String, pageName: String) {
        tracker?.trackEvent(ButtonTapEvent(buttonNameKey, pageName, false))
    }

    /*
     * Method to get legacy voucher object from the list fetched prior.
     */
    private fun getLegacyVoucherObject(voucher: EVouchers): Coupon? {

        // Returns null while availableEVoucher has not loaded.
        val codeMatchingVoucher = availableEVoucher?.filter { coupon -> coupon.couponCode == voucher.couponCode }
        // First voucher with a matching coupon code.
        return if (codeMatchingVoucher.isNullOrEmpty()) null else codeMatchingVoucher[0]
    }

    private fun launchPhoneBookFragment() {
        val intent = Intent(activity, HostActivity::class.java)
        intent.putExtra("option-key", "PhoneBookFragment")
        activity?.startActivityForResult(intent, 45)
    }

    /**
     * Builds non-cancellable indeterminate progress dialogs for the two ids; any other id gives
     * null.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        return when (id) {
            DIALOG_LOADING -> {
                val progressDialog = CustomProgressDialog.create(this.activity)
                progressDialog.setCancelable(false)
                progressDialog.setMessage(getString(R.string.loading))
                progressDialog.setIndeterminate(true)
                progressDialog
            }
            DIALOG_PLACING_ORDER -> {
                val progressDialog = CustomProgressDialog.create(this.activity)
                progressDialog.setCancelable(false)
                progressDialog.setMessage(getString(R.string.placing_order))
                progressDialog.setIndeterminate(true)
                progressDialog
            }
            else -> null
        }
    }

    /**
     * Any request or result code, including a cancelled voucher screen, refreshes the header, the
     * card info, keeping the CVV, and the vouchers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The response is kept when data is null or lacks the extra, so the header, card info and
        // vouchers are then rebuilt from the last response.
        response = data?.getParcelableExtra<CheckoutResponse>("EXTRA_CHECKOUT_RESPONSE") ?: response

        // Update the header.
        initHeader()
        initCardInfo(true)
        initEVoucherDetails()
    }

    private fun setupUnattendedLabels() {
        requireView().findViewById<ConstraintLayout>(R.id.lockbox_code_layout).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.layout_unattended).visibility = View.VISIBLE
    }

    /**
     * For unattended slots the text becomes lockbox label, trimmed code, a space, instruction
     * label, then the typed text, e.g. code 1234 and text ring bell give lockbox label, 1234, a
     * space, instruction label, ring bell.
     */
    private fun setDeliveryInstructionsText(deliveryInstructionText: String?): String? {
        var deliveryInstructionsText = deliveryInstructionText
        if (isUnattended == true) {
            deliveryInstructionsText = getString(R.string.lock_box_code) + requireView().findViewById<AppCompatEditText>(R.id.lockbox_value).text.toString().trim() + getString(R.string.single_space) + getString(R.string.delivery_instruction) + deliveryInstructionsText
        }
        return deliveryInstructionsText
    }

    /**
     * Return the internal tag for this type of fragment
     *
     * @return the internal tag
     */
    override fun getInternalTag(): String {
        return "OrderSummaryFragment"
    }

    override fun hasActionBar(): Boolean {
        return true
    }
}
