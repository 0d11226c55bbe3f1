/*
 * Shows the confirmation screen after a slot is booked and, where the customer qualifies, offers
 * to turn it into a recurring slot subscription. loadBundleData reads the arguments into fields,
 * and onCreateView uses those fields to decide whether the recurring section appears, so the
 * arguments must be loaded before the view is built. The booked-until text, express header and
 * delivery details come from the cart cached in CartManager, and a lifecycle-bound observer on its
 * updated cart can rewrite the booked-until text later. createSubscription sends the subscription
 * request behind a progress dialog. validateSuccessSubscription then either confirms the booking
 * or pushes SlotSuggestionFragment, whose choice comes back through
 * ValidateSuccessSubscriptionListener, and createSubscriptionOnError reports failures.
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
import android.widget.TextView
import androidx.lifecycle.Observer
import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.bookslot.helper.BookSlotHelper
import com.zalmelix.android.app.bookslotv3.view.activity.DeliveryImpactActivity
import com.zalmelix.android.app.recurringslot.RecurringSlotInfoFragment
import com.zalmelix.android.app.settings.FeatureSettingManager
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.BookedSlotType
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.service.data.BookSlotResponse.RecurringSlotInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.SLOT_TYPE
import com.zalmelix.android.restapi.service.data.recurringslots.CustomerType
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreationData
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityInfo
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo
import com.zalmelix.android.restapi.utils.SubscriptionUtil
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.slots.recurringslot.repository.SlotSubscriptionRepository
import com.zalmelix.android.slots.recurringslot.view.SlotSuggestionFragment
import com.zalmelix.android.slots.utils.SlotSubscriptionManager
import com.zalmelix.android.slots.utils.SlotUtils
import com.zalmelix.android.utils.view.ViewUtil
import com.zalmelix.android.utils.view.ViewUtils
import java.util.Locale

const val TWO_WEEK_OPTION = "Every 2 weeks"

class SlotBookedConfirmationPresenter : FeaturedFragment() {
    /**
     * Set in onAttach. It is used for string lookups, the progress dialog and finishing the host
     * activity.
     */
    internal var mContext: Activity? = null
    private var mSuccessSubtitleView: TextView? = null
    private var rememberSection: View? = null
    private var bookedUntilTextView: TextView? = null
    internal var bookButton: View? = null
    internal var recurringSlotLoader: View? = null
    /**
     * Cached root view. onCreateView inflates and wires it only while this is null, so a later
     * call returns the same view with any state the success path already set on it.
     */
    internal var mView: View? = null
    /**
     * Read only on the click-and-collect path. It offers frequencies there only when
     * allowNewRecurringSlot is the string "true" and the frequency list is non-null.
     */
    internal var mAvailableSlots: RecurringSlotInfo? = null
    /**
     * Argument value mapped by setSlotType: 1 is home delivery, 2 is click and collect, 3 is
     * unattended, and anything else is None. Several methods compare it directly with 2.
     */
    private var mBookedSlotType: Int = 0
    private var bookSlotButtonsHeader: View? = null
    private var recurringSlotSwitchContainer: View? = null
    private var bookedRecurringSlotFreqContainer: View? = null
    private var isFlexSlot: Boolean = false
    private var isExpressSlot: Boolean = false
    private var expressSlotHeader: TextView? = null
    private var deliveryDetailsHeader: TextView? = null
    private var deliveryDetailsView: View? = null
    /**
     * Becomes true when a non-blank peak season message is shown. createSubscriptionOnError then
     * shows the blackout message instead of the generic error.
     */
    private var rsBlackOutWindow: Boolean = false
    /**
     * Stays null unless the arguments carry it. A null value, or a null customer type, does not
     * hide the recurring section in onCreateView.
     */
    internal var subscriptionEligibilityInfo: SubscriptionEligibilityInfo? = null
    val mAniviaEventShowFrequencies = PageViewEvent("book slot : recurring slot selection", "Book Slot", "Book Slot")
    private val PRIORITY_PASS_RELEASE_DATE = "24 Aug 2020"
    /**
     * Forwarded unchanged to SlotSuggestionFragment. A missing argument leaves it as an empty
     * string.
     */
    private var slotStartDate: String = ""
    private var slotEndDate: String = ""

    override fun onStart() {
        super.onStart()
        val event = PageViewEvent("Book Slot Confirmation", "Book Slot", "Book Slot")
        Tracker.get().trackPageView(event)
    }

    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        // A null bundle leaves every field at its default, which gives slot type 0 and so the None
        // mapping.
        bundle?.let {
            mAvailableSlots = it.getParcelable(AVAILABLE_SLOTS)
            mBookedSlotType = it.getInt(BOOKED_DELIVERY_METHOD)
            slotStartDate = it.getString(EXTRA_START_DATE) ?: ""
            slotEndDate = it.getString(EXTRA_END_DATE) ?: ""
            isFlexSlot = it.getBoolean("isFlexSlot", false)
            isExpressSlot = it.getBoolean("isExpressSlot", false)
            // newInstance adds this key only for non-null eligibility info, so the check keeps the
            // field null when the key is absent.
            if (it.containsKey("subscription_eligibility_info")) {
                subscriptionEligibilityInfo = it.getParcelable("subscription_eligibility_info")
            }
            // Records the slot type with BookSlotHelper every time the arguments are loaded. For
            // example, a missing int reads as 0 and maps to None.
            setSlotType(mBookedSlotType)
        }
    }

    private fun setSlotType(bookedSlotType: Int) {
        when (bookedSlotType) {
            1 -> BookSlotHelper.setBookedSlotType(BookedSlotType.HomeDelivery)
            2 -> BookSlotHelper.setBookedSlotType(BookedSlotType.ClickAndCollect)
            3 -> BookSlotHelper.setBookedSlotType(BookedSlotType.UnattendedDelivery)
            else -> BookSlotHelper.setBookedSlotType(BookedSlotType.None)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an Activity, because this cast throws for any other Context.
        mContext = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.slot_booked_confirmation, container, false)
            setupViews()
            val customerType = subscriptionEligibilityInfo?.customerType
            // Flex and express slots never offer a recurring slot. A PAYG customer is offered one
            // only when the PAYG feature setting is on. Every other case, including a null
            // customer type, goes to setupRecurringSlotSection, which may still hide the section.
            if (isFlexSlot || isExpressSlot) {
                hideRecurringSlotView()
            } else if (customerType != null) {
                // Show recurring slot for PAYG only if enabled for PAYG.
                if (customerType == CustomerType.PAYG) {
                    if (FeatureSettingManager.isRecurringSlotEnabledForPayg(requireContext())) {
                        setupRecurringSlotSection()
                    } else {
                        hideRecurringSlotView()
                    }
                } else {
                    setupRecurringSlotSection()
                }
            } else {
                setupRecurringSlotSection()
            }
            mView?.findViewById<View>(R.id.recurring_slot_help)?.setOnClickListener {
                push(RecurringSlotInfoFragment())
            }
            // The cart-driven views and the peak season header are set up only while the fragment
            // is attached to a context.
            context?.let {
                setupWithCXOCart()
                addCXOCartListener()
                setupRecurringSlotPeak(it)
            }
        }
        return mView!!
    }

    /**
     * The peak season header changes only when the config has a non-blank message, which also
     * turns on the blackout flag. Otherwise the header keeps its layout visibility. The FAQ click
     * listener is added only for a non-blank URL.
     */
    private fun setupRecurringSlotPeak(context: Context) {
        val peakSeasonHeader = mView?.findViewById<TextView>(R.id.rs_peak_season_message)
        val peakSeasonConfig = SlotUtils.getPeakSeasonConfig(context)
        peakSeasonConfig?.message?.takeIf { message -> message.isNotBlank() }?.let { message ->
            rsBlackOutWindow = true
            peakSeasonHeader?.visibility = View.VISIBLE
            peakSeasonHeader?.text = ViewUtils.fromHtml(message)
            peakSeasonConfig.faqUrl?.takeIf { url -> url.isNotBlank() }?.let { url ->
                peakSeasonHeader?.setOnClickListener(RecurringSlotPeakFaqClickListener(url, peakSeasonConfig, this, peakSeasonHeader, context))
            }
        }
    }

    private fun addCXOCartListener() {
        // Observed with the fragment lifecycle, since the view is reused across onCreateView
        // calls and the listener is only added once. Only
        // recurring slots with a start time rewrite the booked until text; click and collect is
        // decided from the slot fulfillment type, as in setupWithCXOCart.
        CartManager.getInstance().updatedCart.observe(this, Observer { cart ->
            val slotInfo = cart?.fulfillmentDetails?.slotInfo
            slotInfo?.let {
                // Only recurring slots with a non-empty start time rewrite the text. Other cart
                // updates leave the text from setBookedUntilText in place.
                if (it.isRecurringSlot) {
                    val bookingStartDateTime = it.startDateTime
                    if (!bookingStartDateTime.isNullOrEmpty()) {
                        // Passes the start time, two date patterns and the London time zone for
                        // both zone arguments. The result fills the placeholder of the
                        // confirmation string chosen by getSlotConfirmationMessage.
                        val formattedBookingExpiryDate = SubscriptionUtil.getSubscriptionExpiryDate(bookingStartDateTime, "EEEE, dd MMM yyyy", "h:mmaa, EEE dd MMM", "Europe/London", "Europe/London")
                        bookedUntilTextView?.text = mContext?.let { activity ->
                            activity.getString(getSlotConfirmationMessage(cart, it.fulfillmentType != FulfillmentTypes.DELIVERY.name, SlotUtils.isExpressEnabled(mContext)), formattedBookingExpiryDate)
                        }
                    }
                }
            }
        })
    }


    /**
     * Caches the views that the later setup and success methods use, so it must run right after
     * inflation and before the cart and recurring sections are set up.
     */
    private fun setupViews() {
        recurringSlotSwitchContainer = mView?.findViewById(R.id.recurring_slot_switch_container)
        bookSlotButtonsHeader = mView?.findViewById(R.id.recurring_slot_frequency_selector_header)
        bookButton = mView?.findViewById(R.id.recurring_slot_book_button)
        recurringSlotLoader = mView?.findViewById(R.id.recurring_slot_loader)

        rememberSection = mView?.findViewById(R.id.remember_section)
        // Hidden until a subscription is created, when createSubscriptionOnSuccess shows it.
        rememberSection?.visibility = View.GONE

        mSuccessSubtitleView = mView?.findViewById(R.id.success_slot_booked)
        ViewUtils.applyAsdaFont(mSuccessSubtitleView)
        bookedUntilTextView = mView?.findViewById(R.id.book_slot_confirmation_until)
        deliveryDetailsHeader = mView?.findViewById(R.id.delivery_details_header)
        expressSlotHeader = mView?.findViewById(R.id.express_slot_header)
        deliveryDetailsView = mView?.findViewById(R.id.delivery_details)
        bookedRecurringSlotFreqContainer = mView?.findViewById(R.id.booked_frequency_info_container)
        // Hidden until createSubscriptionOnSuccess fills in the booked frequency.
        bookedRecurringSlotFreqContainer?.visibility = View.GONE

        //hide the order summary carrot and default background color
        deliveryDetailsView?.findViewById<View>(R.id.carat)?.visibility = View.GONE
        deliveryDetailsView?.setBackgroundDrawable(null)
        // These booked-until rows of the layout stay hidden, and bookedUntilTextView carries that
        // message instead.
        mView?.findViewById<View>(R.id.booked_until_text)?.visibility = View.GONE
        mView?.findViewById<View>(R.id.booked_until_value)?.visibility = View.GONE
    }

    private fun setupWithCXOCart() {
        val data = CartManager.getInstance().cartResponse?.data
        val cart = data?.cart
        // A slot counts as click and collect whenever its fulfillment type is not the DELIVERY
        // name. A missing cart or slot therefore yields true, because null differs from that name.
        val isCc = cart?.fulfillmentDetails?.slotInfo?.fulfillmentType != FulfillmentTypes.DELIVERY.name
        setBookedUntilText(cart, isCc)
        setExpressHeader(cart)
        setupDeliveryDetails(cart, isCc)
        SetupWithCxoCartAction(this).invoke(cart)
    }

    /**
     * The message resource comes from getSlotConfirmationMessage, and its placeholder is
     * bookedUntilTime reformatted from the ISO UTC pattern to the h:mmaa time pattern.
     */
    private fun setBookedUntilText(cart: Cart?, isCc: Boolean) {
        bookedUntilTextView?.apply {
            text = SlotUtils.isExpressEnabled(mContext)
                .let { isExpressEnabled -> mContext?.getString(getSlotConfirmationMessage(cart, isCc, isExpressEnabled), cart?.fulfillmentDetails?.slotInfo?.bookedUntilTime?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa")) }
        }
        // When bookedUntilTime is null or empty, the view is hidden, so text built from a null
        // time is never shown.
        bookedUntilTextView?.visibility = if (cart?.fulfillmentDetails?.slotInfo?.bookedUntilTime.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun setExpressHeader(cart: Cart?) {
        // The express header needs both the express feature setting and an EXPRESS slot type on
        // the cart. Either one alone falls to the plain delivery header.
        if (SlotUtils.isExpressEnabled(mContext) && cart?.fulfillmentDetails?.slotInfo?.slotType == SLOT_TYPE.EXPRESS.type) {
            deliveryDetailsHeader?.visibility = View.GONE
            expressSlotHeader?.visibility = View.VISIBLE
            // Appends a single space and then replaces that last character with the express icon
            // through an ImageSpan. It then adds another space and the slot label, giving the icon
            // followed by the word.
            expressSlotHeader?.text = SpannableStringBuilder()
                .append(mContext?.getString(R.string.single_space))
                .apply {
                    mContext?.let {
                        setSpan(ImageSpan(it, R.drawable.ic_express), (length - 1), length, 0)
                    }
                }
                .append(mContext?.getString(R.string.single_space))
                .append(mContext?.getString(R.string.slot))
        } else {
            deliveryDetailsHeader?.visibility = View.VISIBLE
            expressSlotHeader?.visibility = View.GONE
        }
    }

    private fun setupDeliveryDetails(cart: Cart?, isCc: Boolean) {
        // Uses the same empty bookedUntilTime test as setBookedUntilText, so the booked-until text
        // and the details section hide together.
        if (cart?.fulfillmentDetails?.slotInfo?.bookedUntilTime.isNullOrEmpty()) {
            deliveryDetailsHeader?.visibility = View.GONE
            deliveryDetailsView?.visibility = View.GONE
            return
        }
        deliveryDetailsView ?: return
        deliveryDetailsHeader?.visibility = View.VISIBLE
        deliveryDetailsView?.let {

            it.visibility = View.VISIBLE

            // The section header and the summary label both switch between click-and-collect and
            // delivery wording on isCc.
            val headerStrId: Int = if (isCc) {
                R.string.order_summary_cc_details_header
            } else {
                R.string.order_summary_delivery_details_header
            }
            ViewUtil.setText(R.id.delivery_details_header, mView, mContext?.getString(headerStrId))
            val summaryHeaderStrId: Int = if (isCc) {
                R.string.order_summary_your_cc_slot
            } else {
                R.string.order_summary_your_delivery
            }
            ViewUtil.setText(R.id.delivery_time_text, it, mContext?.getString(summaryHeaderStrId))

            // Fills the date-range string with three values: the start date as a day and date, the
            // start time, and the end time, each reformatted from the ISO UTC pattern.
            val slotValue = getString(R.string.slot_reserved_date_from_to
                , cart?.fulfillmentDetails?.slotInfo?.startDateTime?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEEE, dd MMM")
                , cart?.fulfillmentDetails?.slotInfo?.startDateTime?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa")
                , cart?.fulfillmentDetails?.slotInfo?.endDateTime?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"))

            ViewUtil.setText(R.id.delivery_time_value, it, slotValue)


            val cc_phone_text = it.findViewById<View>(R.id.phone_text)
            val cc_phone_value = ViewUtil.findViewById(it, R.id.phone_value) as TextView

            val fee_text = if (isCc) {
                cart?.fulfillmentDetails?.fulfillmentAddress?.address + ", " + cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode
            } else {
                cart?.fulfillmentDetails?.fulfillmentAddress?.address + ", " + cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode
            }

            // The phone row appears only for click and collect with a non-null phone number.
            // Delivery always hides it.
            if (isCc) {
                ViewUtil.setText(R.id.address_fee_text, it, mContext?.getString(R.string.order_summary_cc_address))
                cart?.fulfillmentDetails?.fulfillmentAddress?.phoneNumber?.let { ccPhoneText ->
                    cc_phone_value.text = ccPhoneText
                    cc_phone_text?.visible()
                    cc_phone_value.visible()
                } ?: run {
                    cc_phone_text?.gone()
                    cc_phone_value.gone()
                }
            } else {
                ViewUtil.setText(R.id.address_fee_text, it, mContext?.getString(R.string.order_summary_address))
                cc_phone_text?.visibility = View.GONE
                cc_phone_value.visibility = View.GONE
            }

            ViewUtil.setText(R.id.address_fee_value, it, fee_text)
        }

    }

    /**
     * Returns without changes when the fragment has no activity, leaving the section at its layout
     * defaults.
     */
    private fun setupRecurringSlotSection() {
        if (mContext == null) {
            return
        }
        val isClickAndCollect = mBookedSlotType == 2
        if (!isClickAndCollect) {
            // The eligibility flag must be exactly true and active_subscription exactly false.
            // Null info, or a null in either field, hides the section.
            if (subscriptionEligibilityInfo?.eligible == true && subscriptionEligibilityInfo?.active_subscription == false) {
                bookButton?.visibility = View.VISIBLE
                bookButton?.setOnClickListener(RecurringSlotSectionClickListener(this, this))
                return
            }
            hideRecurringSlotView()
        } else {
            if (mAvailableSlots != null && "true" == mAvailableSlots?.allowNewRecurringSlot
                && mAvailableSlots?.availableFrequencies != null) {
                bookSlotButtonsHeader?.visibility = View.VISIBLE
                // Builds one label per available frequency, in the same order, so the click
                // listener can match a label index to its frequency.
                val frequencies = arrayOfNulls<String>(mAvailableSlots?.availableFrequencies?.size ?: 0)
                for (i in frequencies.indices) {
                    mContext?.let {
                        frequencies[i] = SlotUtils.getFrequencyLabel(it, mAvailableSlots?.availableFrequencies?.get(i)?.frequency)
                    }
                }
                bookButton?.visibility = View.VISIBLE
                bookButton?.setOnClickListener(RecurringSlotLabelsClickListener(frequencies, this, this))
                return
            }
            hideRecurringSlotView()
        }
    }

    private fun hideRecurringSlotView() {
        // Hide entire container.
        recurringSlotSwitchContainer?.visibility = View.GONE
        bookButton?.visibility = View.GONE
        bookSlotButtonsHeader?.visibility = View.GONE
    }

    /**
     * Overload for the other cart type. Express takes precedence over click and collect. For
     * example, with the express setting on, isExpress "TRUE" and click and collect true, it
     * returns the express string. A null isExpress counts as not express.
     */
    fun getSlotConfirmationMessage(
        cart: com.zalmelix.android.restapi.service.data.Cart,
        clickAndCollect: Boolean,
        isConfigExpressEnabled: Boolean
    ) = when {
        isConfigExpressEnabled && cart.isExpress?.equals("true", ignoreCase = true) ?: false -> R.string.book_express_slot_confirmation_until
        clickAndCollect -> R.string.book_cc_slot_confirmation_until
        else -> R.string.book_slot_confirmation_until
    }

    /**
     * Same precedence as the other overload, but express is decided by the slot type. A null cart
     * can only yield the click-and-collect or default string.
     */
    fun getSlotConfirmationMessage(cart: Cart?, clickAndCollect: Boolean, isConfigExpressEnabled: Boolean): Int =
        when {
            isConfigExpressEnabled && cart?.fulfillmentDetails?.slotInfo?.slotType == SLOT_TYPE.EXPRESS.type -> R.string.book_express_slot_confirmation_until
            clickAndCollect -> R.string.book_cc_slot_confirmation_until
            else -> R.string.book_slot_confirmation_until
        }

    override fun getActionBarTitle(): String? {
        return mContext?.getString(R.string.book_slot_header)
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears any items added by other menus, so only the done button shows.
        menu.clear()
        inflater.inflate(R.menu.done_button, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            // Finishes the host activity with result code 8, then still lets the superclass handle
            // the item.
            mContext?.setResult(8)
            mContext?.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed(): Boolean {
        // Only a DeliveryImpactActivity host is finished here, with result code 11. The superclass
        // back handling runs in every case.
        if (mContext is DeliveryImpactActivity) {
            (mContext as DeliveryImpactActivity).setResult(11)
            (mContext as DeliveryImpactActivity).finish()
        }
        return super.onBackPressed()
    }

    internal fun bookRecurringSlot(frequency: String?, frequencyLabel: String?) {
        // Does nothing while the fragment is detached from a context.
        getContext() ?: return
        createSubscription(frequency, frequencyLabel)
    }


    private fun createSubscription(
        frequency: String?,
        frequencyLabel: String?
    ) {
        // Without a profile id it returns before showing the progress dialog, so nothing is sent.
        val singleProfileId = SingleProfile.getProfileResponse()?.profileId ?: return
        // The dialog stays up while the request runs. validateSuccessSubscription,
        // createSubscriptionOnSuccess or createSubscriptionOnError later dismiss it.
        val pd = CustomProgressDialog.create(mContext)
        pd.setMessage(mContext?.getString(R.string.booking_slot_progress))
        pd.show()
        val slotSubscriptionRepository: SlotSubscriptionRepository = SlotSubscriptionRepository()
        // The request is built from the cart cached in CartManager at this moment.
        val subscriptionCreationRequest = getSubscriptionCreationRequest(frequency)
        val createSubscriptionObservable = slotSubscriptionRepository.createSubscription(
            singleProfileId,
            subscriptionCreationRequest
        )

        createSubscriptionObservable?.subscribe(
            CreateSubscriptionObserver(singleProfileId, pd, this, frequency, frequencyLabel)
        )
    }

    fun validateSuccessSubscription(
        response: SubscriptionCreation?,
        frequency: String?, frequencyLabel: String?, singleProfileId: String,
        pd: ProgressDialog, event: AsdaAnalyticsEvent? = null
    ) {
        // No suggested slot days, whether null or empty, means the subscription is confirmed
        // directly. Otherwise the user must choose from the suggestions first.
        if (response?.data?.suggestedSlotInfo?.slotDays.isNullOrEmpty()) {
            createSubscriptionOnSuccess(pd, frequencyLabel, response, event)
        } else {
            val suggestionFragment = SlotSuggestionFragment.newInstance(slotStartDate, slotEndDate, frequency, frequencyLabel,
                response?.data?.suggestedSlotInfo)
            // The listener keeps this frequency as its spanId, so the retried request can report
            // back with the same frequency.
            suggestionFragment.suggestionSelectListener = ValidateSuccessSubscriptionListener(this, pd, singleProfileId, frequency)
            push(suggestionFragment)
            // Dismissed only after the suggestion screen is pushed. The listener shows it again
            // once a suggestion is chosen.
            pd.dismiss()
        }
    }

    private fun createSubscriptionOnSuccess(
        pd: ProgressDialog, frequencyLabel: String?,
        response: SubscriptionCreation?, event: AsdaAnalyticsEvent? = null
    ) {
        try {
            pd.dismiss()
            val currentPage = PageViewEvent("book slot : recurring slot confirmation", "Book Slot", "Book Slot")
            (currentPage.putString("recurringSlot", "yes : " + frequencyLabel!!.lowercase(Locale.UK)))
            pageViewEvent = currentPage

            Tracker.get().trackPageView(currentPage)

            // Switches the screen into its booked state: it shows the reminder section and hides
            // the frequency selector and the switch container.
            rememberSection?.visibility = View.VISIBLE
            bookSlotButtonsHeader?.visibility = View.GONE
            recurringSlotSwitchContainer?.visibility = View.GONE
            val isCnc = mBookedSlotType == 2
            val nextDeliveryView = mView?.findViewById<ViewGroup?>(R.id.next_recurring_slot_date)

            // The next-date row is shown only when the response includes subscription info. Its
            // label reads collection or delivery depending on whether the booked slot type is 2.
            if (response?.data?.subscription_info != null) {
                val nextDeliveryViewLabel = nextDeliveryView?.findViewById<View>(
                    R.id.next_recurring_slot_date_label
                ) as TextView
                nextDeliveryViewLabel.setText(if (isCnc) R.string.next_collection_date else R.string.next_delivery_date)
                val nextDeliveryViewValue = nextDeliveryView?.findViewById<View>(R.id.next_recurring_slot_date_value) as TextView
                var nextDeliveryDate = SubscriptionUtil.getFormattedDeliveryDate(response?.data?.subscription_info)
                nextDeliveryViewValue.text = nextDeliveryDate
                nextDeliveryView?.visibility = View.VISIBLE
            } else {
                nextDeliveryView?.visibility = View.GONE
            }
            mSuccessSubtitleView?.setText(if (isCnc) R.string.success_recurring_cnc_slot_booked else R.string.success_recurring_slot_booked)
            bookedRecurringSlotFreqContainer?.visibility = View.VISIBLE
            ViewUtil.setText(R.id.frequency_value, bookedRecurringSlotFreqContainer, frequencyLabel)
            if (getContext() != null) {
                CartManager.getInstance().refreshCart()
                // Show subscription expiry as slot expiry.
                val slotExpiryTime = response?.data?.subscription_info?.reservation_expiry_time
                        ?: response?.data?.subscription_info?.subscription_bookings?.firstOrNull()?.expiry_time
                bookedUntilTextView?.text = mContext?.let { activity ->
                    activity.getString(
                        R.string.book_slot_confirmation_until,
                        slotExpiryTime?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa, EEE dd MMM")
                    )
                }
            }
            // An event passed in from the suggestion flow is tracked as it is. Otherwise a default
            // recurring-slot event is built from the subscription's times, start date and
            // frequency label.
            event?.let {
                Tracker.get().trackEvent(event)
            } ?: kotlin.run {
                val event = AsdaAnalyticsEvent("recurringSlot").apply {
                    putString("RScustomerJourneyStep", "RS Customer Journey > Step 1 > Select RS frequency\n RS Customer Journey > Step 2 > RS Confirmation.")
                    putString("overlayTitleCopy", "Recurring Delivery Slot")
                    putString("RSendTime", response?.data?.subscription_info?.end_time)
                    putString("RSstartTime", response?.data?.subscription_info?.start_time)
                    putString("RSfrequency", frequencyLabel)
                    putString("RSstartDate", response?.data?.subscription_info?.start_date)
                }
                Tracker.get().trackEvent(event)
            }
            // Refreshes subscription eligibility, so an eligibility check made after this point
            // sees the new subscription.
            SlotSubscriptionManager.refreshSubscriptionEligibility()
        } catch (e: Exception) {
            Log.e(TAG, "Something went wrong while creating subscriptions.")
        }
    }

    fun createSubscriptionOnError(pd: ProgressDialog) {
        // The error text depends on whether the peak season message was shown. Without a context,
        // the message and button text are null.
        val errorMessage: String? = if (rsBlackOutWindow) {
            getContext()?.getString(R.string.rs_black_out_message)
        } else {
            getContext()?.getString(R.string.oops_error)
        }
        try {
            pd.dismiss()
            DialogFactory.createAlertDialog(errorMessage,
                getContext()?.getString(R.string.ok),
                null, "", getContext()).show()
            val errorEvent = PageViewEvent("Book slot : Error message", "Book Slot", "Book Slot")
                .putString("errorExperienced", "book slot : ")
            Tracker.get().trackPageView(errorEvent)
        } catch (e: Exception) {
            Log.e(TAG, "Something went wrong while creating subscriptions.")
        }
    }

    /**
     * The service address comes from the cart's fulfillment address, with the postal code as the
     * alternate id. Every personal field is null. SubscriptionInfo is built positionally, so these
     * arguments must keep the order of its constructor: the slot start and end passed twice, the
     * frequency, the postal code, the fulfillment type, the address, the reservation id and the
     * cart id.
     */
    private fun getSubscriptionCreationRequest(frequency: String?): SubscriptionCreation {
        return SubscriptionCreation().apply {
            data = SubscriptionCreationData().apply {
                val cart = CartManager.getInstance().cartResponse?.data?.cart
                val fulfillment = cart?.fulfillmentDetails?.fulfillmentAddress
                val alternateId = fulfillment?.postalCode
                val longitude = fulfillment?.longitude
                val latitude = fulfillment?.latitude
                val address1 = fulfillment?.address
                val address2 = fulfillment?.address2
                val city = fulfillment?.city
                val country = fulfillment?.country
                val email = null
                val lastName = null
                val firstName = null
                val telephone = null
                val middleName = null
                val lineTwo = address2
                val lineOne = address1
                val bookSlotAddress = ServiceAddress(
                    alternateId, latitude, longitude, city, country, email,
                    firstName, middleName, lastName, telephone, lineOne, lineTwo
                )

                this.subscription_info = SubscriptionInfo(
                    null,
                    cart?.fulfillmentDetails?.slotInfo?.startDateTime,
                    cart?.fulfillmentDetails?.slotInfo?.endDateTime,
                    cart?.fulfillmentDetails?.slotInfo?.startDateTime,
                    cart?.fulfillmentDetails?.slotInfo?.endDateTime,
                    frequency,
                    "PT2H",
                    null,
                    cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode,
                    cart?.fulfillmentDetails?.slotInfo?.fulfillmentType,
                    null, null, null, null, null,
                    bookSlotAddress,
                    null,
                    cart?.fulfillmentDetails?.slotInfo?.reservationId,
                    null, null, null, cart?.cartMetadata?.cartId)
            }
        }
    }

    /**
     * These keys are shared by newInstance and loadBundleData and must stay identical in both.
     */
    companion object {
        private const val AVAILABLE_SLOTS = "available_slots"
        private const val BOOKED_DELIVERY_METHOD = "booked_delivery_method"
        private const val EXTRA_START_DATE = "extra_start_date"
        private const val EXTRA_END_DATE = "extra_end_date"
        const val TAG = "SlotBookedConfPresenter"
        const val PRIORITY_PASS = "priority pass"

        fun newInstance(
            availableSlots: RecurringSlotInfo?, bookedDeliveryMethod: Int, startDate: String?,
            endDate: String?, subscriptionEligibilityInfo: SubscriptionEligibilityInfo? = null, isFlexSlot: Boolean, isExpressSlot: Boolean
        ): SlotBookedConfirmationPresenter {
            val fragment = SlotBookedConfirmationPresenter()
            val bundle = Bundle()
            // bookedDeliveryMethod uses the mapping in setSlotType, for example 2 for click and
            // collect.
            bundle.putInt(BOOKED_DELIVERY_METHOD, bookedDeliveryMethod)
            bundle.putParcelable(AVAILABLE_SLOTS, availableSlots)
            bundle.putString(EXTRA_START_DATE, startDate)
            bundle.putString(EXTRA_END_DATE, endDate)
            bundle.putBoolean("isFlexSlot", isFlexSlot)
            bundle.putBoolean("isExpressSlot", isExpressSlot)
            if (subscriptionEligibilityInfo != null) {
                bundle.putParcelable("subscription_eligibility_info", subscriptionEligibilityInfo)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

}
