/*
 * Shows the confirmation screen after a delivery or collection slot is booked, fills it from the
 * cart held by CartManager, and lets the customer turn the slot into a recurring subscription. The
 * arguments built by newInstance are read back in loadBundleData. onCreateView uses those fields
 * to build the view once, decide whether the recurring section appears, fill the booked-until
 * text, express header, address and buttons, and start watching cart updates. Tapping the book
 * button asks for a frequency in a dialog, and createSubscription sends it through the view model.
 * validateSuccessSubscription then either shows the success state or pushes
 * SlotSuggestionFragment, whose choice loops back through the same check. Leaving the screen
 * reports fixed result codes to the host activity.
 */
package com.zalmelix.android.app.bookslot

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.bookslot.helper.BookSlotHelper
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity
import com.zalmelix.android.app.bookslotv3.view.activity.DeliveryImpactActivity
import com.zalmelix.android.app.recurringslot.RecurringSlotInfoFragment
import com.zalmelix.android.app.settings.FeatureSettingManager
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.OnSingleClickListener
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.base.interfaces.BookedSlotType
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.service.data.BookSlotResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.SLOT_TYPE
import com.zalmelix.android.restapi.service.data.recurringslots.CustomerType
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityInfo
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionFreqOptionsResponse
import com.zalmelix.android.restapi.utils.SubscriptionUtil
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.slots.recurringslot.view.SlotBookedConfirmationViewModel
import com.zalmelix.android.slots.recurringslot.view.SlotSuggestionFragment
import com.zalmelix.android.slots.utils.SlotSubscriptionManager
import com.zalmelix.android.slots.utils.SlotUtils
import com.zalmelix.android.utils.view.ViewUtils

import io.reactivex.observers.ResourceSingleObserver

import java.util.Locale

/**
 * Holds view references that setupViews finds once, plus values read from the arguments. View
 * fields stay null until onCreateView runs, so every use goes through safe calls and silently does
 * nothing before then.
 */
class SlotBookedConfirmationFragment : FeaturedFragment() {

    /**
     * Host activity, cast in onAttach. It supplies strings, result codes and finish(). The
     * continue, checkout and back handlers test its concrete type to choose between finishing the
     * activity and popping this fragment.
     */
    private var mContext: Activity? = null
    /**
     * Cached root view. onCreateView inflates and wires the screen only while this is null, so a
     * later call returns the same view with its current state instead of rebuilding it.
     */
    private var mView: View? = null
    private var recurringSlotSwitchContainer: View? = null
    private var bookButton: View? = null
    private var recurringSlotLoader: View? = null
    private var bookSlotButtonsHeader: View? = null
    private var rememberSection: View? = null
    private var mSuccessSubtitleView: TextView? = null
    private var bookedUntilTextView: TextView? = null
    private var deliveryDetailsHeader: TextView? = null
    private var expressSlotHeader: TextView? = null
    private var deliveryDetailsView: View? = null
    private var bookedRecurringSlotFreqContainer: View? = null
    /**
     * Booking method code from the arguments: 1 is home delivery, 2 is click and collect, 3 is
     * unattended delivery, and anything else is none, as mapped in setSlotType. Elsewhere, the
     * value 2 alone decides click and collect.
     */
    private var mBookedSlotType: Int = 0
    /**
     * Set only when the peak-season config carries a non-blank message. It switches the
     * subscription failure dialog to the blackout text.
     */
    private var rsBlackOutWindow = false

    /**
     * Slot window strings from the arguments, blank when absent. They are only handed on to
     * SlotSuggestionFragment.
     */
    private var slotStartDate: String = ""
    private var slotEndDate: String = ""
    /**
     * Recurring options for the click and collect path of setupRecurringSlotSection.
     * allowNewRecurringSlot is compared as the string "true", not as a boolean.
     */
    private var mAvailableSlots: BookSlotResponse.RecurringSlotInfo? = null
    /**
     * Null when the caller passed no eligibility info. In that case the delivery path of
     * setupRecurringSlotSection hides the recurring section.
     */
    private var subscriptionEligibilityInfo: SubscriptionEligibilityInfo? = null
    /**
     * If either this flag or isExpressSlot is set, onCreateView hides the recurring section before
     * any eligibility check.
     */
    private var isFlexSlot = false
    private var isExpressSlot = false
    private val viewModel: SlotBookedConfirmationViewModel by viewModels()

    /**
     * One page view object, reused by both frequency dialogs. When a dialog opens it is also
     * stored as the fragment's pageViewEvent.
     */
    private val mAniviaEventShowFrequencies = PageViewEvent(
        "book slot : recurring slot selection",
        "Book Slot",
        "Book Slot"
    )

    override fun onStart() {
        super.onStart()
        // Tracked on every start, so coming back to this screen records another confirmation view.
        Tracker.get().trackPageView(PageViewEvent("Book Slot Confirmation", "Book Slot", "Book Slot"))
    }

    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        // A null bundle keeps every default, including booked type 0, and skips setSlotType, so
        // BookSlotHelper's booked type is left unchanged.
        if (bundle != null) {
            mAvailableSlots = bundle.getParcelable(AVAILABLE_SLOTS)
            mBookedSlotType = bundle.getInt(BOOKED_DELIVERY_METHOD)
            slotStartDate = bundle.getString(EXTRA_START_DATE) ?: ""
            slotEndDate = bundle.getString(EXTRA_END_DATE) ?: ""
            isFlexSlot = bundle.getBoolean("isFlexSlot", false)
            isExpressSlot = bundle.getBoolean("isExpressSlot", false)
            // newInstance writes this key only when the eligibility info is non-null, so without
            // it the field stays null.
            if (bundle.containsKey("subscription_eligibility_info")) {
                subscriptionEligibilityInfo =
                    bundle.getParcelable("subscription_eligibility_info")
            }
            setSlotType(mBookedSlotType)
        }
    }

    /**
     * Stores the booked type in BookSlotHelper's shared state. For example, code 2 sets
     * ClickAndCollect, while 0 or 4 falls to None.
     */
    private fun setSlotType(bookedSlotType: Int) {
        when (bookedSlotType) {
            1 -> BookSlotHelper.setBookedSlotType(BookedSlotType.HomeDelivery)
            2 -> BookSlotHelper.setBookedSlotType(BookedSlotType.ClickAndCollect)
            3 -> BookSlotHelper.setBookedSlotType(BookedSlotType.UnattendedDelivery)
            else -> BookSlotHelper.setBookedSlotType(BookedSlotType.None)
        }
    }

    protected override fun getActionBarTitle(): String? {
        return mContext?.getString(R.string.book_slot_header)
    }

    override fun hasActionBar(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the fragment is attached to a context that is not an Activity.
        mContext = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Everything below needs the fields set by loadBundleData, because the recurring-section
        // choice reads the flags and the eligibility info.
        if (mView == null) {
            mView = inflater.inflate(
                R.layout.slot_booked_confirmation,
                container, false
            )
            setupViews()
            // Worked case: a slot that is neither flex nor express, with no eligibility info, has
            // a null customerType. It therefore takes the last branch into
            // setupRecurringSlotSection, which hides the section on the delivery path because it
            // finds no eligibility info.
            val customerType = subscriptionEligibilityInfo?.customerType
            if (isFlexSlot || isExpressSlot) {
                hideRecurringSlotView()
            } else if (customerType == CustomerType.PAYG) {
                if (
                    FeatureSettingManager.isRecurringSlotEnabledForPayg(requireContext())
                ) {
                    setupRecurringSlotSection()
                } else {
                    hideRecurringSlotView()
                }
            } else {
                setupRecurringSlotSection()
            }

            mView?.findViewById<View>(R.id.recurring_slot_help)?.setOnClickListener {
                val selectRecurringSlotFragment: BaseFragment =
                    RecurringSlotInfoFragment()
                push(selectRecurringSlotFragment)
            }
            // The cart-based steps need a context and run after setupViews, because each one
            // writes into the views looked up there.
            context?.let {
                setupWithCXOCart()
                addCXOCartListener()
                setupRecurringSlotPeak(it)
            }
        }
        return mView!!
    }

    /**
     * Shows the peak-season notice when the config has a message, rendering it as HTML. Without
     * config or with a blank message, the notice keeps its layout visibility and the blackout flag
     * stays false.
     */
    private fun setupRecurringSlotPeak(context: Context) {
        val recurringSlotPeakMessage =
            mView?.findViewById<TextView>(R.id.rs_peak_season_message)
        val peakSeasonConfig = SlotUtils.getPeakSeasonConfig(context)
        if (peakSeasonConfig != null) {
            val alertMessage = peakSeasonConfig.message
            if (!alertMessage.isNullOrBlank()) {
                // This flag later replaces the generic subscription error text with the blackout
                // message.
                rsBlackOutWindow = true
                recurringSlotPeakMessage?.visibility = View.VISIBLE
                recurringSlotPeakMessage?.text = ViewUtils.fromHtml(alertMessage)
                val faqUrl = peakSeasonConfig.faqUrl
                if (!faqUrl.isNullOrBlank()) {
                    // The notice becomes clickable only when a FAQ link is configured; otherwise
                    // tapping it does nothing.
                    recurringSlotPeakMessage?.setOnClickListener {
                        ViewUtil.openWebPage(faqUrl, context, TAG)
                    }
                }
            }
        }
    }

    /**
     * Re-renders the booked-until text whenever the cart LiveData emits. Observation is tied to
     * this fragment's lifecycle, so it stops when the fragment is destroyed. Carts without
     * fulfillment details or slot info are ignored and the text stays as it was.
     */
    private fun addCXOCartListener() {
        CartManager.instance?.updatedCart?.observe(
            this,
            Observer { cart ->
                cart?.fulfillmentDetails?.apply {
                    slotInfo?.let { slot ->
                        val startDateTime = slot.startDateTime
                        // The expiry date is worked out from the slot start time with both zones
                        // set to Europe/London. Click and collect is decided from the slot
                        // fulfillment type, the same way as in setupWithCXOCart.
                        if (slot.isRecurringSlot == true && !startDateTime.isNullOrEmpty()) {
                            // This path derives the expiry from the slot start time, whereas
                            // setBookUntilTime uses bookedUntilTime and the subscription success
                            // path uses the reservation expiry. Whichever write runs last is what
                            // the user sees.
                            val bookUntilDate = SubscriptionUtil.getSubscriptionExpiryDate(
                                startDateTime, "EEEE, dd MMM yyyy",
                                "h:mmaa, EEE dd MMM", "Europe/London", "Europe/London"
                            )
                            bookedUntilTextView?.text = mContext?.getString(
                                getSlotConfirmationMessage(
                                    cart,
                                    slot.fulfillmentType != FulfillmentTypes.DELIVERY.name,
                                    mContext?.let { context -> SlotUtils.isExpressEnabled(context) }
                                        ?: true
                                ),
                                bookUntilDate
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * Looks up the views once and sets the starting state. The remember section, the booked
     * frequency row and the booked-until rows are hidden until a subscription succeeds. The
     * delivery details card loses its caret and background so it shows as plain information.
     */
    private fun setupViews() {
        recurringSlotSwitchContainer =
            mView?.findViewById(R.id.recurring_slot_switch_container)
        bookSlotButtonsHeader =
            mView?.findViewById(R.id.recurring_slot_frequency_selector_header)
        bookButton = mView?.findViewById(R.id.recurring_slot_book_button)
        recurringSlotLoader = mView?.findViewById(R.id.recurring_slot_loader)
        rememberSection = mView?.findViewById(R.id.remember_section)
        rememberSection?.gone()
        mSuccessSubtitleView = mView?.findViewById(R.id.success_slot_booked)
        ViewUtils.applyAsdaFont(mSuccessSubtitleView)
        bookedUntilTextView = mView?.findViewById(R.id.book_slot_confirmation_until)
        deliveryDetailsHeader = mView?.findViewById(R.id.delivery_details_header)
        expressSlotHeader = mView?.findViewById(R.id.express_slot_header)
        deliveryDetailsView = mView?.findViewById(R.id.delivery_details)
        bookedRecurringSlotFreqContainer =
            mView?.findViewById(R.id.booked_frequency_info_container)
        bookedRecurringSlotFreqContainer?.gone()
        deliveryDetailsView?.findViewById<View>(R.id.carat)?.gone()
        deliveryDetailsView?.background = null
        mView?.findViewById<View>(R.id.booked_until_text)?.gone()
        mView?.findViewById<View>(R.id.booked_until_value)?.gone()
    }

    /**
     * Renders the four cart-dependent parts from the current cart snapshot. Any fulfillment type
     * other than DELIVERY counts as click and collect, including a missing cart or slot; for
     * example, a null cart makes isClickAndCollect true.
     */
    private fun setupWithCXOCart() {
        val cart = CartManager.instance.cartResponse?.data?.cart
        val isClickAndCollect =
            cart?.fulfillmentDetails?.slotInfo?.fulfillmentType != FulfillmentTypes.DELIVERY.name
        setBookUntilTime(cart, isClickAndCollect)
        // setAddress runs after this and may set the delivery header's visibility again, so its
        // choice for that header is the one that stays.
        setExpressSection(cart)
        setAddress(cart, isClickAndCollect)
        setContinueAndCheckoutButtons(cart)
    }

    private fun setBookUntilTime(
        cart: com.zalmelix.android.restapi.service.data.cart.Cart?,
        isClickAndCollect: Boolean
    ) {
        bookedUntilTextView?.apply {
            // The message resource depends on click and collect and on the express slot type; the
            // booked-until time fills its placeholder.
            text = mContext?.getString(
                getSlotConfirmationMessage(
                    cart,
                    isClickAndCollect,
                    mContext?.let { context -> SlotUtils.isExpressEnabled(context) } ?: true
                ),
                cart?.fulfillmentDetails?.slotInfo?.bookedUntilTime?.let {
                    // The conversion keeps only the time of day from the ISO-style timestamp, in
                    // hour, minute and AM/PM form.
                    it.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "h:mmaa"
                    )
                }
            )
        }
        // The text is hidden when there is no booked-until time, so a message built without its
        // time argument never shows.
        bookedUntilTextView?.setVisibility(
            if (cart?.fulfillmentDetails?.slotInfo?.bookedUntilTime.isNullOrEmpty()
            ) View.GONE
            else View.VISIBLE
        )
    }

    /**
     * Shows the express header only when the config enables express and the slot type equals the
     * EXPRESS type. Otherwise the plain delivery header is shown and the express header is hidden.
     */
    private fun setExpressSection(cart: com.zalmelix.android.restapi.service.data.cart.Cart?) {
        if (SlotUtils.isExpressEnabled(
                mContext
            ) &&
            cart?.fulfillmentDetails?.slotInfo?.slotType == SLOT_TYPE.EXPRESS.type
        ) {
            deliveryDetailsHeader?.gone()
            expressSlotHeader?.visibility = View.VISIBLE
            val spannableString = SpannableStringBuilder()
            spannableString
                .append(mContext?.getString(R.string.single_space))
            mContext?.let {
                // The ImageSpan covers the last character, which is the single space just
                // appended. The icon takes that space's place, and the header reads: icon, space,
                // slot text.
                val imageStartIndex = spannableString.length - 1
                spannableString
                    .setSpan(
                        ImageSpan(it, R.drawable.ic_express),
                        imageStartIndex, spannableString.length, 0
                    )
            }
            spannableString.append(mContext?.getString(R.string.single_space))
                .append(mContext?.getString(R.string.slot))
            expressSlotHeader?.text = spannableString
        } else {
            deliveryDetailsHeader?.visibility = View.VISIBLE
            expressSlotHeader?.visibility = View.GONE
        }
    }

    private fun setAddress(
        cart: com.zalmelix.android.restapi.service.data.cart.Cart?,
        isClickAndCollect: Boolean
    ) {
        // The address card uses the same condition as the booked-until text, so both disappear
        // together when the slot has no booked-until time.
        if (cart?.fulfillmentDetails?.slotInfo?.bookedUntilTime.isNullOrEmpty()) {
            deliveryDetailsHeader?.gone()
            deliveryDetailsView?.gone()
            return
        }
        // This early return keeps the non-null assertion on deliveryDetailsView below from
        // throwing.
        if (deliveryDetailsView == null) {
            return
        }
        deliveryDetailsHeader?.visibility = View.VISIBLE
        deliveryDetailsView?.visibility = View.VISIBLE
        // The header and time label wording both switch between collection and delivery phrasing
        // according to isClickAndCollect.
        com.zalmelix.android.utils.view.ViewUtil.setText(
            R.id.delivery_details_header,
            mView,
            mContext?.getString(if (isClickAndCollect) R.string.order_summary_cc_details_header else R.string.order_summary_delivery_details_header)
        )
        com.zalmelix.android.utils.view.ViewUtil.setText(
            R.id.delivery_time_text,
            deliveryDetailsView,
            mContext?.getString(
                if (isClickAndCollect) R.string.order_summary_your_cc_slot else R.string.order_summary_your_delivery
            )
        )
        // The slot range string takes three values: the weekday and date of the start, the start
        // time, and the end time, all reformatted from the same timestamp pattern.
        com.zalmelix.android.utils.view.ViewUtil.setText(
            R.id.delivery_time_value,
            deliveryDetailsView,
            getString(
                R.string.slot_reserved_date_from_to,
                cart?.fulfillmentDetails?.slotInfo?.startDateTime?.let {
                    it.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "EEEE, dd MMM"
                    )
                },
                cart?.fulfillmentDetails?.slotInfo?.startDateTime?.let {
                    it.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "h:mmaa"
                    )
                },
                cart?.fulfillmentDetails?.slotInfo?.endDateTime?.let {
                    it.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "h:mmaa"
                    )
                }
            )
        )
        val phoneTextLabel = deliveryDetailsView?.findViewById<View>(R.id.phone_text)
        val phoneTextValue = com.zalmelix.android.utils.view.ViewUtil.findViewById<TextView>(deliveryDetailsView!!, R.id.phone_value)
        // The address and postal code are joined with a comma into one line for the address row.
        val addressValue = (cart?.fulfillmentDetails?.fulfillmentAddress?.address + ", " +
            cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode)
        // The phone row appears only for click and collect, and only when the address has a phone
        // number. Delivery always hides it.
        if (isClickAndCollect) {
            com.zalmelix.android.utils.view.ViewUtil.setText(
                R.id.address_fee_text, deliveryDetailsView,
                mContext?.getString(R.string.order_summary_cc_address)
            )
            val phoneNumber = cart?.fulfillmentDetails?.fulfillmentAddress?.phoneNumber
            var phoneNumberVisible = false
            if (phoneNumber != null) {
                phoneTextValue.text = phoneNumber
                phoneTextLabel?.visible()
                phoneTextValue.visible()
                phoneNumberVisible = true
            }
            if (!phoneNumberVisible) {
                phoneTextLabel?.gone()
                phoneTextValue.gone()
            }
        } else {
            com.zalmelix.android.utils.view.ViewUtil.setText(
                R.id.address_fee_text, deliveryDetailsView,
                mContext?.getString(R.string.order_summary_address)
            )
            phoneTextLabel?.visibility = View.GONE
            phoneTextValue.visibility = View.GONE
        }
        com.zalmelix.android.utils.view.ViewUtil.setText(R.id.address_fee_value, deliveryDetailsView, addressValue)
    }

    private fun setContinueAndCheckoutButtons(cart: com.zalmelix.android.restapi.service.data.cart.Cart?) {
        // This is a nullable Boolean: null when the context or intent is missing, true when the
        // screen was opened from checkout, and false otherwise.
        val shouldHideContinueButton = mContext?.intent?.getBooleanExtra("from_checkout", false)
        mView?.apply {
            val continueButton: View? = findViewById<View>(com.zalmelix.android.slots.R.id.continue_button)
            val checkoutButton = com.zalmelix.android.utils.view.ViewUtil.findViewById<Button>(this, R.id.checkout_button)
            // While an order is being amended, the checkout button uses the amend wording.
            if (CartManager.instance.isOrderBeingAmended()) {
                checkoutButton.setText(R.string.cart_checkout_amends)
            } else {
                checkoutButton.setText(R.string.checkout)
            }
            if (shouldHideContinueButton == true) {
                continueButton?.setVisibility(View.GONE)
            } else {
                continueButton?.setVisibility(View.VISIBLE)
            }
            checkoutButton.setVisibility(View.VISIBLE)
            // Inside BookSlotActivity or DeliveryImpactActivity, continue returns result code 3
            // and finishes the activity. In any other host it pops this fragment.
            continueButton?.setOnClickListener {
                if (mContext is BookSlotActivity
                    || mContext is DeliveryImpactActivity
                ) {
                    mContext?.setResult(3)
                    mContext?.finish()
                } else {
                    pop()
                }
            }
            checkoutButton.setOnClickListener {
                if (mContext is BookSlotActivity
                    || mContext is DeliveryImpactActivity
                ) {
                    // Result code 4 is set only when the extra is explicitly false. When opened
                    // from checkout (true) or without a context (null), the activity finishes
                    // without setting a result here.
                    if (shouldHideContinueButton == false) {
                        mContext?.setResult(4)
                    }
                    mContext?.finish()
                } else {
                    pop()
                }
            }
        }
    }

    /**
     * Takes one of two paths by booking type. Delivery types depend on the eligibility info and
     * fetch frequencies from the server on tap. Click and collect uses the frequencies passed in
     * the arguments, with labels built up front. If any condition fails, the section is hidden.
     */
    private fun setupRecurringSlotSection() {
        mContext?.let { context ->
            val isClickAndCollect = mBookedSlotType == 2
            if (!isClickAndCollect) {
                val eligibilityInfo = subscriptionEligibilityInfo
                // The book button appears only for eligible customers who do not already have an
                // active subscription.
                if (eligibilityInfo != null && eligibilityInfo.eligible &&
                    !eligibilityInfo.active_subscription
                ) {
                    bookButton?.setVisibility(View.VISIBLE)
                    bookButton?.setOnClickListener(object : OnSingleClickListener(this@SlotBookedConfirmationFragment) {
                        override fun onSingleClick(v: View) {
                            mContext?.let { context ->
                                recurringSlotLoader?.setVisibility(View.VISIBLE)
                                bookButton?.setVisibility(View.GONE)
                                val selectFrequencyBuilder = AlertDialog.Builder(context)
                                selectFrequencyBuilder.setTitle(R.string.choose_frequency)
                                val cartResponse = CartManager.instance.cartResponse
                                val startDate = cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.startDateTime
                                // Frequencies are requested for the start date of the slot
                                // currently in the cart.
                                val frequencyResponse = viewModel.getSubscriptionFrequencyResponse(startDate)
                                frequencyResponse?.subscribe(object :
                                    ResourceSingleObserver<SubscriptionFreqOptionsResponse>() {
                                    override fun onSuccess(subscriptionFrequencyResponse: SubscriptionFreqOptionsResponse) {
                                        recurringSlotLoader?.setVisibility(View.GONE)
                                        bookButton?.setVisibility(View.VISIBLE)
                                        // The PAYG flag is passed to the view model when building
                                        // the labels.
                                        val items = viewModel.getLabels(subscriptionFrequencyResponse, subscriptionEligibilityInfo?.customerType == CustomerType.PAYG)
                                        // Passing -1 means no option is preselected. The tapped
                                        // index picks both the server frequency and its label, so
                                        // the labels must stay in the same order as
                                        // data.frequencies.
                                        selectFrequencyBuilder.setSingleChoiceItems(items, -1) { dialog, which ->
                                            dialog.dismiss()
                                            subscriptionFrequencyResponse.data?.frequencies?.get(which)?.let { booking ->
                                                bookRecurringSlot(booking.frequency.orEmpty(), items[which] ?: "")
                                            }
                                        }
                                        selectFrequencyBuilder.setOnDismissListener { }
                                        val selectFrequencyDialog =
                                            selectFrequencyBuilder.create()
                                        selectFrequencyDialog.showIfSafe(context)
                                    }

                                    override fun onError(t: Throwable) {
                                        recurringSlotLoader?.setVisibility(View.GONE)
                                        bookButton?.setVisibility(View.VISIBLE)
                                        Toast.makeText(
                                            mContext,
                                            mContext?.getString(R.string.get_subscription_error_msg), Toast.LENGTH_LONG
                                        ).show()
                                    }
                                })
                                // The page view is tracked as soon as the button is tapped, before
                                // the frequency request returns.
                                pageViewEvent = mAniviaEventShowFrequencies
                                Tracker.get().trackPageView(mAniviaEventShowFrequencies)
                            }
                        }
                    })
                } else {
                    hideRecurringSlotView()
                }
            } else if (mAvailableSlots != null && "true" == mAvailableSlots?.allowNewRecurringSlot &&
                mAvailableSlots?.availableFrequencies != null &&
                isClickAndCollect
            ) {
                bookSlotButtonsHeader?.setVisibility(View.VISIBLE)
                // One label per available frequency, in the same order, so a dialog index maps
                // straight back to its frequency. A missing context leaves that label null, and it
                // is booked with an empty label.
                val items =
                    arrayOfNulls<String>(mAvailableSlots?.availableFrequencies?.size ?: 0)
                for (i in items.indices) {
                    items[i] = mContext?.let {
                        SlotUtils.getFrequencyLabel(
                            it,
                            mAvailableSlots?.availableFrequencies?.get(i)?.frequency
                        )
                    }
                }
                bookButton?.setVisibility(View.VISIBLE)
                bookButton?.setOnClickListener(object : OnSingleClickListener(this@SlotBookedConfirmationFragment) {
                    override fun onSingleClick(v: View) {
                        mContext?.let { context ->
                            val selectFrequencyBuilder = AlertDialog.Builder(context)
                            selectFrequencyBuilder.setTitle(R.string.choose_frequency)
                            selectFrequencyBuilder.setSingleChoiceItems(items, -1) { dialog, which ->
                                dialog.dismiss()
                                mAvailableSlots?.availableFrequencies?.let { availableFrequencies ->
                                    val booking = availableFrequencies[which]
                                    bookRecurringSlot(booking.frequency, items[which] ?: "")
                                }
                            }
                            selectFrequencyBuilder.setOnDismissListener { }
                            val selectFrequencyDialog =
                                selectFrequencyBuilder.create()
                            selectFrequencyDialog.showIfSafe(context)
                            pageViewEvent = mAniviaEventShowFrequencies
                            Tracker.get().trackPageView(mAniviaEventShowFrequencies)
                        }
                    }
                })
            } else {
                hideRecurringSlotView()
            }
        }
    }

    /**
     * Hides only the switch container, the book button and the header. The peak notice and the
     * remember section keep whatever state they have.
     */
    private fun hideRecurringSlotView() {
        recurringSlotSwitchContainer?.visibility = View.GONE
        bookButton?.visibility = View.GONE
        bookSlotButtonsHeader?.visibility = View.GONE
    }

    /**
     * Chooses the booked-until message resource for this cart model, where express is read from
     * the isExpress string. Express wins in both branches when the config enables it. For example,
     * click and collect with isExpress "TRUE" gives the express message when the config is on and
     * the collection message when it is off.
     */
    fun getSlotConfirmationMessage(cart: com.zalmelix.android.restapi.service.data.Cart, isClickAndCollect: Boolean, isConfigExpressEnabled: Boolean): Int {
        if (isClickAndCollect) {
            return if (isConfigExpressEnabled && cart.isExpress != null && cart.isExpress.equals("true", ignoreCase = true)) {
                R.string.book_express_slot_confirmation_until
            } else {
                R.string.book_cc_slot_confirmation_until
            }
        } else {
            return if (isConfigExpressEnabled && cart.isExpress != null && cart.isExpress.equals("true", ignoreCase = true)) {
                R.string.book_express_slot_confirmation_until
            } else {
                R.string.book_slot_confirmation_until
            }
        }
    }

    /**
     * Makes the same choice for the cart model used by this screen, with express read from the
     * slot type instead of a flag. Callers pass true for the config when there is no context.
     */
    fun getSlotConfirmationMessage(cart: Cart?, isClickAndCollect: Boolean, isConfigExpressEnabled: Boolean): Int {
        val slotType =
            cart?.fulfillmentDetails?.slotInfo?.slotType
        if (isClickAndCollect) {
            return if (isConfigExpressEnabled && slotType == SLOT_TYPE.EXPRESS.type) {
                R.string.book_express_slot_confirmation_until
            } else {
                R.string.book_cc_slot_confirmation_until
            }
        } else {
            return if (isConfigExpressEnabled && slotType == SLOT_TYPE.EXPRESS.type) {
                R.string.book_express_slot_confirmation_until
            } else {
                R.string.book_slot_confirmation_until
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing the menu first leaves only the done button, whatever the host or earlier
        // fragments inflated.
        menu.clear()
        inflater.inflate(R.menu.done_button, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done -> {
                // RESULT_FIRST_USER is 1, so done returns result 8 and finishes the host. The
                // super call still runs afterwards.
                mContext?.setResult(Activity.RESULT_FIRST_USER + 7)
                mContext?.finish()
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed(): Boolean {
        // Only DeliveryImpactActivity receives result 11 and finishes. Every host still gets the
        // base back handling and its return value.
        if (mContext is DeliveryImpactActivity) {
            mContext?.setResult(11)
            mContext?.finish()
        }
        return super.onBackPressed()
    }

    private fun bookRecurringSlot(frequency: String, label: String) {
        // A tap that lands after the fragment has been detached is dropped and no request is made.
        if (context != null) createSubscription(frequency, label)
    }

    private fun createSubscription(frequency: String, label: String) {
        // Nothing happens without a profile id: no progress dialog and no request. The same
        // progress dialog is carried through every suggestion round until success or error
        // dismisses it.
        SingleProfile.getProfileResponse()?.profileId?.let { profileId ->
            val pd: ProgressDialog =
                CustomProgressDialog.create(mContext)
            pd.setMessage(mContext?.getString(R.string.booking_slot_progress))
            pd.showIfSafe(context)
            val subscriptionCreationSingle = viewModel.createSubscription(frequency)
            subscriptionCreationSingle?.subscribe(object : ResourceSingleObserver<SubscriptionCreation>() {
                override fun onSuccess(subscriptionCreation: SubscriptionCreation) {
                    validateSuccessSubscription(subscriptionCreation, frequency, label, profileId, pd)
                }

                override fun onError(throwable: Throwable) {
                    createSubscriptionOnError(pd)
                }
            })
        }
    }

    /**
     * Missing or empty suggested slot days mean the subscription was accepted as requested.
     * Otherwise the suggestion screen is pushed. Its selection is sent again and the result comes
     * back here, so suggestion rounds repeat until the server suggests nothing or the call fails.
     */
    private fun validateSuccessSubscription(subscriptionCreation: SubscriptionCreation, frequency: String, label: String, profileId: String, progressDialog: ProgressDialog, suggestionEvent: AsdaAnalyticsEvent? = null) {
        if (subscriptionCreation.data?.suggestedSlotInfo?.slotDays.isNullOrEmpty()) {
            createSubscriptionOnSuccess(progressDialog, label, subscriptionCreation, suggestionEvent)
        } else {
            val newFragment = SlotSuggestionFragment.newInstance(slotStartDate, slotEndDate, frequency, label, subscriptionCreation.data?.suggestedSlotInfo)
            newFragment.suggestionSelectListener = object : SlotSuggestionFragment.SuggestionSelectListener {
                override fun onSuggestionSelected(subscriptionCreationNew: SubscriptionCreation, label: String, suggestionEvent: AsdaAnalyticsEvent) {
                    try {
                        // The dialog is shown again because it was dismissed when the suggestion
                        // screen was pushed. Any exception from showing it is swallowed so the
                        // request still goes out.
                        progressDialog.showIfSafe(context)
                    } catch (e: Exception) {
                    }
                    val subscriptionCreationSingle = viewModel.createSubscription(frequency, subscriptionCreationNew)
                    subscriptionCreationSingle?.subscribe(object : ResourceSingleObserver<SubscriptionCreation>() {
                        override fun onSuccess(subscriptionCreation: SubscriptionCreation) {
                            validateSuccessSubscription(subscriptionCreation, frequency, label, profileId, progressDialog)
                        }

                        override fun onError(throwable: Throwable) {
                            createSubscriptionOnError(progressDialog)
                        }
                    })
                }
            }
            push(newFragment)
            // The progress dialog is dismissed only after the suggestion screen is pushed, so it
            // covers the screen change.
            progressDialog.dismissIfSafe(context)
        }
    }

    /**
     * Switches the screen to the recurring success state. The whole body is inside one try, so any
     * exception is logged and the remaining steps are skipped; for example, a missing next-date
     * row stops the subtitle and frequency row from updating.
     */
    private fun createSubscriptionOnSuccess(pd: ProgressDialog, label: String, subscriptionCreation: SubscriptionCreation, suggestionEvent: AsdaAnalyticsEvent? = null) {
        try {
            pd.dismissIfSafe(context)

            val pageViewEvent = PageViewEvent("book slot : recurring slot confirmation", "Book Slot", "Book Slot")
            // For example, a label of "Every Week" is tracked as "yes : every week", lowercased
            // with the UK locale.
            pageViewEvent.putString("recurringSlot", "yes : ${label.lowercase(Locale.UK)}")
            this.pageViewEvent = pageViewEvent
            Tracker.get().trackPageView(pageViewEvent)

            rememberSection?.visibility = View.VISIBLE
            bookSlotButtonsHeader?.gone()
            recurringSlotSwitchContainer?.gone()
            val isClickAndCollect = mBookedSlotType == 2
            val nextRSDate =
                mView?.findViewById<ViewGroup>(R.id.next_recurring_slot_date)
            // The next collection or delivery date row shows only when the response includes
            // subscription_info; otherwise it is hidden.
            if (subscriptionCreation.data?.subscription_info != null) {
                (nextRSDate?.findViewById<View>(R.id.next_recurring_slot_date_label) as TextView)
                    .setText(if (isClickAndCollect) R.string.next_collection_date else R.string.next_delivery_date)
                (nextRSDate.findViewById<View>(R.id.next_recurring_slot_date_value) as TextView).text =
                    SubscriptionUtil.getFormattedDeliveryDate(subscriptionCreation.data?.subscription_info)
                nextRSDate.visibility = View.VISIBLE
            } else {
                nextRSDate?.visibility = View.GONE
            }
            mSuccessSubtitleView?.setText(if (isClickAndCollect) R.string.success_recurring_cnc_slot_booked else R.string.success_recurring_slot_booked)
            bookedRecurringSlotFreqContainer?.visibility = View.VISIBLE
            com.zalmelix.android.utils.view.ViewUtil.setText(
                R.id.frequency_value,
                bookedRecurringSlotFreqContainer,
                label
            )

            // The cart refresh and the booked-until text both need an attached context. The expiry
            // comes from reservation_expiry_time when present, and otherwise from the first
            // booking's expiry_time.
            context?.let {
                CartManager.instance?.refreshCart()
                subscriptionCreation.data?.subscription_info?.reservation_expiry_time
                    ?.let { expiryTime ->
                        bookedUntilTextView?.text = mContext
                            ?.getString(
                                R.string.book_slot_confirmation_until,
                                expiryTime.convertToFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                    "h:mmaa, EEE dd MMM"
                                )
                            )
                    } ?: run {
                    bookedUntilTextView?.text = mContext?.getString(
                        R.string.book_slot_confirmation_until,
                        subscriptionCreation.data?.subscription_info?.subscription_bookings?.firstOrNull()?.expiry_time
                            ?.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "h:mmaa, EEE dd MMM"
                            )
                    )
                }
            }
            // Refreshes the shared eligibility state so that later checks see that the customer
            // now has a subscription.
            SlotSubscriptionManager.refreshSubscriptionEligibility()
        } catch (e: Exception) {
            Log.e(TAG, "Something went wrong while creating subscriptions.")
        }
    }

    private fun createSubscriptionOnError(pd: ProgressDialog) {
        // During a peak blackout window the failure shows the blackout message instead of the
        // generic error.
        val errorMsg = if (rsBlackOutWindow) context?.getString(R.string.rs_black_out_message)
        else context?.getString(R.string.oops_error)
        try {
            pd.dismissIfSafe(context)
            val alertDialog = DialogFactory.createAlertDialog(
                errorMsg, context?.getString(R.string.ok_uppercase),
                null, "", context
            )
            alertDialog.showIfSafe(context)
        } catch (e: Exception) {
            Log.e(TAG, "Something went wrong while creating subscriptions.")
        }
    }

    companion object {
        /**
         * These keys are shared by newInstance and loadBundleData. The flex, express and
         * eligibility keys are written as literals in both places and must stay identical.
         */
        private const val BOOKED_DELIVERY_METHOD = "booked_delivery_method"
        private const val AVAILABLE_SLOTS = "available_slots"
        private const val EXTRA_START_DATE = "extra_start_date"
        private const val EXTRA_END_DATE = "extra_end_date"
        const val TAG = "SlotBookedConfPresenter"

        /**
         * Packs all inputs into the fragment's arguments. Eligibility info is stored only when
         * non-null, which is what loadBundleData's containsKey check relies on.
         */
        fun newInstance(
            availableSlots: BookSlotResponse.RecurringSlotInfo?, bookedDeliveryMethod: Int,
            startDate: String?, endDate: String?, subscriptionEligibilityInfo: SubscriptionEligibilityInfo? = null, isFlexSlot: Boolean, isExpressSlot: Boolean
        ): SlotBookedConfirmationFragment {
            val fragment = SlotBookedConfirmationFragment()
            val bundle = Bundle()
            bundle.putInt(BOOKED_DELIVERY_METHOD, bookedDeliveryMethod)
            bundle.putParcelable(AVAILABLE_SLOTS, availableSlots)
            bundle.putString(EXTRA_START_DATE, startDate)
            bundle.putString(EXTRA_END_DATE, endDate)
            bundle.putBoolean("isFlexSlot", isFlexSlot)
            bundle.putBoolean("isExpressSlot", isExpressSlot)
            subscriptionEligibilityInfo?.let {
                bundle.putParcelable("subscription_eligibility_info", subscriptionEligibilityInfo)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
