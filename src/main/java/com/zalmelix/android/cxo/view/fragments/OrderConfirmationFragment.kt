/*
 * Shows the order confirmation screen built from a checkout response passed in through the
 * fragment arguments. newInstance stores the response under a key that loadBundleData reads back
 * into the response field, and every later step reads from that field. onCreate sends the order to
 * the ad banner manager. onViewCreated refreshes the cart, then setUpView fills in the rating,
 * reminder, amend, gift card and tracking parts of the layout, and setupRewardsBanner may load CMS
 * banners. Navigation goes through CartManager's LiveData and checkout manager, usually together
 * with finishing the host activity.
 */
package com.zalmelix.android.cxo.view.fragments

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.review.view.ReviewManager
import com.zalmelix.android.base.core.utils.fromDoubleToInt
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.adapter.GiftCardListAdapter
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.analytics.CXOTracker
import com.zalmelix.android.cxo.utils.onPageResponseChanged
import com.zalmelix.android.cxo.viewmodel.TempoCMSViewModel
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.cart.SLOT_TYPE
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class OrderConfirmationFragment : BaseFragment() {
    /**
     * Set through init. It is only used for the reminder-tap event, so while it is null that event
     * is skipped.
     */
    var tracker: ITracker? = null
    /**
     * Filled by loadBundleData. Every view-building step reads it with safe calls, so a missing
     * response leaves fields blank instead of throwing.
     */
    private var response: CheckoutResponse? = null
    /**
     * Scoped to this fragment by viewModels(), so its CMS repository LiveData lives as long as the
     * fragment.
     */
    private val tempoViewModel: TempoCMSViewModel by viewModels()

    companion object {
        private const val TAG = "OrderConfirmationFragment"
        // Shown as the total only when addPoundIfNecessary returns null.
        private const val ZERO_TOTAL = "0.00"

        // The argument key must match the one read in loadBundleData, or the response field stays
        // null.
        fun newInstance(checkoutResponse: CheckoutResponse?): OrderConfirmationFragment {
            val fragment = OrderConfirmationFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_CHECKOUT_RESPONSE", checkoutResponse)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.cxo_order_confirmation,
            container,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on response being loaded before this point. If it is still null, or the context
        // is missing, nothing is sent.
        sendHookLogicOrderConfirmation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any views are filled in. The Pair(0, "") posted next replaces whatever
        // recurring slot value the cart LiveData held.
        CartManager.getInstance().refreshCart()
        CartManager.getInstance().recurringSlotLiveData.postValue(Pair(0, ""))
        // setUpView calls requireView throughout, so it can only run from here, after the view
        // exists.
        setUpView()
        setupRewardsBanner()
    }

    /**
     * Returns true only when the review flow was actually launched. Every guard must pass: the
     * cart is not amended, there is an activity, the feature is enabled, an order count is known,
     * there is a context, and the view model accepts minOrderMod against that count. setUpView
     * uses the result to send an extra analytics event.
     */
    private fun triggerInAppRating(): Boolean {
        //do not trigger for amended order
        if (response?.data?.purchaseOrder?.cart?.cartMetadata?.amendedCart == true) {
            return false;
        }
        activity?.let {
            if (AsdaCXOConfig.featureSettingManager.isInAppRatingEnabled(it)) {
                val numberOfOrders = AsdaCXOConfig.odsManager.getTotalOrdersCount()
                if (numberOfOrders != null) {
                    context?.let { context ->
                        val minOrderMod =
                            SharedPreferencesUtil.getMinOrderMod(context).toInt()
                        if (tempoViewModel.isValidOrderForInAppReview(
                                minOrderMod, numberOfOrders
                            )
                        ) {
                            ReviewManager.triggerInAppReviewFlow(context)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    private fun setupRewardsBanner() {
        // The comparison with false is true when appliedVouchers is empty or any link in the chain
        // is null. With a null loyalty_summary the expression is null, and null != false, so
        // banners load. A non-empty voucher list skips the banners entirely.
        if (response?.data?.purchaseOrder?.loyalty_summary?.appliedVouchers?.isEmpty() != false) {
            getRewardsTempoBanners()
            // Observed with viewLifecycleOwner so the callback stops when the view is destroyed.
            // The last lambda passed to onPageResponseChanged hides the rewards layout, and the
            // other lambda is empty.
            tempoViewModel.tempoCMSRepository.response.observe(viewLifecycleOwner) { response ->
                onPageResponseChanged(
                    "Checkout : Order Confirmation",
                    requireContext(),
                    response,
                    requireView().findViewById<LinearLayout>(R.id.confirmRewardsTempoLayout),
                    getInternalTag(),
                    {},
                    { requireView().findViewById<LinearLayout>(R.id.confirmRewardsTempoLayout).gone() }
                )
            }
        }
    }

    private fun getRewardsTempoBanners() {
        val header = tempoViewModel.getCMSShelfVariable("app_confirmation")
        tempoViewModel.getConfirmBannerContent(header)
    }

    /**
     * Pulls the checkout response from the same key that newInstance wrote. A null bundle leaves
     * response unchanged.
     */
    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        if (bundle != null) {
            response = bundle.getParcelable("EXTRA_CHECKOUT_RESPONSE")
        }
    }

    private fun sendHookLogicOrderConfirmation() {
        // Each list is joined with "|" in cart order, so positions line up across productIds,
        // quantities and productPrices. For example, two items with quantities 2.0 and 1.0 give
        // "2|1" if fromDoubleToInt truncates them. An order with no purchaseOrderId is sent as an
        // empty string.
        context?.let { fragmentContext ->
            response?.data?.purchaseOrder?.let { purchaseOrder ->
                purchaseOrder.cart?.cartItems?.let { cartItems ->
                    AsdaProductsConfig.adBannerManager.sendHookLogicOrderConfirmation(
                        context = fragmentContext,
                        orderId = purchaseOrder.purchaseOrderId ?: "",
                        productIds = cartItems.joinToString("|") { it.skuId.toString() },
                        quantities = cartItems.joinToString("|") { cartItem ->
                            cartItem.quantity?.fromDoubleToInt().toString()
                        },
                        productPrices = cartItems.joinToString("|") { cartItem ->
                            cartItem.unitPrice.toString()
                        }
                    )
                }
            }
        }
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    override fun getActionBarTitle(): String? {
        return "Order confirmation:"
    }

    override fun getInternalTag(): String {
        return TAG
    }

    /**
     * Must be called for reminder taps to be tracked, because tracker is never assigned anywhere
     * else.
     */
    fun init(tracker: ITracker) {
        this.tracker = tracker
    }

    private fun setUpView() {
        // The ten rating views get tags 0 to 9 in list order. A tap passes that zero-based index
        // to the feedback screen, so rating_bar_five sends 4, together with the purchase order id.
        if (CartManager.getInstance().authentication.allowFeedbackOrderConfirmation()) {
            requireView().findViewById<LinearLayout>(R.id.rating_container).visible()
            listOf<AppCompatTextView>(
                requireView().findViewById(R.id.rating_bar_one),
                requireView().findViewById(R.id.rating_bar_two),
                requireView().findViewById(R.id.rating_bar_three),
                requireView().findViewById(R.id.rating_bar_four),
                requireView().findViewById(R.id.rating_bar_five),
                requireView().findViewById(R.id.rating_bar_six),
                requireView().findViewById(R.id.rating_bar_seven),
                requireView().findViewById(R.id.rating_bar_eight),
                requireView().findViewById(R.id.rating_bar_nine),
                requireView().findViewById(R.id.rating_bar_ten),
            )
                .forEachIndexed { index, appCompatTextView ->
                    appCompatTextView.tag = index
                    appCompatTextView.setOnClickListener {
                        activity?.let {
                            CartManager.getInstance().checkoutManager.launchFeedbackFragment(
                                it,
                                response?.data?.purchaseOrder?.purchaseOrderId,
                                index
                            )
                        }
                    }
                }
        } else {
            requireView().findViewById<LinearLayout>(R.id.rating_container).gone()
        }
        val fulfillmentType =
            response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.fulfillmentType

        // Posts closeCart and navigateToHome before finishing the activity. postValue delivers on
        // the main thread later, so observers elsewhere receive both after this click returns.
        requireView().findViewById<SecondaryButtonGreen>(R.id.return_home).setOnClickListener(View.OnClickListener {
            CartManager.getInstance().closeCart.postValue(true)
            CartManager.getInstance().navigateToHome.postValue(true)
            activity?.finish()
        })

        // The reminder is offered only when the order has a fulfillment address. Its copy and
        // event title switch between click-and-collect and home delivery by comparing
        // fulfillmentType with FulfillmentTypes.CNC.type.
        requireView().findViewById<FrameLayout>(R.id.reminder_container).visibility =
            if (response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.fulfillmentAddress == null) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.reminder_copy).text =
            getString(if (fulfillmentType == FulfillmentTypes.CNC.type) R.string.order_confirmation_calendar_for_cc else R.string.order_confirmation_calendar)

        requireView().findViewById<FrameLayout>(R.id.reminder_container)
            .setOnClickListener {
                // Builds an ACTION_EDIT intent for a calendar event, so the calendar app opens a
                // prefilled editor instead of saving directly.
                val cal = Intent(Intent.ACTION_EDIT)
                cal.type = "vnd.android.cursor.item/event"
                cal.putExtra(
                    CalendarContract.Events.TITLE,
                    getString(if (fulfillmentType == FulfillmentTypes.CNC.type) R.string.calendar_event_title_cc else R.string.calendar_event_title_home_delivery)
                )
                cal.putExtra(
                    CalendarContract.Events.AVAILABILITY,
                    CalendarContract.Events.AVAILABILITY_FREE
                )
                // Non-null address parts are joined with ", " in the order address, city, county,
                // postal code. Address A and postcode P give "A, P". A null address with city C
                // gives ", C". If every part is null, no location extra is added.
                response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.fulfillmentAddress?.let { fulfillmentAddress ->
                    val location = StringBuilder()
                    fulfillmentAddress.address?.let {
                        location.append(it)
                    }
                    fulfillmentAddress.city?.let {
                        location.append(", ")
                        location.append(it)
                    }
                    fulfillmentAddress.county?.let {
                        location.append(", ")
                        location.append(it)
                    }
                    fulfillmentAddress.postalCode?.let {
                        location.append(", ")
                        location.append(it)
                    }
                    if (!location.isEmpty()) {
                        cal.putExtra(CalendarContract.Events.EVENT_LOCATION, location.toString())
                    }
                }
                cal.putExtra(CalendarContract.Events.ALL_DAY, false)
                var beginTime: String? = null
                var endTime: String? = null
                // Slot start and end are reformatted from the ISO-style UTC pattern to weekday,
                // day and month text. A null time leaves its extra off the intent.
                response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.let { slotInfo ->
                    slotInfo.startDateTime?.let {
                        beginTime =
                            it.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEEE, dd MMM")
                    }
                    slotInfo.endDateTime?.let {
                        endTime = it.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEEE, dd MMM")
                    }
                }
                beginTime?.let { cal.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it) }
                endTime?.let { cal.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it) }
                // The tap is tracked only after startActivity returns. If it throws, for example
                // when no app handles the intent, the catch logs the error and shows the
                // no-calendar dialog instead.
                try {
                    activity?.startActivity(cal)
                    tracker?.trackEvent(AsdaAnalyticsEvent("setReminderTap")
                        .putString(
                            "engagementReport",
                            "OrderConfirmationFragment"
                        ))
                } catch (e: Exception) {
                    Log.e("CheckoutCompleted", "failed to read delivery details", e)
                    DialogHelper.displayErrorDialog(
                        getString(R.string.no_calendar_found),
                        activity,
                        "OrderConfirmationFragment"
                    )
                }
            }

        requireView().findViewById<PrimaryButtonGreen>(R.id.review_order)
            .setOnClickListener { view: View? ->
                onReviewOrder(
                    response?.data?.purchaseOrder?.purchaseOrderId
                )
            }
        // Formats the slot cutoff as time, weekday, day and month, then turns the single comma the
        // pattern produces into " on". So "h:mmaa, EEE dd MMM" output reads "time on weekday day
        // month". It is null when any part of the chain is missing.
        val getNextSlot = response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.slotCutoffTime?.convertToFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "h:mmaa, EEE dd MMM"
        )?.replace(",", " on")
        // Express slots hide the amend text and use express-specific update and payment copy.
        // Every other slot type shows the amend message with getNextSlot filled in.
        if (SLOT_TYPE.EXPRESS.type == response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.slotType) {
            requireView().findViewById<AppCompatTextView>(R.id.amend_order_text).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.update_text).text =
                RestUtils.fromHtml(getString(R.string.order_confirmation_express_update_message))
            requireView().findViewById<AppCompatTextView>(R.id.payment_setup_text).text =
                RestUtils.fromHtml(getString(R.string.order_confirmation_express_payment_message))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.amend_order_text).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.amend_order_text).text =
                RestUtils.fromHtml(getString(R.string.order_confirmation_amend_order_text, getNextSlot))
            requireView().findViewById<AppCompatTextView>(R.id.update_text).text =
                RestUtils.fromHtml(getString(R.string.order_confirmation_updates_text))
            requireView().findViewById<AppCompatTextView>(R.id.payment_setup_text).text =
                RestUtils.fromHtml(getString(R.string.order_confirmation_payment_setup))
        }
        // Makes the FAQ word in visit_faq tappable. The click path through addClickableSpan leads
        // to the customer help page.
        addClickableSpan(requireView().findViewById(R.id.visit_faq), getString(R.string.faq))

        // Despite its name, this also fills in the order number, item count and total for every
        // order, not only gift card orders.
        handleCXOAsdaGiftCard()
        // The standard page view is always sent. A second event with in-app rating fields is sent
        // only when triggerInAppRating launched the review flow.
        CartManager.getInstance().tracker.trackPageView(
            CXOTracker().getOrderConfirmationPageView(
                response
            )
        )
        // Check if schema matched for In-App Rating
        // IF YES then trigger additional clickstream
        if (triggerInAppRating()) {
            val analyticsEvent = CXOTracker().getOrderConfirmationPageView(
                response
            )
            analyticsEvent.putString("name", "in-app Ratings prompt > Order confirmation")
            analyticsEvent.putString("pageName", "in-app Ratings prompt > Order confirmation")
            analyticsEvent.putString("isPageView", "false")
            analyticsEvent.putString("event", "inAppRating")
            AsdaCXOConfig.odsManager.getTotalOrdersCount()?.let {
                // Reports the stored order count plus one, so a stored count of 4 is sent as "5".
                analyticsEvent.putString("numberOfOrders", (it + 1).toString())
            }
            CartManager.getInstance().tracker.trackPageView(analyticsEvent)
        }
    }

    /**
     * Finishes the current activity first, then uses that same activity to launch the order
     * details screen.
     */
    private fun onReviewOrder(purchaseOrderID: String?) {
        activity?.let {
            it.finish()
            CartManager.getInstance().checkoutManager.launchOrderDetails(it, purchaseOrderID)
        }
    }

    /**
     * Covers only the first occurrence of word in the view's current text. LinkMovementMethod is
     * set at the end because a ClickableSpan receives taps only with it.
     */
    private fun addClickableSpan(copyTv: TextView, word: String) {
        val spannableString: SpannableString = SpannableString(copyTv.text)
        val indexOfWord: Int = copyTv.text.toString().indexOf(word)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens order details when word equals the lowercased order_details string. Any
                // other word, such as the FAQ string passed by setUpView, opens the customer help
                // URL.
                if (getString(R.string.order_details).lowercase() == word) {
                    onReviewOrder(response?.data?.purchaseOrder?.purchaseOrderId)
                } else {
                    ViewUtil.openWebPage(
                        SharedPreferencesUtil.getCustomerHelpUrl(activity),
                        activity,
                        getInternalTag()
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // Uses the asda_blue colour when a base context is available. Otherwise it falls
                // back to -1, which as an ARGB int is opaque white. The text is also drawn
                // fake-bold.
                ds.color = activity?.baseContext?.let {
                    ContextCompat.getColor(it, R.color.asda_blue)
                } ?: -0x1
                ds.isFakeBoldText = true
            }
        }
        spannableString.setSpan(
            clickableSpan,
            indexOfWord,
            indexOfWord + word.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        copyTv.text = spannableString
        copyTv.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun handleCXOAsdaGiftCard() {
        // Forces the details container visible before filling it in, whatever the payment type.
        requireView().findViewById<View>(R.id.order_confirmation_details_container).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.order_number_text).text =
            response?.data?.purchaseOrder?.purchaseOrderId
        // Shows the number of cart items followed by a space and the item label. For example,
        // three cart items produce "3" plus that label.
        requireView().findViewById<TextView>(R.id.items_ordered_text).text =
            response?.data?.purchaseOrder?.cart?.cartItems?.size.toString() + getString(R.string.single_space) + getString(
                R.string.order_confirmation_gift_card_items
            )
        // Prefixes the gift card total with "-" so it reads as a deduction. A missing total is
        // passed to addPoundIfNecessary as "0.0".
        requireView().findViewById<AppCompatTextView>(R.id.gift_card_text).text =
            "-" + RestUtils.addPoundIfNecessary(
                response?.data?.purchaseOrder?.purchaseOrderCostSummary?.giftCardTotal?.toString()
                    ?: "0.0"
            )
        requireView().findViewById<TextView>(R.id.your_total_text).text =
            RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.purchaseOrderCostSummary?.total?.toString())
                ?: ZERO_TOTAL
        // Collects only payments whose type is "GIFTCARD". keyGiftcardText becomes
        // "GIFT_CARD_AMOUNT_USED" as soon as one is found, and otherwise it stays empty.
        val listVoucherSummary = ArrayList<PurchaseOrder.PaymentDetails>()
        var keyGiftcardText = ""
        response?.data?.purchaseOrder?.paymentDetails?.let {
            for (voucherSummary in it) {
                if ("GIFTCARD" == voucherSummary.paymentType) {
                    listVoucherSummary.add(voucherSummary)
                    keyGiftcardText = "GIFT_CARD_AMOUNT_USED"
                }
            }
            // The RecyclerView is set up only when paymentDetails is non-null. The adapter is null
            // when the activity's base context is unavailable.
            requireView().findViewById<RecyclerView>(R.id.giftCard_amountUsed_listview).layoutManager =
                LinearLayoutManager(activity)
            val adapter =
                activity?.baseContext?.let { GiftCardListAdapter(it, listVoucherSummary, keyGiftcardText) }
            requireView().findViewById<RecyclerView>(R.id.giftCard_amountUsed_listview).adapter = adapter
        }
    }

    /**
     * Back opens order details through onReviewOrder, which also finishes the activity, then
     * returns whatever the base class's onBackPressed returns.
     */
    override fun onBackPressed(): Boolean {
        onReviewOrder(response?.data?.purchaseOrder?.purchaseOrderId)
        return super.onBackPressed()
    }
}
