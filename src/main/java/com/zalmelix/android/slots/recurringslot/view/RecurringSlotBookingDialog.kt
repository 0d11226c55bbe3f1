/*
 * Shows the confirmation dialog after a slot is reserved and, for home-delivery customers who pass
 * the eligibility check, offers to turn that slot into a recurring subscription. Its arguments
 * choose one of two flows. The first factory stores the booked and reserved times and the slot
 * type, which leads to an eligibility check. The second carries a SubscriptionCreation and a span
 * id and creates the subscription at once. Both flows switch among three panels of one layout
 * (proceed, frequency choice and booked info), with a progress bar between requests. Rx
 * subscriptions sit in a CompositeDisposable cleared with the view, and the dialog ends through
 * the slots listener or through activity results 4 and 300.
 */
package com.zalmelix.android.slots.recurringslot.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.convertToFormatAddingTime
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ProgressBar
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.highlightHyperLink
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.interfaces.BookedSlotType
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.restapi.service.data.recurringslots.CustomerType
import com.zalmelix.android.restapi.service.data.recurringslots.SlotSuggestedInfo
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionFreqOptionsResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo
import com.zalmelix.android.restapi.utils.convertToFormat
import com.zalmelix.android.restapi.utils.removeWhitespaces
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.R
import com.zalmelix.android.slots.interfaces.OpenSlotsListener
import com.zalmelix.android.slots.utils.SlotUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceSingleObserver

private const val SLOT_TYPE_DELIVERY = 1

private const val WEEK_FREQ = "P1W"

private const val FORTNIGHTLY_FREQ = "P2W"

private const val REC_SLOT_URL =
    "https://support.example/app/answers/detail_grow/a_id/2197/kw/Recurring%20slot"

class RecurringSlotBookingDialog : DialogFragment() {

    /**
     * Scoped to this dialog fragment rather than its activity, so eligibility, peak-season and
     * frequency data belong to this dialog alone.
     */
    private val viewModel: SlotBookedConfirmationViewModel by viewModels()
    /**
     * Peak-season text and its help link, both set together in showRecurringViewUi. They stay
     * uninitialized when peakSeasonMessageLiveData emits only null, which is why the frequency
     * panel checks isInitialized before reading them.
     */
    lateinit var blackoutMessage: String
    lateinit var blackoutFaqUrl: String
    /**
     * Holds the frequency and creation requests so onDestroyView can dispose them before their
     * callbacks reach requireView on a view that is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * The listener set by the first factory or, when there is none (second factory, or the dialog
     * recreated after onDestroy cleared it), the fragment or activity that shows this dialog.
     */
    private val slotsListener: OpenSlotsListener?
        get() = openSlotsListener ?: parentFragment as? OpenSlotsListener ?: activity as? OpenSlotsListener

    /**
     * Runs on every start, so the page view is tracked again each time the dialog comes back to
     * the foreground.
     */
    override fun onStart() {
        super.onStart()

        val pageViewEvent =
            PageViewEvent("Book Slot Confirmation", "Book Slot", "Book Slot")
        AsdaSlotsConfig.tracker.trackPageView(pageViewEvent)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The window exists only when the fragment is shown as a dialog. The transparent
        // background leaves only the inflated layout visible, and the title feature is dropped
        // here, before DialogFragment sets the returned view as the window content.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        return inflater.inflate(R.layout.dialog_make_recurring_slots, container, false)

    }

    /**
     * The arguments decide the flow. With subscription data and a span id, the subscription is
     * created right away. Otherwise the method waits for eligibility before building the
     * confirmation view. isCancelable starts false so a back press or outside tap cannot close the
     * dialog mid-request; showNormalSlotView turns it back on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false

        val subscriptionCreationData = arguments?.getParcelable<SubscriptionCreation>(
            SUBSCRIPTION_DATA
        )
        val spanId = arguments?.getString(SPAN_ID)

        // Starts the peak-season lookup in both flows; its result is read only in
        // showRecurringViewUi.
        viewModel.setUpPeakSeasonMessage()
        if (subscriptionCreationData != null && spanId != null) {
            // Second-factory flow. The span id is passed as the frequency argument, and the label
            // falls back to empty. No customer type reaches setButtonClickActions, so the
            // frequency panel's close button is not wired.
            showProgressBar()
            val label = arguments?.getString(LABEL).orEmpty()
            createSubscription(spanId, label, subscriptionCreationData)
            setButtonClickActions()
        } else {
            // First-factory flow. Eligibility arrives as a pair of a flag and a customer type
            // through LiveData bound to the view lifecycle. Each emission rebuilds the view and
            // rewires the buttons.
            val profileId = AsdaSlotsConfig.interfaceProfileIdEmitter.profileId
            viewModel.getSubscriptionEligibilityInfo(profileId)

            viewModel.getSubscriptionEligibilityData().observe(viewLifecycleOwner) { eligibility ->
                requireView().findViewById<ConstraintLayout>(R.id.rs_booking_proceed).visible()
                requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()

                // getInt returns 0 when the key is missing, so only a dialog built with slot type
                // 1 can reach the recurring view. The value is null only when there are no
                // arguments at all.
                val type = arguments?.getInt(SLOT_TYPE)

                context?.let {
                    // With unattended delivery enabled, the recurring offer is never shown,
                    // whatever the eligibility. Otherwise it needs both the eligibility flag and
                    // slot type 1. Example: an eligible customer with type 2 gets the normal view.
                    if (!SlotUtils.isUnattendedDeliveryEnabled(it)) {
                        // slot type 1 is home delivery
                        if (eligibility.first && type == 1) {
                            showRecurringViewUi(eligibility.second)
                        } else {
                            showNormalSlotView()
                            context?.let { ctx ->
                                if (AsdaSlotsConfig.featureSettingsManager.isSlotsRegularsEnabled(
                                        ctx
                                    ) && AsdaSlotsConfig.yrEligibilityHelper.getYREligibility(
                                    )
                                ) {
                                    // When the regulars feature is on and the customer is
                                    // eligible, a separate regulars button finishes the activity
                                    // with result 300, and the continue button stays secondary.
                                    // Otherwise the continue button is styled as the primary
                                    // action.
                                    view.findViewById<Button>(R.id.btn_shop_regulars).visible()
                                    view.findViewById<Button>(R.id.btn_shop_regulars).setOnClickListener {
                                        viewModel.logRegularsButtonTapEvent("YR - StandardSlot")
                                        activity?.setResult(300)
                                        activity?.finish()
                                    }
                                    setCheckoutOrShopButton(view, false)
                                } else {
                                    setCheckoutOrShopButton(view, true)
                                }
                            }
                        }
                    } else {
                        showNormalSlotView()
                        context?.let { ctx ->
                            if (AsdaSlotsConfig.featureSettingsManager.isSlotsRegularsEnabled(
                                    ctx
                                ) && AsdaSlotsConfig.yrEligibilityHelper.getYREligibility(
                                )
                            ) {
                                view.findViewById<Button>(R.id.btn_shop_regulars).visible()
                                view.findViewById<Button>(R.id.btn_shop_regulars).setOnClickListener {
                                    viewModel.logRegularsButtonTapEvent("YR - StandardSlot")
                                    activity?.setResult(300)
                                    activity?.finish()
                                }
                                setCheckoutOrShopButton(view, false)
                            } else {
                                setCheckoutOrShopButton(view, true)
                            }
                        }
                    }
                    // Runs inside context?.let, so no button is wired if the fragment has lost its
                    // context by the time eligibility arrives.
                    setButtonClickActions(eligibility.second)
                }
            }
        }
    }

    /**
     * Wires the buttons shared by the panels. The close button returns from the frequency panel to
     * the proceed panel and rebuilds the recurring view with the same customer type. It is set
     * only when a customer type is given.
     */
    private fun setButtonClickActions(customerType: CustomerType? = null) {
        customerType?.let {
            requireView().findViewById<SecondaryButtonGreen>(R.id.btn_close)?.setOnClickListener {
                requireView().findViewById<ConstraintLayout>(R.id.rs_booking_proceed).visible()
                requireView().findViewById<View>(R.id.rs_slot_duration).gone()
                showRecurringViewUi(customerType)
            }
        }
        requireView().findViewById<SecondaryButtonGreen>(R.id.btn_continue_shop)
            ?.setOnClickListener {
                onContinueShopClicked()
            }

        // The booked-info panel has its own continue button under a different id. It is looked up
        // inside that panel and leads to the same action.
        requireView().findViewById<View>(R.id.rs_booked_info).findViewById<Button>(
            R.id.btn_continue_shop_
        )
            .setOnClickListener {
                onContinueShopClicked()
            }

        // Hands control to the listener (from the first factory or the host) before dismissing.
        // When no listener is found, the dialog just closes.
        requireView().findViewById<SecondaryButtonGreen>(R.id.btn_view_slots)
            .setOnClickListener {
                slotsListener?.onClickViewYourSlots()
                dismissIfSafe(context)
            }
        requireView().findViewById<AppCompatImageView>(R.id.dialogCloseIV).setOnClickListener {
            dismissIfSafe(context)
        }
        requireView().findViewById<ImageView>(R.id.delivery_time_icon)?.let {
            it.contentDescription = context?.getString(R.string.cd_icon_store_address)
        }
    }


    /**
     * Styles or relabels the continue button from the cart contents: with an empty cart it stays a
     * continue-shopping button, and with items it becomes a checkout button. The non-empty branch
     * falls back to btn_continue_shop_ when btn_continue_shop is not under the given view.
     * makeButtonPrimary gives white text on the green selector background. With false, the
     * empty-cart branch only sets the continue text.
     */
    private fun setCheckoutOrShopButton(
        view: View,
        makeButtonPrimary: Boolean
    ) {
        val cartItems = CartManager.getInstance().cartItems
        if (cartItems.isNullOrEmpty()) {
            val button = view.findViewById<Button>(R.id.btn_continue_shop)
            if (makeButtonPrimary) {
                button?.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.white
                    )
                )
                button?.background =
                    ContextCompat.getDrawable(
                        view.context,
                        R.drawable.btn_selector_green
                    )
            } else {
                button?.text = getString(R.string.continue_shop)
            }
        } else {
            val button = view.findViewById<Button>(R.id.btn_continue_shop)
                ?: view.findViewById<Button>(R.id.btn_continue_shop_)
            // removeWhitespaces strips the spaces from the checkout string before it is shown.
            button?.text = getString(R.string.checkout).removeWhitespaces()
            if (makeButtonPrimary) {
                button?.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.white
                    )
                )
                button?.background =
                    ContextCompat.getDrawable(
                        view.context,
                        R.drawable.btn_selector_green
                    )
            }
        }
    }

    /**
     * Records the booked slot type from the arguments, then finishes the activity. Result 4 is set
     * only when the cart has items; an empty cart finishes with no result set here.
     */
    private fun onContinueShopClicked() {
        val mBookedSlotType = arguments?.getInt(SLOT_TYPE)
        mBookedSlotType?.let {
            setSlotType(it)
        }
        val cartItems = CartManager.getInstance().cartItems
        if (cartItems.isNullOrEmpty()) {
            activity?.finish()
        } else {
            activity?.setResult(4)
            activity?.finish()
        }
    }

    // slot type codes: 1 home delivery, 2 click and collect, 3 unattended delivery, 4 express
    private fun setSlotType(mBookedSlotType: Int) {
        // Express (4), a missing type (0) and any other value all map to BookedSlotType.None.
        when (mBookedSlotType) {

            1 -> {
                AsdaSlotsConfig.bookSlotHelper.setBookedSlotType(BookedSlotType.HomeDelivery)
            }

            2 -> {
                AsdaSlotsConfig.bookSlotHelper.setBookedSlotType(BookedSlotType.ClickAndCollect)
            }

            3 -> {
                AsdaSlotsConfig.bookSlotHelper.setBookedSlotType(BookedSlotType.UnattendedDelivery)
            }

            else -> {
                AsdaSlotsConfig.bookSlotHelper.setBookedSlotType(BookedSlotType.None)
            }
        }
    }

    /**
     * Confirmation view without the recurring offer: hides the description and the make-recurring
     * button, and makes the dialog cancellable again.
     */
    private fun showNormalSlotView() {
        setUpView()
        requireView().findViewById<AppCompatTextView>(R.id.recurring_dialog_desc).gone()
        requireView().findViewById<PrimaryButtonGreen>(R.id.btn_make_recurring_slot).gone()
        isCancelable = true
        setIconBasedOnSlotType()
    }

    /**
     * Sets the icon and its accessibility description for slot types 1 to 4. Any other value,
     * including 0 from a missing key, leaves the icon as it is.
     */
    private fun setIconBasedOnSlotType() {
        arguments?.apply {
            when (getInt(SLOT_TYPE)) {
                1 -> {
                    requireView().findViewById<AppCompatImageView>(R.id.delivery_icon)?.apply {
                        setImageResource(R.drawable.ic_truck_grey)
                    }
                    requireView().findViewById<AppCompatImageView>(R.id.delivery_icon).apply {
                        contentDescription = getString(R.string.cd_icon_hd)
                    }
                }

                2 -> {
                    requireView().findViewById<AppCompatImageView>(R.id.delivery_icon)?.apply {
                        setImageResource(R.drawable.ic_click_collect)
                    }
                    requireView().findViewById<AppCompatImageView>(R.id.delivery_icon).apply {
                        contentDescription = getString(R.string.cd_icon_click_n_collect)
                    }
                }

                3 -> {
                    requireView().findViewById<AppCompatImageView>(R.id.delivery_icon)?.apply {
                        setImageResource(R.drawable.ic_unattended_lock)
                    }
                    requireView().findViewById<AppCompatImageView>(R.id.delivery_icon).apply {
                        contentDescription = getString(R.string.cd_icon_unattended)
                    }
                }

                4 -> {
                    requireView().findViewById<AppCompatImageView>(R.id.delivery_icon)?.apply {
                        setImageResource(R.drawable.ic_express_reserved_grey)
                    }
                    requireView().findViewById<AppCompatImageView>(R.id.delivery_icon).apply {
                        contentDescription = getString(R.string.cd_icon_express)
                    }
                }
            }
        }
    }

    /**
     * Fills the booked and reserved-until times from the first factory's strings, read back as
     * CharSequence. The second flow has no such keys and never reaches this method.
     */
    private fun setUpView() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_slot_booked_time).text =
            arguments?.getCharSequence(SLOT_BOOKED_TIME)

        requireView().findViewById<AppCompatTextView>(R.id.tv_slot_reserved_until_time).text =
            arguments?.getCharSequence(SLOT_RESERVED_UNTIL_TIME)

        requireView().findViewById<AppCompatTextView>(R.id.change_slot)?.visible()
        // The change-slot link tracks a click event and then dismisses the dialog.
        requireView().findViewById<AppCompatTextView>(R.id.change_slot)?.setOnClickListener {
            val slotEvent =
                LinkButtonClickEvent(
                    linkButtonText = "changeSlot_reserveSlotDialog",
                    screenName = "Book Slot"
                )
            AsdaBaseCoreConfig.tracker?.trackEvent(slotEvent)
            dismissIfSafe(context)
        }
    }

    /**
     * Builds the recurring offer on the proceed panel. It shows the usual slot details, an HTML
     * description whose recurring_slot phrase becomes a help link, and a make-recurring button
     * that fetches frequency options for the slot in the cart.
     */
    private fun showRecurringViewUi(customerType: CustomerType?) {
        setUpView()
        // Adds a new observer on each call, including each rebuild from the close button. The
        // observer only stores the values the frequency panel reads later.
        viewModel.peakSeasonMessageLiveData().observe(viewLifecycleOwner) {
            it?.apply {
                blackoutMessage = first
                blackoutFaqUrl = second
            }
        }

        // The description text is set first. highlightHyperLink is then applied to that view, with
        // this phrase and a click action that opens the help page and tracks a link event.
        val boldText = getString(R.string.recurring_slot)
        val linkText = SlotUtils.fromHtml(getString(R.string.recurring_des))

        requireView().findViewById<AppCompatTextView>(R.id.recurring_dialog_desc).text =
            linkText

        context?.let { ctx ->
            requireView().findViewById<AppCompatTextView>(R.id.recurring_dialog_desc)
                .highlightHyperLink(
                    ctx,
                    Pair(boldText, View.OnClickListener {
                        ViewUtil.openWebPage(
                            context,
                            "https://help-centre.example/answers/recurring-slots",
                            "RecurringSlotBookingDialog"
                        )
                        val slotEvent = LinkButtonClickEvent(
                            linkButtonText = "learnMore_rsbooking",
                            screenName = "Book Slot Confirmation"
                        )
                        AsdaBaseCoreConfig.tracker?.trackEvent(slotEvent)
                    })
                )
        }

        requireView().findViewById<PrimaryButtonGreen>(R.id.btn_make_recurring_slot)
            .setOnClickListener {
                // Does nothing without a customer type. The request is keyed on the start time of
                // the slot currently in the cart, which may be null.
                customerType?.let { reqCustomerType ->
                    val slotStartDate =
                        CartManager.getInstance().cartResponse
                            ?.data?.cart?.fulfillmentDetails
                            ?.slotInfo?.startDateTime

                    showProgressBar()
                    viewModel.getSubscriptionFrequencyResponse(slotStartDate)
                        ?.subscribeWith(object :
                            ResourceSingleObserver<SubscriptionFreqOptionsResponse>() {
                            @SuppressLint("SetTextI18n")
                            override fun onSuccess(subFrqResponse: SubscriptionFreqOptionsResponse) {
                                // index is the position of the checked radio button and starts at
                                // 0, so continuing without touching the group picks the first
                                // frequency.
                                hideShowProgressBar()
                                var index = 0
                                // getLabels receives a PAYG flag. The layout shows at most the
                                // first two labels, and PAYG customers see only the first because
                                // the fortnight option is hidden.
                                val freqArray =
                                    viewModel.getLabels(
                                        subFrqResponse,
                                        reqCustomerType == CustomerType.PAYG
                                    )
                                requireView().findViewById<ConstraintLayout>(R.id.rs_booking_proceed).gone()
                                requireView().findViewById<View>(R.id.rs_slot_duration).visible()
                                requireView().findViewById<AppCompatRadioButton>(R.id.cb_every_week).text =
                                    freqArray[0]

                                if (reqCustomerType == CustomerType.PAYG) {
                                    requireView().findViewById<AppCompatRadioButton>(R.id.cb_every_fortnight).gone()
                                } else {

                                    // The server label "Every 2 weeks" is replaced by the app's
                                    // own fortnight string; any other second label is shown as
                                    // sent.
                                    if (freqArray[1] == "Every 2 weeks") {
                                        requireView().findViewById<AppCompatRadioButton>(R.id.cb_every_fortnight).text =
                                            context?.getString(R.string.every_fortnight)
                                    } else {
                                        requireView().findViewById<AppCompatRadioButton>(R.id.cb_every_fortnight).text =
                                            freqArray[1]
                                    }
                                }

                                // Turns the checked id into a child position with indexOfChild.
                                // That position matches freqArray only while the radio buttons are
                                // the group's leading children, in the same order.
                                requireView().findViewById<RadioGroup>(R.id.save_card_radio_group)
                                    .setOnCheckedChangeListener { group, checkedId ->
                                        val checkedRadioButton =
                                            requireView().findViewById<RadioGroup>(R.id.save_card_radio_group)
                                                .findViewById<View>(
                                                    checkedId
                                                )
                                        index =
                                            requireView().findViewById<RadioGroup>(R.id.save_card_radio_group)
                                                .indexOfChild(checkedRadioButton)
                                    }

                                // The peak-season notice appears only if the message arrived
                                // before this response; tapping it opens the stored URL.
                                if (::blackoutMessage.isInitialized) {
                                    requireView().findViewById<AppCompatTextView>(R.id.rs_peak_season_message)?.text =
                                        blackoutMessage
                                    requireView().findViewById<AppCompatTextView>(R.id.rs_peak_season_message)?.visible()
                                    requireView().findViewById<AppCompatTextView>(R.id.rs_peak_season_message)?.setOnClickListener {
                                        ViewUtil.openWebPage(
                                            context,
                                            blackoutFaqUrl,
                                            "RecurringSlotBookingDialog"
                                        )
                                    }
                                }

                                // Creates the subscription with the frequency code at the chosen
                                // index, its label, and no existing SubscriptionCreation. Example:
                                // checking the second radio button gives index 1, so
                                // frequencies[1] and freqArray[1] are sent.
                                requireView().findViewById<PrimaryButtonGreen>(R.id.btn_continue)
                                    .setOnClickListener {
                                        createSubscription(
                                            subFrqResponse.data?.frequencies
                                                ?.get(index)?.frequency
                                                .orEmpty(), freqArray[index] ?: "", null
                                        )
                                    }
                            }

                            // Any failure fetching frequencies closes the dialog and shows a
                            // generic error toast.
                            override fun onError(e: Throwable) {
                                hideShowProgressBar()
                                this@RecurringSlotBookingDialog.dismissIfSafe(context)
                                Toast.makeText(
                                    context,
                                    getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        })?.let { disposables.add(it) }
                }
            }
    }

    /**
     * Shows progress and asks the view model to create the subscription. If the response carries
     * suggested slots, control passes to the suggestion screen and the dialog closes. Otherwise
     * the booked-info panel shows the service address and a summary of frequency, weekday, times
     * and promotion end date. The method then refreshes the cart and sets up the continue or
     * regulars button.
     */
    @SuppressLint("SetTextI18n")
    internal fun createSubscription(
        frequency: String,
        label: String,
        subscriptionCreation: SubscriptionCreation?
    ) {
        showProgressBar()
        viewModel.createSubscription(frequency, subscriptionCreation)
            ?.subscribeWith(object : ResourceSingleObserver<SubscriptionCreation>() {
                override fun onSuccess(createSubscription: SubscriptionCreation) {
                    // The early return skips hiding the progress bar because openSlotSuggestions
                    // dismisses the dialog.
                    createSubscription.data?.suggestedSlotInfo?.let {
                        openSlotSuggestions(frequency, label, it)
                        return
                    }
                    hideShowProgressBar()
                    requireView().findViewById<ConstraintLayout>(R.id.rs_booking_proceed).gone()
                    requireView().findViewById<View>(R.id.rs_slot_duration).gone()
                    requireView().findViewById<View>(R.id.rs_booked_info).visible()
                    val subscriptionInfo = createSubscription.data?.subscription_info
                    // Any address part may be null. The parts are formatted into the store_address
                    // string, which is then parsed as HTML.
                    val tempAddress = context?.getString(
                        R.string.store_address,
                        subscriptionInfo?.service_address?.address_1,
                        subscriptionInfo?.service_address?.city,
                        subscriptionInfo?.service_address?.postcode
                    )

                    requireView().findViewById<TextView>(R.id.rec_slot_address_text)
                        .apply {
                            text = SlotUtils.fromHtml(tempAddress)
                        }

                    // Start and end times are parsed with a literal 'Z' suffix, giving the weekday
                    // from "EEEE" and the times from "h:mmaa". dpEndDate is parsed with Z as a
                    // zone pattern and shown as "dd MMM yyyy", with removeTimeFromExpiry passed
                    // along.
                    val reservedTimeText = context?.getString(
                        R.string.reserved_time_booking_dialog,
                        getWeeklyFortnightlyTitle(createSubscription.data?.subscription_info),
                        subscriptionInfo?.start_time
                            ?.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "EEEE"
                            ),
                        subscriptionInfo?.start_time
                            ?.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "h:mmaa"
                            ),
                        subscriptionInfo?.end_time
                            ?.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "h:mmaa"
                            ), dpEndDate.convertToFormatAddingTime(
                            "yyyy-MM-dd'T'HH:mm:ssZ",
                            "dd MMM yyyy",
                            removeTimeFromExpiry,
                        )
                    )

                    requireView().findViewById<TextView>(R.id.rec_slot_reserved_time).text =
                        SlotUtils.fromHtml(reservedTimeText)

                    CartManager.getInstance().refreshCart()
                    // Regulars-eligible customers get the regulars button in place of the booked
                    // panel's continue button. It finishes the activity with result 300, like the
                    // one on the normal view.
                    context?.let {
                        if (AsdaSlotsConfig.featureSettingsManager.isSlotsRegularsEnabled(
                                it
                            ) && AsdaSlotsConfig.yrEligibilityHelper.getYREligibility()
                        ) {
                            requireView().findViewById<View>(R.id.rs_booked_info)
                                .findViewById<Button>(R.id.btn_continue_shop_).gone()

                            requireView().findViewById<View>(R.id.rs_booked_info)
                                .findViewById<Button>(R.id.btn_show_regulars_).visible()

                            requireView().findViewById<View>(R.id.rs_booked_info)
                                .findViewById<Button>(R.id.btn_show_regulars_).setOnClickListener {
                                    viewModel.logRegularsButtonTapEvent("YR - RecurringSlot")
                                    activity?.setResult(300)
                                    activity?.finish()
                                }
                        }
                    }

                    setCheckoutOrShopButton(requireView().findViewById<View>(R.id.rs_booked_info), false)
                }

                // Failure closes the dialog with a generic error toast, as in the frequency
                // request.
                override fun onError(e: Throwable) {
                    hideShowProgressBar()
                    this@RecurringSlotBookingDialog.dismissIfSafe(context)
                    Toast.makeText(
                        context,
                        getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            })?.let { disposables.add(it) }
    }

    /**
     * Maps the subscription's frequency code to a title. "P2W" gives fortnightly; "P1W", null or
     * any other code gives weekly.
     */
    private fun getWeeklyFortnightlyTitle(subscriptionInfo: SubscriptionInfo?): String {
        return when (subscriptionInfo?.frequency) {
            "P1W" -> getString(R.string.weekly)
            "P2W" -> getString(R.string.fortnightly)
            else -> getString(R.string.weekly)
        }
    }

    /**
     * Hides all three panels so only the progress bar shows. hideShowProgressBar hides only the
     * bar, so each success path must make its own panel visible.
     */
    private fun showProgressBar() {
        requireView().findViewById<ConstraintLayout>(R.id.rs_booking_proceed)?.gone()
        requireView().findViewById<View>(R.id.rs_slot_duration)?.gone()
        requireView().findViewById<View>(R.id.rs_booked_info)?.gone()
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visible()
    }

    /**
     * The frequency from createSubscription arrives here as spanId, so the suggestion screen
     * receives the frequency code, the label and the suggested slots.
     */
    private fun openSlotSuggestions(
        spanId: String,
        label: String,
        suggestedSlotInfo: SlotSuggestedInfo?
    ) {
        slotsListener?.openSlotSuggestionFragment(spanId, label, suggestedSlotInfo)
        dismissIfSafe(context)
    }

    internal fun hideShowProgressBar() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
    }

    /**
     * End date of the first entry in activeDpPromotionsInProfile from the bootstrap response. It
     * is an empty string when the response, the list or the date is missing.
     */
    private val dpEndDate: String
        get() {
            val activeDpPromotion =
                BootstrapManager.getBootstrapResponse()?.data?.bootstrap
                    ?.subscription
                    ?.activeDpPromotionsInProfile?.firstOrNull()
            return activeDpPromotion?.endDate ?: ""
        }

    /**
     * Disposing before the view is destroyed stops late onSuccess and onError callbacks from
     * calling requireView on a missing view.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here releases the static reference; a dialog created or recreated later without
        // setting a listener sends its slot callbacks to its host instead.
        openSlotsListener = null
    }


    //------------------------------- Companion Object Start-------------------------------
    companion object {

        /**
         * The listener is held statically and set only by the first newInstance, so the second
         * factory reuses whatever was set last. It is cleared in onDestroy, after which
         * slotsListener falls back to the host.
         */
        private var openSlotsListener: OpenSlotsListener? = null

        /**
         * Argument keys: the first three are written by the first factory, and the last three by
         * the second.
         */
        private const val SLOT_BOOKED_TIME = "SLOT_BOOKED_TIME"
        private const val SLOT_RESERVED_UNTIL_TIME = "SLOT_RESERVED_UNTIL_TIME"
        private const val SLOT_TYPE = "SLOT_TYPE"
        private const val SPAN_ID = "SPAN_ID"
        private const val LABEL = "LABEL"
        private const val SUBSCRIPTION_DATA = "SUBSCRIPTION_DATA"
        /**
         * Passed to convertToFormatAddingTime when formatting the promotion end date in the booked
         * summary.
         */
        private const val removeTimeFromExpiry = -60000
        private const val showRecurringView = true

        /**
         * Builds the confirmation dialog for a freshly reserved slot. The listener goes into the
         * static field before the fragment exists, so two dialogs created in a row both use the
         * second listener.
         */
        fun newInstance(
            slotBookedTime: String, slotReservedUntilTime: String, slotType: Int,
            openSlotsListener: OpenSlotsListener,
        ):
                RecurringSlotBookingDialog {
            val args = Bundle()
            args.apply {
                putString(SLOT_BOOKED_TIME, slotBookedTime)
                putString(SLOT_RESERVED_UNTIL_TIME, slotReservedUntilTime)
                putInt(SLOT_TYPE, slotType)
            }
            RecurringSlotBookingDialog.openSlotsListener = openSlotsListener
            val fragment = RecurringSlotBookingDialog()
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds the dialog that creates a subscription straight away. The SubscriptionCreation is
         * stored as a Parcelable and read back in onViewCreated. No slot type is stored, so
         * onContinueShopClicked records BookedSlotType.None in this flow.
         */
        fun newInstance(
            spanId: String,
            label: String,
            subscriptionCreation: SubscriptionCreation
        ): RecurringSlotBookingDialog {
            val args = Bundle().apply {
                putString(SPAN_ID, spanId)
                putString(LABEL, label)
                putParcelable(
                    SUBSCRIPTION_DATA,
                    subscriptionCreation
                )
            }

            val fragment =
                RecurringSlotBookingDialog()
            fragment.arguments = args
            return fragment
        }
    }
//--------------------------Companion Object End--------------------------
}
