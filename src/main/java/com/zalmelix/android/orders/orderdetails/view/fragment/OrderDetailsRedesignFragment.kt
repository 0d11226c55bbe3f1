/*
 * Shows one order's details as a list of sections in a RecyclerView and routes each row action to
 * navigation, dialogs, analytics or amend and cancel calls. The order id comes in through the
 * arguments Bundle and is handed to the view model, whose LiveData drive the screen: a successful
 * load maps the response, builds the adapter, starts the live status check and asks for VAT
 * receipt availability. Amend, cancel-amend and cancel-order work runs through numbered dialogs.
 * Each starts a view model or cart call, and a matching LiveData observer or Rx callback later
 * dismisses the dialog and navigates or reports the error. The live status checker calls back into
 * this fragment through the ICallback methods, which refresh only the first adapter row.
 */
package com.zalmelix.android.orders.orderdetails.view.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.analytics.events.OverlayEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.launchGoogleMapsWithRoute
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.base.core.view.utils.showTryAgainDialog
import com.zalmelix.android.base.interfaces.ICallback
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical
import com.zalmelix.android.designlibrary.view.dialog.SDRSInfoDialog
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.OrderDetailAlreadyAmendingDialogBinding
import com.zalmelix.android.orders.databinding.OrderDetailSeamlessAmendDialogBinding
import com.zalmelix.android.orders.databinding.OrderDetailsRedesignBinding
import com.zalmelix.android.orders.orderdetails.helper.OrderAnalyticsHelper
import com.zalmelix.android.orders.orderdetails.helper.OrderDetailsHelper
import com.zalmelix.android.orders.orderdetails.model.OrderDetailsAdapterDataImpl
import com.zalmelix.android.orders.orderdetails.model.VATReceipt
import com.zalmelix.android.orders.orderdetails.view.adapter.OrderDetailsAdapter
import com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment.CancelReasonDialogFragment
import com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment.LearnMoreInfoDialogFragment
import com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment.RebookConfirmationDialogFragment
import com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel
import com.zalmelix.android.orders.orderdetails.viewmodel.VATReceiptViewModel
import com.zalmelix.android.orders.orders.helper.OrderStatusHelper
import com.zalmelix.android.orders.orders.helper.OrdersHelper
import com.zalmelix.android.orders.problemwithmyorder.ProblemWithMyOrderFragment
import com.zalmelix.android.orders.refund.view.ReturnsAndRefundFragment
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.BffOdsOrderModel
import com.zalmelix.android.restapi.service.data.BffOrderLine
import com.zalmelix.android.restapi.service.data.BffPayload
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

open class OrderDetailsRedesignFragment : FeaturedFragment(), ICallback {

    companion object {
        @JvmStatic
        fun newInstance(orderId: String): OrderDetailsRedesignFragment {
            val fragment = OrderDetailsRedesignFragment()
            val args = Bundle()
            args.putString(ORDER_ID_KEY, orderId)
            fragment.arguments = args
            return fragment
        }
        const val TAG = "OrderDetailsRedesignFragment"
        const val ORDER_ID_KEY = "orderId"
    }

    private val orderDetailsViewModel: OrderDetailsRedesignViewModel by viewModels()
    private val vatReceiptViewModel: VATReceiptViewModel by viewModels()
    /**
     * Must be set by loadBundleData before onViewCreated reads it, because a lateinit property
     * throws when read while unset.
     */
    private lateinit var orderId: String
    /**
     * Adapter index of the substitutes and unavailable header, found in prepareScreenAdapter; it
     * stays at 0 when no such header is present.
     */
    private var substituteAndUnavailablePosition: Int = 0
    /**
     * Adapter index of the rest of the order header, found the same way and also 0 when the header
     * is missing.
     */
    private var restOfTheOrderPosition: Int = 0
    private var binding: OrderDetailsRedesignBinding? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * Order mapped into the older response shape; it feeds the cancel analytics, rebook, feedback
     * and change card calls.
     */
    private var wismoOrderResponse: WismoOrderResponse? = null
    /**
     * First payload of the loaded order; its uiOrderStatus is changed by the status callbacks
     * before row 0 is re-bound.
     */
    private var bffPayloadResponse: BffPayload? = null

    lateinit var safeContext: Context
    /**
     * Notified whenever an amend or cancel-amend starts, so another screen can reload its order
     * list.
     */
    protected var mOnOrderChanged: OnOrderChangedListener? = null
    /**
     * Kept in a field so the cancel order observer can dismiss the loader it showed on the loading
     * state.
     */
    private var cancelLoaderDialog: Dialog? = null
    /**
     * Read by the amend success runnable in performCXOAmendOperation: "navigate_to_sLOT" opens the
     * slot screen and any other value opens the shop. The click handlers set it before starting an
     * amend.
     */
    var navigateDestination: String = "navigate_to_shop"

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment reaches the created state. The result is handed to
     * doAmendAfterChanges.
     */
    private val changesToAmendScreenLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val resultCode = it.resultCode
            val data = it.data
            doAmendAfterChanges(resultCode, data)
        }

    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        // With a null bundle orderId is never assigned. A bundle without the key gives an empty
        // id.
        bundle?.run {
            orderId = getString(ORDER_ID_KEY) ?: ""
        }
    }

    override fun getActionBarTitle(): String = getString(R.string.order_details)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept in a nullable field and cleared in onDestroyView, so every later use
        // goes through a safe call.
        binding = OrderDetailsRedesignBinding.inflate(inflater, container, false)
        binding?.run {
            // The lifecycle owner lets the layout's data binding expressions observe the view
            // model's LiveData.
            lifecycleOwner = this@OrderDetailsRedesignFragment
            viewmodel = orderDetailsViewModel
        }

        // safeContext is assigned only when the fragment is attached here. Later code that reads
        // it depends on this having run.
        context?.let { it: Context ->
            safeContext = it
        }
        pageViewEvent =
            PageViewEvent(
                "Order Details",
                "My Account",
                "My Account"
            )
        return binding!!.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Pushing the id into the view model's LiveData lets the view model start loading the
        // order details.
        orderDetailsViewModel.orderId.value = orderId
        // Observers are attached once per view, tied to the view lifecycle.
        handleObserver()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Wires every observer to viewLifecycleOwner. They are removed when the view is destroyed and
     * attached again if the view is recreated.
     */
    private fun handleObserver() {
        orderDetailsViewModel.orderDetailsResponse.observe(
            viewLifecycleOwner,
            Observer { response: BaseStateResponse<BffOdsOrderModel> ->
                // 2 = success, 3 = error
                when (response.currentState) {
                    2 -> {
                        val bffOdsModel: BffOdsOrderModel? = response.currentData
                        bffOdsModel?.let {
                            // The loading overlay is hidden only on a success that has a body. The
                            // error branch leaves it as it is.
                            binding?.containerLoading?.groupLayoutLoading?.gone()
                            wismoOrderResponse =
                                OrdersConfig.orderUtilManger?.mapBffOdsToWismoResponse(it)
                            bffOdsModel.data?.order?.payload?.let { payload ->
                                bffPayloadResponse = payload.firstOrNull()
                                // Marks the status row as loading before the adapter is built, so
                                // row 0 shows a loading state until the status checker calls
                                // loading, onSuccess or onError.
                                bffPayloadResponse?.uiOrderStatus = "loading"
                                prepareScreenAdapter()

                                // Passes this fragment as the ICallback target inside a
                                // WeakReference, so a pending status check does not keep a
                                // destroyed fragment alive.
                                OrdersConfig.orderStatusInfo?.checkAndCall(orderId, WeakReference(this))

                                // Setup VAT receipt functionality
                                setupVATReceipt()
                            }
                            // A successful response can still carry errors in its body. The first
                            // one is shown as an error dialog even after the screen has been
                            // filled.
                            bffOdsModel.errors?.firstOrNull()?.let { error ->
                                onOrderError(
                                    Throwable(error.message),
                                    1000023,
                                    "We could not show your orders at this time. Try again later."
                                )
                            }
                        }
                    }
                    3 -> {
                        response.error?.let {
                            onOrderError(
                                Throwable(it.message),
                                1000023,
                                "We could not show your orders at this time. Try again later."
                            )
                        }
                    }
                }
            }
        )

        // Drives the cancel loader dialog. On success it sets the refresh flag so the view model
        // can reload the order, then records the cancellation in analytics.
        orderDetailsViewModel.cancelOrderLiveData.observe(
            viewLifecycleOwner,
            Observer { baseResponse ->
                // 1 = loading, 2 = success, 3 = error
                when (baseResponse.currentState) {
                    1 -> showCancelDialog()
                    3 -> {
                        cancelLoaderDialog?.dismissIfSafe(context)
                        baseResponse.error?.let {
                            onOrderError(it, 1000022, "Sorry, we couldn't process your request. Please try again.")
                        }
                    }
                    2 -> {
                        orderDetailsViewModel.refreshOrderDetails.value = true
                        cancelLoaderDialog?.dismissIfSafe(context)
                        trackCancelOrderEvent()
                    }
                }
            }
        )

        setUpShowErrorLiveData()
        setUpCancelAmendLiveData()
        setUpAmendCartResponseLiveData()
    }

    /**
     * Builds a new adapter on each successful load and replaces the old one. The click listener is
     * attached after the adapter is set on the list.
     */
    private fun prepareScreenAdapter() {
        val orderDetailsAdapter = OrderDetailsAdapter()
        bffPayloadResponse?.let {
            // Section data comes from OrderDetailsHelper only while a context is attached. With no
            // context the list stays empty and an empty adapter is still set.
            val adapterList = context?.let { context: Context ->
                OrderDetailsHelper().prepareScreenData(context, it)
            }
            // Header rows are found by comparing their data with the localized header strings. For
            // example, if the helper returns rows whose index 4 holds the subs and unavailable
            // text, then substituteAndUnavailablePosition becomes 4.
            adapterList?.forEachIndexed { index, baseDataImpl ->
                if (baseDataImpl is OrderDetailsAdapterDataImpl<*>) {
                    if (baseDataImpl.data == context?.getString(R.string.subs_and_unavailable)) {
                        substituteAndUnavailablePosition = index
                    } else if (baseDataImpl.data == context?.getString(R.string.rest_of_order)) {
                        restOfTheOrderPosition = index
                    }
                }
            }
            if (adapterList != null) {
                orderDetailsAdapter.addItems(adapterList)
            }
        }
        binding?.rvOrderDetails?.adapter = orderDetailsAdapter
        // The click listener receives a type string and an optional payload. Each branch checks
        // the payload's runtime type before using it, and a type with no branch is ignored.
        orderDetailsAdapter.setClickListener(
            clickListener = { type, data ->
                when (type) {
                    "tracking_order" -> {
                        if (data is String) {
                            // The tracking id in data is appended directly to the configured
                            // tracking base URL.
                            ViewUtil.openWebPage(
                                AsdaServiceSettings.trackingUrl + data,
                                safeContext,
                                TAG
                            )
                        }
                    }
                    "confirm_order_amend" -> handleAmendCheckout()
                    "change_card" -> {
                        handleChangeCard()
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "button_orderdetails_changecard"
                        )
                    }
                    "change_slot" -> {
                        // Slot and address changes both set the slot destination, so a completed
                        // amend opens the slot screen instead of the shop.
                        navigateDestination = "navigate_to_sLOT"
                        handleAmendFlow()
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "button_orderdetails_changeslot"
                        )
                    }
                    "rest_of_order" -> {
                        // The adapter type check guards against scrolling before
                        // prepareScreenAdapter has set this adapter.
                        if (binding?.rvOrderDetails?.adapter is OrderDetailsAdapter) {
                            scrollToPos(restOfTheOrderPosition)
                        }
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "button_orderdetails_restoforder"
                        )
                    }
                    "problem_with_order" -> {
                        // Handle navigation to Problem with My Order screen
                        push(ProblemWithMyOrderFragment.newInstance(orderId))
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "button_orderdetails_problemwithmyorder"
                        )
                    }
                    "cancel_order" -> {
                        // Handle cancel order button click
                        onCancelOrderClick()
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "link_orderdetails_cancelthisorder"
                        )
                    }
                    "write_review" -> {
                        // Handle write review button click
                        if (data is BffOrderLine) {
                            writeReview(data)
                            OrdersHelper.trackOrderDetailsButtonClickEvent(
                                orderId,
                                "link_orderdetails_writeareview"
                            )
                        }
                    }
                    "cancel_amend_order" -> {
                        showDialog(2)
                    }
                    "find_nearest_store" -> {
                        if (data is String) {
                            ViewUtil.openWebPage(
                                SharedPreferencesUtil.getStoreLocatorUrl(safeContext),
                                safeContext,
                                TAG
                            )
                        }
                    }
                    "get_directions" -> {
                        if (data is String) {
                            bffPayloadResponse?.let {
                                // The store coordinates come from an OrdersHelper extension on the
                                // payload. No route is launched when it returns null or when the
                                // fragment has no context.
                                val store = with(OrdersHelper) { it.getStoreLatLang() }
                                store?.let { pair ->
                                    context?.let { ctx ->
                                        ctx.launchGoogleMapsWithRoute(pair.first, pair.second)
                                    }
                                }
                            }
                        }
                    }
                    "rebook_order" -> {
                        // The rebook and shop again actions open the same rebook confirmation
                        // dialog. Only shop again is tracked.
                        RebookConfirmationDialogFragment
                            .newInstance(orderId, wismoOrderResponse)
                            .showIfSafe(childFragmentManager, safeContext)
                    }
                    "shop_again" -> {
                        RebookConfirmationDialogFragment
                            .newInstance(orderId, wismoOrderResponse)
                            .showIfSafe(childFragmentManager, safeContext)
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "button_orderdetails_shopagain"
                        )
                    }
                    "substitutes_unavailable" -> {
                        if (binding?.rvOrderDetails?.adapter is OrderDetailsAdapter) {
                            scrollToPos(substituteAndUnavailablePosition)
                        }
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "button_orderdetails_subsandunavailable"
                        )
                    }
                    "learn_more_note" -> {
                        showLearnMoreInfoDialog()
                    }
                    "amend_order" -> {
                        navigateDestination = "navigate_to_shop"
                        handleAmendFlow()
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "button_orderdetails_amendorder"
                        )
                    }
                    "book_a_slot" -> {
                        handleBookSlot()
                    }
                    "note_card_button_click" -> {
                        if (data is Button) {
                            if (data.text == data.context.getString(R.string.checkin)) {
                                OrdersConfig.orderStatusInfo?.onMyWayClick(
                                    orderId,
                                    WeakReference(this),
                                    WeakReference(data),
                                    false
                                )
                            } else if (data.text == data.context.getString(R.string.i_am_here)) {
                                // Handle "I am here" action
                                OrdersConfig.orderStatusInfo?.onMyWayClick(
                                    orderId,
                                    WeakReference(this),
                                    WeakReference(data),
                                    true
                                )
                            }
                        }
                        if (data is TextView) {
                            if (data.text == data.context.getString(R.string.call_us_if_you_need_help)) {
                                // Handle "Call us if you need help" action
                                OrdersConfig.orderStatusInfo?.getPhoneNumberStore(orderId)?.let {
                                                    OrdersConfig.orderStatusInfo?.contactStore(
                                                        WeakReference(data.context),
                                                        it
                                                    )
                                                } ?: OrdersConfig.orderStatusInfo?.contactStore(
                                                    WeakReference(data.context),
                                                    ""
                                                )
                            }
                        }
                    }
                    "contact_us" -> {
                        val context = binding?.root?.context
                        ViewUtil.openWebPage("https://helpdesk.example/app/#contact_us", context, "OrderDetailsScreen")
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "link_orderdetails_contactus"
                        )
                    }
                    "gift_card" -> {
                        // Handle gift card details link click
                        if (data is List<*>) {
                            binding?.root?.context?.let {
                                // filterIsInstance keeps only gift card payment entries and drops
                                // any other element in the list.
                                OrdersConfig.paymentManager?.launchGiftCardDialog(it, data.filterIsInstance<WismoOrderResponse.GiftCardPayment>())
                            }
                            OrdersHelper.trackOrderDetailsButtonClickEvent(
                                orderId,
                                "order details: gift card details link"
                            )
                        }
                    }
                    "vat_receipt" -> {
                        // Each click starts a new receipt request whose states go to
                        // handleVATResponse. The observer is tied to the fragment's lifecycle, not
                        // the view's.
                        vatReceiptViewModel.triggerVATReceiptClickEvent()
                        vatReceiptViewModel.getVATReceipts(orderId).observe(this@OrderDetailsRedesignFragment, { response ->
                            handleVATResponse(response)
                        })
                        OrdersHelper.trackOrderDetailsButtonClickEvent(orderId, "link_orderdetails_vatreceipt")
                    }
                    "terms_and_condition" -> {
                        // Handle terms and conditions link click
                        ViewUtil.openWebPage(
                            SharedPreferencesUtil.getTermsAndConditionsUrl(safeContext),
                            safeContext,
                            TAG
                        )
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "link_orderdetails_termsandconditions"
                        )
                    }
                    "change_address" -> {
                        navigateDestination = "navigate_to_sLOT"
                        handleAmendFlow()
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "button_orderdetails_changeaddress"
                        )
                    }
                    "return_bottles_cans" -> {
                        // Show SDRS dialog
                        val context = safeContext
                        // The bottles and cans dialog needs the activity's fragment manager, so
                        // nothing is shown when safeContext is not an AppCompatActivity.
                        if (context is AppCompatActivity) {
                            SDRSInfoDialog.newInstance().showIfSafe(context.supportFragmentManager, context)
                        }
                    }
                    "leave_feedback" -> {
                        handleLeaveFeedback()
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "link_orderdetails_leavefeedback"
                        )
                    }
                    "weight info" -> {
                        // show info dialog for weight impact
                        showVerticalButtonDialog(
                            topText = getString(R.string.action_close),
                            message = getString(R.string.weight_change_msg)
                        )
                    }
                    "refund_request" -> {
                        handleRefundButtonClick()
                        OrdersHelper.trackOrderDetailsButtonClickEvent(
                            orderId,
                            "button_orderdetails_refundsandrefundsrequests")
                    }
                }
            }
        )
    }

    /**
     * Uses a LinearSmoothScroller with SNAP_TO_START so the target header ends at the top of the
     * list, not just somewhere on screen.
     */
    private fun scrollToPos(position: Int) {
        val linearSmoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        // Since there is not scrollerStart method inside the RecyclerView
        // This is also the way that can scroll to the start
        linearSmoothScroller.targetPosition = position
        binding?.rvOrderDetails?.layoutManager?.startSmoothScroll(linearSmoothScroller)
    }

    private fun handleRefundButtonClick() {
        OrderAnalyticsHelper.trackRefundButtonClickEvent()
        // Pushes the returns and refunds screen for this order after recording the click.
        push(ReturnsAndRefundFragment.newInstance(orderId), true)
    }
    private fun handleAmendCheckout() {
        // The total is passed as text and is null when any part of the summary chain is missing.
        val totalAmount = bffPayloadResponse?.orderSummary?.totalAmount?.currencyAmount?.toString()
        OrdersConfig.amendActionHelper?.checkoutAmend(
            totalAmount = totalAmount
        )
    }

    /**
     * Picks dialog 7 when an amend is already in progress and dialog 4 otherwise. Nothing happens
     * when no cart manager is configured.
     */
    private fun handleAmendFlow() {
        OrdersConfig.cxoCartManager?.let {
            // 7 = already amending dialog, 4 = seamless amends dialog
            if (it.isOrderBeingAmended()) {
                showDialog(7)
            } else {
                showDialog(4)
            }
        }
    }

    /**
     * Opens the product review screen with the picked item's id, image and description. The price
     * goes through toString, so a null price is sent as the text "null".
     */
    private fun writeReview(bffOrderLine: BffOrderLine) {
        val orderDetailsHelper = OrderDetailsHelper()
        binding?.root?.context?.let { context ->
            OrdersConfig.productManager?.launchWriteProductReview(
                context,
                productId = bffOrderLine.pickedItem?.id,
                name = orderDetailsHelper.getItemDesc(bffOrderLine),
                price =  bffOrderLine.pickedItem?.webAdjustedPrice.toString(),
                imageUrl = bffOrderLine.orderProduct?.offerLogistics?.itemImageURL
            )
        }
    }

    /**
     * Shows a confirmation first. Only its top button opens the cancel reason dialog, which takes
     * the cancellation further.
     */
    private fun onCancelOrderClick() {
        val positiveBtnText = getString(R.string.btn_text_cancel_my_order)
        val bottomBtnText = getString(R.string.label_go_back)
        val message = getString(R.string.title_cancel_order)

        // Track cancel order view event onCancelOrderClick event
        AsdaBaseCoreConfig.tracker?.trackPageView(
            PageViewEvent("Cancel order : Overlay", "Order History", "Order History")
                .putString("errorExperienced", "order history : cancel order")
        )
        val topButtonListener = fun() {
            CancelReasonDialogFragment
                .newInstance(orderId)
                .showIfSafe(childFragmentManager, context)
        }
        showVerticalButtonDialog(positiveBtnText, bottomBtnText, message, topButtonListener)
    }

    /**
     * Records the cancellation only when both the payload and its total cost are present. A
     * missing store id is sent as an empty string.
     */
    private fun trackCancelOrderEvent() {
        val totalCost = wismoOrderResponse?.payload?.payment?.totalCost
        val storeId = wismoOrderResponse?.payload?.storeID ?: ""
        wismoOrderResponse?.payload?.let {
            totalCost?.let { it1 -> OrderAnalyticsHelper.trackCancelledOrder(it1, orderId, it, storeId) }
        }
    }

    /**
     * Shared builder for the vertical two-button alert. The top button runs the optional callback
     * and then dismisses; the bottom button only dismisses.
     */
    private fun showVerticalButtonDialog(
        topText: String? = null, bottomText: String? = null, message: String,
        actionCallback: (() -> Unit)? = null
    ) {
        val alertVerticalDialog = AsdaAlertDialogVertical.newInstance(
            topText,
            bottomText,
            "",
            message
        )
        alertVerticalDialog.isCancelable = true
        alertVerticalDialog.onBottomButtonClick {
            alertVerticalDialog.dismissIfSafe(safeContext)
        }
        alertVerticalDialog.onTopButtonClick {
            actionCallback?.invoke()
            alertVerticalDialog.dismissIfSafe(safeContext)
        }
        // Both showing the dialog and tracking the overlay event are skipped when no fragment
        // manager is available.
        getCurrentFragmentManager()?.let {
            alertVerticalDialog.showIfSafe(it, safeContext)
            AsdaBaseCoreConfig.tracker?.trackEvent(
                OverlayEvent(null, message, "Order Details", "", null, ""))
        }
    }

    /**
     * Asks the VAT view model whether a receipt can be offered for this order's status and
     * fulfillment date. The availability result holds two values: whether it is available and
     * whether to log an impression.
     */
    private fun setupVATReceipt() {
        // Get VAT receipt availability from ViewModel and update the adapter
        bffPayloadResponse?.let { payload ->
            val orderStatus = OrderStatusHelper.getOrderDetailsStatus(payload)
            val fulfillmentDate = wismoOrderResponse?.payload?.fulfillmentDate

            vatReceiptViewModel.getVATReceiptAvailability(orderStatus, orderId, fulfillmentDate).observe(
                viewLifecycleOwner,
                { response ->
                    val availabilityInfo = response.data
                    // 2 = success
                    if (response.state == 2 && availabilityInfo != null) {
                        // Destructures the availability result: the first component decides
                        // whether the receipt row is shown, the second whether the impression
                        // event fires.
                        val (isAvailable, shouldTriggerImpression) = availabilityInfo
                        if (isAvailable) {
                            // Trigger impression event only when conditions are met
                            if (shouldTriggerImpression) {
                                vatReceiptViewModel.triggerVATReceiptImpressionEvent()
                            }

                            // Update the adapter to show VAT receipt option with availability info
                            val adapter = binding?.rvOrderDetails?.adapter
                            if (adapter is OrderDetailsAdapter) {
                                // The adapter is updated only when a receipt is available. When it
                                // is not, the row keeps whatever state the adapter built.
                                adapter.updateVATAvailability(availabilityInfo)
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Shows a progress indicator while receipts load and dismisses it before opening either the
     * receipt list or the failure dialog.
     */
    private fun handleVATResponse(response: BaseStateResponse<List<VATReceipt>>) {
        // 1 = loading, 2 = success, 3 = error
        when (response.state) {
            1 -> {
                showProgress(R.string.txt_please_wait)
            }
            2 -> {
                dismissProgress()
                showVATReceiptDialogFragment(response.data)
            }
            3 -> {
                dismissProgress()
                showVATReceiptFailureDialog()
            }
        }
    }

    private fun showVATReceiptDialogFragment(vatReceiptList: List<VATReceipt>?) {
        val dialogFragment = VATReceiptDialogFragment()
        val args = Bundle()
        // The list is copied into an ArrayList because putParcelableArrayList takes that type. A
        // null list is stored as a null extra.
        args.putParcelableArrayList("vat_receipt_list", vatReceiptList?.toCollection(ArrayList()))
        dialogFragment.arguments = args
        dialogFragment.showIfSafe(childFragmentManager, safeContext)
    }

    private fun showVATReceiptFailureDialog() {
        val dialogFragment = VATReceiptFailureDialogFragment()
        dialogFragment.showIfSafe(childFragmentManager, safeContext)
    }

    private fun showLearnMoreInfoDialog() {
        // Show info dialog
        LearnMoreInfoDialogFragment.newInstance().showIfSafe(childFragmentManager, safeContext)
    }

    /**
     * requireView throws if the view is gone, so this runs only from clicks while the view exists.
     */
    private fun handleBookSlot() {
        // Handle book a slot functionality
        OrdersConfig.homeConfig?.launchBookSlotDelivery(
            context = safeContext,
            fromView = requireView()
        )
    }

    /**
     * The feedback navigation returns an Rx source. Its subscription goes into compositeDisposable
     * so onDestroy disposes it, and nothing is subscribed when the manager or the source is null.
     */
    private fun handleLeaveFeedback() {
        // Handle leave feedback functionality
        val subscription = OrdersConfig.orderUtilManger?.let {
            return@let it.navigateToFeedbackScreen(
                safeContext,
                orderId,
                wismoOrderResponse?.payload?.fulfillmentType ?: ""
            )?.subscribe()
        }
        subscription?.let {
        compositeDisposable.add(it)
        }
    }

    /**
     * Opens card editing only when the fragment has an activity and a fragment manager. The masked
     * card number is passed as the selected card, and the summary total is converted to a Double.
     */
    private fun handleChangeCard() {
        val resetJourney = wismoOrderResponse?.payload?.payment?.maskedCardNumber
        val activity = activity
        if (activity != null) {
            getCurrentFragmentManager()?.let {
                OrdersConfig.paymentManager?.navigateToEditCard(
                    activity = activity,
                    orderStatus = 15,
                    orderId = orderId,
                    totalOrderCost = bffPayloadResponse?.orderSummary?.totalAmount?.currencyAmount?.toDouble(),
                    selectedPayload = wismoOrderResponse?.payload,
                    selectedCard = resetJourney,
                    fragmentManager = it
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every tracked subscription, including pending amend and feedback calls,
        // while leaving the container usable.
        compositeDisposable.clear()
    }

    /**
     * Status checker failure: the status is cleared and row 0 is re-bound. The work is posted to
     * the RecyclerView so it runs on the view's message queue, not during the caller's frame.
     */
    override fun onError() {
        binding?.rvOrderDetails?.post {
            bffPayloadResponse?.uiOrderStatus = null
            binding?.rvOrderDetails?.adapter?.notifyItemChanged(0)
        }
    }

    /**
     * Status checker success: the view model turns the raw status and the first delivery
     * reservation into the UI status. Then only row 0 is re-bound.
     */
    override fun onSuccess(orderStatus: String) {
        binding?.rvOrderDetails?.post {
            bffPayloadResponse?.uiOrderStatus = orderDetailsViewModel.processStatus(orderStatus,
                bffPayloadResponse?.deliveryReservationDetails?.firstOrNull())
            binding?.rvOrderDetails?.adapter?.let {
                if (it is OrderDetailsAdapter) {
                    it.notifyItemChanged(0)
                }
            }
        }
    }

    /**
     * Unlike onError and onSuccess, this updates row 0 right away instead of posting to the list.
     */
    override fun loading() {
        bffPayloadResponse?.uiOrderStatus = "loading"
        binding?.rvOrderDetails?.adapter?.notifyItemChanged(0)
    }

    /**
     * Creates the cancelling loader and keeps it in cancelLoaderDialog so the success and error
     * branches of the cancel observer can close it.
     */
    private fun showCancelDialog() {
        cancelLoaderDialog = DialogFactory
            .createDialog(
                1,
                context?.getString(R.string.cancelling_order), safeContext
            )
        cancelLoaderDialog?.showIfSafe(safeContext)
    }

    /**
     * Maps the dialog ids listed in the comments below to dialogs and returns null when none is
     * built. Ids 2 and 4 can start work here instead of returning a dialog.
     */
    override fun onCreateDialog(dialog: Int): Dialog? {
        when (dialog) {
            // cancel amend
            2 -> {
                // Id 2 shows its own alert dialog fragment and falls through to return null.
                cancelOrderAmend()
            }
            // seamless amends
            4 -> {
                val cartItems = OrdersConfig.cxoCartManager?.cartItems
                // With items already in the trolley, the user chooses how to amend. With an empty
                // trolley the amend starts at once and no dialog is returned.
                if (!cartItems.isNullOrEmpty()) {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(safeContext)
                    builder.setView(getSeamlessAmendsDialog())
                    return builder.create()
                } else {
                    performCXOAmendOperation(true)
                }
            }
            // amending
            5 -> {
                return DialogFactory.createDialog(
                    1,
                    getString(R.string.amending), safeContext
                )
            }
            // cancelling
            6 -> {
                return DialogFactory.createDialog(
                    1,
                    getString(R.string.cancelling), safeContext
                )
            }
            // already amending
            7 -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(safeContext)
                builder.setView(getAlreadyAmendingDialog())
                return builder.create()
            }
        }
        return null
    }

    /**
     * Confirmation to stop amending. Yes closes dialog 2 and this alert, then calls cancelAmends;
     * No only closes the alert.
     */
    private fun cancelOrderAmend() {
        val leftButtonText = getString(R.string.text_no)
        val rightButtonText = getString(R.string.text_yes)
        val titile =  RestUtils.fromHtml(getString(R.string.cart_stop_amend_title))
        val subTitle = RestUtils.fromHtml(getString(R.string.cart_stop_amend_msg))
        val dialog = AsdaAlertDialog.newInstance(
            leftButtonText, rightButtonText,
            titile,
            false, subTitle
        )

        dialog.onRightButtonClick {
            dismissDialog(2)
            dialog.dismissIfSafe(safeContext)
            cancelAmends()
        }
        dialog.onLeftButtonClick {
            dialog.dismissIfSafe(safeContext)
        }
        // Shown on the activity's fragment manager, not the child fragment manager, and only while
        // the fragment has an activity.
        activity?.let {
            dialog.showIfSafe(it.supportFragmentManager, safeContext)
        }
    }

    /**
     * Each of the three choices closes dialog 4. Adding to the amended order goes through the view
     * model, while clearing the trolley goes through the cart manager.
     */
    private fun getSeamlessAmendsDialog(): View {
        val binding = OrderDetailSeamlessAmendDialogBinding.inflate(layoutInflater)

        binding.orderDetailAddToAmendedOrder.setOnClickListener {
            addToExistingOrder(true)
            OrderAnalyticsHelper.trackAmendingOrder(wismoOrderResponse?.payload?.storeID)
            OrdersHelper.trackOrderDetailsButtonClickEvent(orderId, "Add Trolley To Amended Order")
        }
        binding.orderDetailClearTrolley.setOnClickListener {
            doAmends()
            OrdersHelper.trackOrderDetailsButtonClickEvent(orderId, "Clear Your Current Trolley")
        }
        binding.orderDetailCancelAmends.setOnClickListener {
            dismissDialog(4)
            OrdersHelper.trackOrderDetailsButtonClickEvent(orderId, "CANCEL")
        }
        return binding.root
    }

    /**
     * Clears the trolley path: closes the choice dialog, starts an amend that requests the
     * preview, and tells the listener the order changed.
     */
    private fun doAmends() {
        dismissDialog(4)
        performCXOAmendOperation(true)
        notifyOrdersList()
    }

    /**
     * Returns null only when no cart manager is configured. Otherwise it returns the loader at
     * once, before the amend call finishes.
     */
    internal fun performCXOAmendOperation(performPreviewAmend: Boolean): Dialog? {
        val cxoCartManager = OrdersConfig.cxoCartManager ?: return null

        val dialog = DialogFactory.createDialog(
            1,
            safeContext.getString(R.string.amending), safeContext
        )
        // Runs only when the amend succeeded and needs no preview. It closes the loader and opens
        // the slot or shop screen based on navigateDestination.
        val run = Runnable {
            dialog.dismissIfSafe(safeContext)
            if (navigateDestination == "navigate_to_sLOT") {
                OrdersConfig.amendActionHelper?.goToSlot(safeContext)
            } else {
                OrdersConfig.amendActionHelper?.navigateToShop(safeContext)
            }
        }
        // The subscription is added to compositeDisposable, so it is disposed when the fragment
        // is destroyed.
        cxoCartManager.amendOrder(
            orderId = orderId,
            performPreviewAmend = performPreviewAmend,
            pageName = "OrderDetailsScreen"
        ).subscribe(object : SingleObserver<CartResponse> {
            override fun onSubscribe(d: Disposable) {
                // Storing the Disposable here lets onDestroy cancel an amend still in flight. The
                // loader appears only once the subscription exists.
                compositeDisposable.add(d)
                dialog.showIfSafe(safeContext)
            }

            override fun onSuccess(response: CartResponse) {
                // Errors in the body win over the preview check. Either way the loader closes
                // before the next screen or dialog.
                if (!response.errors.isNullOrEmpty()) {
                    dialog.dismissIfSafe(safeContext)
                    handleErrorResponse(response)
                } else if (OrdersConfig.amendActionHelper?.isChangesToPreviewNeededForAmend(response).orFalse()) {
                    dialog.dismissIfSafe(safeContext)
                    openChangesToAmendScreen(response)
                } else {
                    run.run()
                }
            }

            // A failed call only closes the loader and shows no message.
            override fun onError(e: Throwable) {
                dialog.dismissIfSafe(safeContext)
            }
        })
        return dialog
    }

    /**
     * Swaps the choice dialog for the amending loader (id 5). The result comes back through
     * amendCartResponseLiveData, and a failure comes back through showErrorLiveData with id 5.
     */
    internal fun addToExistingOrder(performPreviewAmend: Boolean) {
        this.dismissDialog(4)
        showDialog(5)
        notifyOrdersList()
        orderDetailsViewModel.addToExistingOrder(orderId, performPreviewAmend)
    }

    private fun notifyOrdersList() {
        mOnOrderChanged?.onOrderChanged()
    }


    /**
     * Cancel only closes dialog 7. Confirm closes it and opens the cart, where the amend already
     * in progress continues.
     */
    private fun getAlreadyAmendingDialog(): View {
        val binding = OrderDetailAlreadyAmendingDialogBinding.inflate(layoutInflater)

        binding.alreadyAmendingCancelAmends.setOnClickListener { dismissDialog(7) }
        binding.alreadyAmendingConfirmAmends.setOnClickListener {
            dismissDialog(7)
            gotoCart()
        }
        return binding.root
    }

    /**
     * The second value of the pair is the id of the loader to close. Each case offers a retry that
     * repeats the same call: 5 adds to the existing order again, and 6 cancels the amends again.
     */
    private fun setUpShowErrorLiveData() {
        orderDetailsViewModel.showErrorLiveData.observe(viewLifecycleOwner, { pair ->
            val dialogId: Int = pair.second
            when (dialogId) {
                5 -> {
                    dismissDialog(5)
                    val msg = safeContext.getString(R.string.amend_order_error)
                    safeContext.showTryAgainDialog(msg, getCurrentFragmentManager()) {
                        addToExistingOrder(true)
                    }
                }

                6 -> {
                    dismissDialog(6)
                    val msg = safeContext.getString(R.string.cancel_amend_order_error)
                    safeContext.showTryAgainDialog(msg, getCurrentFragmentManager()) {
                        cancelAmends()
                    }
                }
            }
        })
    }

    /**
     * Closes the cancelling loader and opens the cart only when the view model reports true.
     */
    private fun setUpCancelAmendLiveData() {
        orderDetailsViewModel.cancelAmendResponseLiveData.observe(viewLifecycleOwner, {
            dismissDialog(6)
            if (it) gotoCart()
        })
    }

    /**
     * Handles the add-to-existing-order result. Body errors go to the error handler, a needed
     * preview opens the changes screen, and otherwise the cart opens.
     */
    private fun setUpAmendCartResponseLiveData() {
        val callback = Observer<CartResponse> {
            dismissDialog(5)
            if (!it.errors.isNullOrEmpty()) {
                handleErrorResponse(it)
            } else {
                val isToShowPrevieScreen =
                    OrdersConfig.amendActionHelper?.isChangesToPreviewNeededForAmend(it).orFalse()
                if (isToShowPrevieScreen) {
                    openChangesToAmendScreen(it)
                } else {
                    gotoCart()
                }
            }
        }
        orderDetailsViewModel.amendCartResponseLiveData.observe(viewLifecycleOwner, callback)
    }

    internal fun handleErrorResponse(it: CartResponse) {
        OrdersConfig.amendActionHelper?.handleErrorResponseForAmend(safeContext, it)
    }

    private fun gotoCart() {
        OrdersConfig.amendActionHelper?.gotoCart(safeContext)
    }

    /**
     * Handles the return from the changes screen. On RESULT_OK the operation extra picks the path:
     * "Add to Existing Order" retries that call, and any other value retries the cart amend, both
     * with performPreviewAmend false. Any other result only refreshes the views.
     */
    private fun doAmendAfterChanges(resultCode: Int, data: Intent?) {
        dismissDialog(4, true)
        if (resultCode == Activity.RESULT_OK) {
            val operation = data?.getStringExtra("Amend Operation")
            if ("Add to Existing Order" == operation) {
                addToExistingOrder(false)
            } else {
                performCXOAmendOperation(false)
            }
        } else {
            OrdersConfig.amendActionHelper?.refreshViews()
        }
    }

    /**
     * The intent comes from the amend helper. The result is delivered through
     * changesToAmendScreenLauncher to doAmendAfterChanges.
     */
    internal fun openChangesToAmendScreen(cartResponse: CartResponse) {
        val intent =
            OrdersConfig.amendActionHelper?.amendScreenLauncher(safeContext, cartResponse)
        changesToAmendScreenLauncher.launch(intent)
    }

    /**
     * Shows the cancelling loader (id 6) before calling the view model. The outcome arrives
     * through cancelAmendResponseLiveData, or through showErrorLiveData with id 6.
     */
    internal fun cancelAmends() {
        // Track Cancel Amends hyperlink click event
        OrdersHelper.trackOrderDetailsButtonClickEvent(orderId, "Cancel Amends")
        showDialog(6)
        notifyOrdersList()
        orderDetailsViewModel.cancelOrderAmend()
    }

    /**
     * Registers the listener that notifyOrdersList calls when an amend or cancel-amend starts.
     */
    fun setOnOrderCancelledListener(onOrderChanged: OnOrderChangedListener) {
        this.mOnOrderChanged = onOrderChanged
    }


    interface OnOrderChangedListener {
        fun onOrderChanged()
    }

    /**
     * If the error body has a known error code, a response is built from the given message.
     * Otherwise a null response is passed, and the dialog gets only the numeric code.
     */
    private fun onOrderError(error: Throwable, errorCode: Int, errorMessage: String) {
        val orderDetailsHelper = OrderDetailsHelper()
        if (orderDetailsHelper.responseBodyContainsKnownErrorCode(error)) {
            val baseResponse: AsdaResponse = orderDetailsHelper.getErrorResponse(errorMessage)
            displayErrorMessage(baseResponse, errorCode)
        } else {
            displayErrorMessage(null, errorCode)
        }
    }

    private fun displayErrorMessage(response: AsdaResponse?, errorCode: Int) {
        // Closing the error dialog runs onBackPressed, which leaves this screen.
        AsdaDialogHelper.displayErrorDialog(response, errorCode, context, { onBackPressed() }, "RebookConfirmationDialogFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view so the fragment does not hold the destroyed view
        // tree. Every later binding use is a safe call and does nothing.
        binding = null
    }

    override fun getInternalTag(): String = TAG

    override fun hasActionBar(): Boolean = true

}
