/*
 * A screen for choosing a recurring delivery slot from suggested days and times, which hands the
 * chosen subscription request and an analytics event to a listener and then closes itself.
 * newInstance packs the arguments into a bundle, loadBundleData reads them back into fields, and
 * onAttach stores the activity that later steps depend on. Once the view exists, an experiment
 * flag picks either a single list of every suggested slot or a date spinner that feeds a time
 * spinner. Both paths build the request through getSubscriptionCreationRequest, which copies
 * delivery details from the cart held by CartManager.
 */
package com.zalmelix.android.slots.recurringslot.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig
import com.zalmelix.android.restapi.service.data.recurringslots.SlotSuggestedDay
import com.zalmelix.android.restapi.service.data.recurringslots.SlotSuggestedInfo
import com.zalmelix.android.restapi.service.data.recurringslots.SlotsSuggested
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreationData
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo
import com.zalmelix.android.slots.R
import com.zalmelix.android.slots.recurringslot.adapters.DateSpinnerAdapter
import com.zalmelix.android.slots.recurringslot.adapters.DaySpinnerAdapter
import com.zalmelix.android.slots.recurringslot.adapters.SuggestedSlotAdapter

import io.reactivex.Single
import io.reactivex.observers.ResourceSingleObserver

/**
 * Without an attached activity the screen shows no title, wires no controls, and builds requests
 * with no subscription info.
 */
class SlotSuggestionFragment : FeaturedFragment() {

    companion object {
        /**
         * Returned by getInternalTag as this fragment's tag.
         */
        const val TAG = "SlotSuggestionFragment"
        private const val EXTRA_SLOT_SUGGESTED_INFO = "extra_slot_suggested_info"
        private const val EXTRA_SLOT_SPAN_ID = "extra_slot_span_id"
        private const val EXTRA_LABEL = "extra_label"
        private const val EXTRA_START_DATE = "extra_start_date"
        private const val EXTRA_END_DATE = "extra_end_date"

        /**
         * All five values go into the arguments bundle, even when null. loadBundleData later turns
         * a null or missing string into "".
         */
        fun newInstance(
            startDate: String,
            endDate: String,
            spanId: String?,
            label: String?,
            slotSuggestedInfo: SlotSuggestedInfo?
        ): SlotSuggestionFragment {
            return SlotSuggestionFragment().apply {
                arguments = Bundle().also { bundle ->
                    bundle.putParcelable(EXTRA_SLOT_SUGGESTED_INFO, slotSuggestedInfo)
                    bundle.putString(EXTRA_SLOT_SPAN_ID, spanId)
                    bundle.putString(EXTRA_LABEL, label)
                    bundle.putString(EXTRA_START_DATE, startDate)
                    bundle.putString(EXTRA_END_DATE, endDate)
                }
            }
        }

        const val ERROR_SLOT_RECURRING_SLOTS_UNAVAILABLE = "SLOT_RECURRING_SLOTS_UNAVAILABLE"
    }

    /**
     * Set by the caller before a booking. If it is null, a booking click still closes the screen,
     * but the choice reaches no one.
     */
    var suggestionSelectListener: SuggestionSelectListener? = null

    /**
     * Set in onAttach. Until then getActionBarTitle returns null and onViewCreated does nothing.
     */
    private var activity: Activity? = null
    private var currentView: View? = null
    private var slotSuggestedInfo: SlotSuggestedInfo? = null
    /**
     * Each of these strings stays "" until loadBundleData reads a value for it.
     */
    private var spanId: String = ""
    private var label: String = ""
    private var startDate: String = ""
    private var endDate: String = ""

    override fun getInternalTag(): String? {
        return TAG
    }

    override fun getActionBarTitle(): String? {
        return activity?.getString(R.string.rs_title)
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_slot_suggestion, container, false)
        currentView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup needs both the activity and the inflated view; if either is null, not even the
        // cancel button is wired.
        activity?.let { context ->
            currentView?.let { view ->
                Single.just(BootstrapManager.getExperimentConfig())
                    .subscribe(object : ResourceSingleObserver<ExperimentConfig>() {
                        // Single.just wraps a config that has already been obtained, so this
                        // callback runs at once on the subscribing thread; dispose then releases
                        // the observer.
                        override fun onSuccess(configResponse: ExperimentConfig) {
                            dispose()

                            val optionOne = view.findViewById<View>(R.id.container_option_1)
                            val optionTwo = view.findViewById<View>(R.id.container_option_2)
                            // Only an explicit true picks the list flow. Null options or a null
                            // flag fall through to the spinner flow.
                            if (configResponse.slotsSuggestionOptions?.isRecurringListFlowEnabled == true) {
                                optionTwo?.visibility = View.VISIBLE
                                optionOne?.visibility = View.GONE
                                createListSuggestedSlots(
                                    context,
                                    view,
                                    slotSuggestedInfo,
                                    spanId
                                )
                            } else {
                                optionOne?.visibility = View.VISIBLE
                                optionTwo?.visibility = View.GONE
                                createDateSelectSpinner(
                                    context,
                                    view,
                                    slotSuggestedInfo,
                                    spanId
                                )
                            }
                            // Cancel only closes the screen and never calls the listener.
                            val cancelBtn = view.findViewById<Button>(R.id.btn_cancel)
                            cancelBtn?.setOnClickListener {
                                pop()
                            }

                            val unavailableText = view.findViewById<TextView>(R.id.recurring_slot_unavailable)

                            // Both dates are parsed as UTC-style ISO text. The start becomes a
                            // weekday name with a 12-hour time, and the end becomes the time
                            // alone, for the message shown when a recurring slot is unavailable.
                            val day = startDate.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'","EEEE h:mmaa")
                            val time = endDate.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'","h:mmaa")

                            unavailableText?.text = context.getString(R.string.rs_details_unavailable, day, time)

                        }

                        // Any failure while reading the config closes the screen instead of
                        // leaving it half set up.
                        override fun onError(throwable: Throwable) {
                            dispose()
                            pop()
                        }
                    })
            }
        }
    }

    /**
     * Shows the suggested day and time slots as a list and books the selected one
     */
    fun createListSuggestedSlots(
        context: Context,
        currentView: View,
        data: SlotSuggestedInfo?,
        spanId: String
    ) {
        val recyclerView = currentView.findViewById<RecyclerView>(R.id.slots_recycler_view)
        val bookRecurringSlots = currentView.findViewById<Button>(R.id.btn_book_slot)

        val subCreationList = ArrayList<SubscriptionCreation>()

        // The suggestions are flattened into one request per suggested slot, each using its day's
        // slot_date as the start date. Two days with three and two slots give five rows; null data
        // or null day lists give an empty list.
        data?.slotDays?.forEach { slotSuggestedDay ->
            slotSuggestedDay.slotDays?.forEach { slotsSuggested ->
                subCreationList.add(
                    getSubscriptionCreationRequest(
                        spanId,
                        slotSuggestedDay.slot_date,
                        slotsSuggested
                    )
                )
            }
        }

        // The adapter keeps track of which row is selected; booking reads that selection back
        // through getSelectedItem.
        val adapter = SuggestedSlotAdapter(context, subCreationList)

        recyclerView?.apply {
            this.adapter = adapter
            this.layoutManager = LinearLayoutManager(context)
        }

        bookRecurringSlots?.setOnClickListener {
            // A click with no row selected does nothing and leaves the screen open.
            val item = adapter.getSelectedItem()

            if (item != null) {
                // The event values come from the request's subscription_info, so they are null if
                // the request was built without an attached activity.
                val event = AsdaAnalyticsEvent("recurringSlot")
                event.putString("RScustomerJourneyStep", "RS Customer Journey > Step 1 > Select RS frequency\n RS Customer Journey > Step 2 > Select RS start date and time\n RS Customer Journey > Step 3 > RS Confirmation.")
                event.putString("overlayTitleCopy", "Recurring Delivery Slot")
                event.putString("RSendTime", item.data?.subscription_info?.end_time)
                event.putString("RSstartTime", item.data?.subscription_info?.start_time)
                event.putString("RSfrequency", spanId)
                event.putString("RSstartDate", item.data?.subscription_info?.start_date)

                // The listener is notified before pop, so it receives the request while this
                // fragment is still attached.
                suggestionSelectListener?.onSuggestionSelected(item, label, event)
                pop()
            }
        }
    }

    /**
     * Fills the date spinner with the suggested days. Each date selection rebuilds the time
     * spinner and the booking action through createDaySelectSpinner. If data or its day list is
     * null, the spinner gets no adapter and no times are offered.
     */
    fun createDateSelectSpinner(
        context: Context,
        currentView: View,
        data: SlotSuggestedInfo?,
        spanId: String
    ) {
        data?.let {
            it.slotDays?.let { data ->
                val startDateDropdown = currentView.findViewById<Spinner>(R.id.start_date_dropdown)
                val adapter =
                    DateSpinnerAdapter(context, R.layout.address_simple_spinner_item, data)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                startDateDropdown.setSelection(0)
                startDateDropdown?.adapter = adapter
                // A Spinner normally reports its initial selection once laid out, so the times for
                // the first date appear without any user action.
                startDateDropdown?.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View,
                            position: Int,
                            id: Long
                        ) {
                            createDaySelectSpinner(
                                context,
                                currentView,
                                adapter.getItem(position),
                                spanId
                            )
                        }

                        override fun onNothingSelected(parent: AdapterView<*>) {

                        }
                    }
            }
        }
    }

    /**
     * Shows the time slots of the selected day and books the selected time
     */
    fun createDaySelectSpinner(
        context: Context,
        currentView: View,
        data: SlotSuggestedDay?,
        spanId: String
    ) {
        data?.let {
            val startTimeHint = currentView.findViewById<TextView>(R.id.start_time_hint)
            val startTimeDropDown = currentView.findViewById<Spinner>(R.id.start_time_dropdown)
            val missingSlotHint = currentView.findViewById<TextView>(R.id.missing_date_hint)
            val bookRecurringSlot = currentView.findViewById<Button>(R.id.btn_book_slot)
            // Shared by the booking click and the time spinner's listener. Each call creates a new
            // variable and replaces the button's click listener, so only the latest date's choice
            // can be booked.
            var timeSelected: SlotsSuggested? = null

            // Before any time is selected, the click does nothing.
            bookRecurringSlot?.setOnClickListener {
                timeSelected?.let { time ->
                    val subscriptionCreationRequest = getSubscriptionCreationRequest(
                        spanId, data.slot_date,
                        time
                    )

                    val event = AsdaAnalyticsEvent("recurringSlot")
                    event.putString("RScustomerJourneyStep", "RS Customer Journey > Step 1 > Select RS frequency\n RS Customer Journey > Step 2 > Select RS start date and time\n RS Customer Journey > Step 3 > RS Confirmation.")
                    event.putString("overlayTitleCopy", "Recurring Delivery Slot")
                    event.putString("RSendTime", subscriptionCreationRequest.data?.subscription_info?.end_time)
                    event.putString("RSstartTime", subscriptionCreationRequest.data?.subscription_info?.start_time)
                    event.putString("RSfrequency", spanId)
                    event.putString("RSstartDate", subscriptionCreationRequest.data?.subscription_info?.start_date)

                    suggestionSelectListener?.onSuggestionSelected(
                        subscriptionCreationRequest,
                        label,
                        event
                    )
                    pop()
                }
            }

            // A selected day reveals the time controls and hides the missing-date hint.
            startTimeHint?.visibility = View.VISIBLE
            startTimeDropDown?.visibility = View.VISIBLE
            missingSlotHint?.visibility = View.GONE

            // With a null slot list, no new adapter or listener is attached here, and timeSelected
            // stays null.
            data.slotDays?.let { slotsSuggestedValues ->
                val dayAdapter =
                    DaySpinnerAdapter(
                        context,
                        android.R.layout.simple_spinner_item,
                        slotsSuggestedValues
                    )
                dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                startTimeDropDown?.setSelection(0)
                startTimeDropDown?.adapter = dayAdapter
                startTimeDropDown?.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View,
                            position: Int,
                            id: Long
                        ) {
                            // This only records the choice; booking waits for the button click.
                            timeSelected = dayAdapter.getItem(position)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>) {

                        }
                    }
            }
        }
    }

    /**
     * Always returns a request with non-null data. subscription_info is filled only while an
     * activity is attached; otherwise it stays unset. Missing cart fields become nulls in the
     * request rather than errors.
     */
    fun getSubscriptionCreationRequest(
        spanId: String,
        startDate: String?,
        slotsSuggested: SlotsSuggested
    ): SubscriptionCreation {
        val subscriptionCreation = SubscriptionCreation()
        subscriptionCreation.data = SubscriptionCreationData()

        activity?.let {
            // The delivery details come from the cart that CartManager currently holds, not from
            // the fragment's arguments.
            val cartManager = CartManager.getInstance()
            val cartResponse = cartManager.cartResponse
            val cart = cartResponse?.data?.cart

            val serviceAddress = ServiceAddress(
                cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode,
                cart?.fulfillmentDetails?.fulfillmentAddress?.latitude,
                cart?.fulfillmentDetails?.fulfillmentAddress?.longitude,
                cart?.fulfillmentDetails?.fulfillmentAddress?.city,
                cart?.fulfillmentDetails?.fulfillmentAddress?.country,
                address_line_one = cart?.fulfillmentDetails?.fulfillmentAddress?.address,
                address_line_two = cart?.fulfillmentDetails?.fulfillmentAddress?.address2
            )

            // The start date and the start and end times come from the chosen suggestion, while
            // the end date, reservation, address and cart id come from the cart's current slot.
            // Duration is the fixed ISO-8601 value of two hours, and frequency is the span id.
            subscriptionCreation.data?.let { creationData ->
                creationData.subscription_info = SubscriptionInfo(
                    start_date = startDate,
                    end_date = cart?.fulfillmentDetails?.slotInfo?.endDateTime,
                    frequency = spanId,
                    duration = "PT2H",
                    postcode = cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode,
                    fulfillment_type = cart?.fulfillmentDetails?.slotInfo?.fulfillmentType,
                    service_address = serviceAddress,
                    reservation_id = cart?.fulfillmentDetails?.slotInfo?.reservationId,
                    start_time = slotsSuggested.slotInfo?.start_time,
                    end_time = slotsSuggested.slotInfo?.end_time,
                    cart_id = cart?.cartMetadata?.cartId
                )
            }
        }

        return subscriptionCreation
    }

    /**
     * The only way a selection leaves this screen. Both booking paths call it just before popping,
     * passing the label read from the arguments.
     */
    interface SuggestionSelectListener {
        fun onSuggestionSelected(
            subscriptionCreation: SubscriptionCreation,
            label: String,
            suggestionEvent: AsdaAnalyticsEvent
        )
    }

    /**
     * A context that is not an Activity makes this cast throw a ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = context as Activity
    }

    /**
     * A null bundle leaves every field at its default. A missing key, or one stored as null, reads
     * as "".
     */
    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        bundle?.let {
            slotSuggestedInfo = it.getParcelable(EXTRA_SLOT_SUGGESTED_INFO)
            spanId = it.getString(EXTRA_SLOT_SPAN_ID, "")
            label = it.getString(EXTRA_LABEL, "")
            startDate = it.getString(EXTRA_START_DATE, "")
            endDate = it.getString(EXTRA_END_DATE, "")
        }
    }
}
