/*
 * Shows suggested recurring delivery slots and hands the one the user confirms back to a listener
 * as a subscription request. The start-up data (suggestions, frequency id, label, start and end
 * times) comes in through a Bundle that newInstance writes and loadBundleData reads. onViewCreated
 * waits for the site config, which picks one of two flows: a flat RecyclerView list of every slot,
 * or a date spinner that fills a time spinner. Both flows build the request with
 * getSubscriptionCreationRequest, which reads the activity captured in onAttach and the current
 * cart. They then send an analytics event to the listener and pop the fragment.
 */
package com.zalmelix.android.app.recurringslot.module.view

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
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.app.recurringslot.module.view.adapters.DateSpinnerAdapter
import com.zalmelix.android.app.recurringslot.module.view.adapters.DaySpinnerAdapter
import com.zalmelix.android.app.recurringslot.module.view.adapters.SuggestedSlotAdapter
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.app.siteconfig.SiteConfigDataSource
import com.zalmelix.android.restapi.service.data.SiteConfigResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.zalmelix.android.restapi.service.data.recurringslots.SlotSuggestedDay
import com.zalmelix.android.restapi.service.data.recurringslots.SlotSuggestedInfo
import com.zalmelix.android.restapi.service.data.recurringslots.SlotsSuggested
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreationData
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo
import com.zalmelix.android.singleprofile.base.SingleProfile
import io.reactivex.observers.ResourceSingleObserver
import kotlin.jvm.internal.Ref

class SlotSuggestionFragment : FeaturedFragment() {
    /**
     * Callback for the host, which gets the built request, the label from the arguments and a
     * ready-made analytics event, in that order.
     */
    interface SuggestionSelectListener {
        fun onSuggestionSelected(
            subscriptionCreation: SubscriptionCreation,
            label: String,
            suggestionEvent: AsdaAnalyticsEvent
        )
    }

    /**
     * Keeps the inflated root so onViewCreated can use it. It stays null until onCreateView has
     * run.
     */
    private var currentView: View? = null

    /**
     * Filled by loadBundleData from the arguments. Each string defaults to empty when its key is
     * missing or null.
     */
    internal var slotSuggestedInfo: SlotSuggestedInfo? = null
    internal var spanId: String = ""
    internal var startDate: String = ""
    internal var endDate: String = ""
    internal var label: String = ""

    /**
     * Optional; when it is null, confirming a slot still pops the fragment but nothing receives
     * the request.
     */
    var suggestionSelectListener: SuggestionSelectListener? = null
    /**
     * Set in onAttach; getSubscriptionCreationRequest and getActionBarTitle read it, so both lose
     * their data before attach.
     */
    private var activity: Activity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        fragmentContainer: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment container attaches the returned view itself.
        currentView = inflater.inflate(com.zalmelix.android.R.layout.fragment_slot_suggestion, fragmentContainer, false)

        return currentView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an attached activity or an inflated view nothing is wired up and the screen
        // stays as inflated.
        val activity = this.activity ?: return
        val currentView = this.currentView ?: return

        // The whole screen waits for the site config. If the data source returns no Single, the
        // fragment closes at once.
        SiteConfigDataSource.getSiteConfigResponse()?.let {
            it
                .subscribe(object : ResourceSingleObserver<SiteConfigResponse>() {
                    override fun onSuccess(
                        siteConfigResponse: SiteConfigResponse
                    ) {
                        // Disposes the observer first, so the subscription is released before the
                        // UI work runs.
                        dispose()
                        val defaultOptionView: View? = currentView.findViewById(R.id.container_option_1)
                        val listOptionView: View? = currentView.findViewById(R.id.container_option_2)
                        // A missing options block or missing flag counts as false, so the spinner
                        // flow is the default.
                        val isListFlowEnabled =
                            siteConfigResponse.slotsSuggestionOptions?.isRecurringListFlowEnabled ?: false

                        if (isListFlowEnabled) {
                            listOptionView?.setVisibility(View.VISIBLE)
                            defaultOptionView?.setVisibility(View.GONE)
                            createListSuggestedSlots(activity, currentView, slotSuggestedInfo, spanId)
                        } else {
                            defaultOptionView?.setVisibility(View.VISIBLE)
                            listOptionView?.setVisibility(View.GONE)
                            createDateSelectSpinner(activity, currentView, slotSuggestedInfo, spanId)
                        }

                        // Cancel only pops the fragment. The listener is not told.
                        val btn: Button? = currentView.findViewById(R.id.btn_cancel)
                        if (btn != null) {
                            btn.setOnClickListener(object: View.OnClickListener {
                                override fun onClick(v: View) {
                                    pop()
                                }
                            })
                        }
                        val textView: TextView? = currentView.findViewById(R.id.recurring_slot_unavailable)

                        // Both strings go through convertToFormat with the same ISO-style input
                        // pattern; the start uses weekday plus time, such as "Monday 9:00AM", and
                        // the end uses time only.
                        val startDateFormatted = startDate?.let {
                            it.convertToFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                    "EEEE h:mmaa"
                                )
                        }
                        val startEndFormatted = endDate?.let {
                            it.convertToFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                    "h:mmaa"
                                )
                        }

                        // The unavailable message is filled in both flows, with the formatted
                        // start and end times as its two format arguments.
                        textView?.let{
                            it.text = activity.getString(R.string.rs_details_unavailable, startDateFormatted, startEndFormatted)
                        }
                    }

                    // Any failure to load the site config closes the screen.
                    override fun onError(e: Throwable) {
                        dispose()
                        pop()
                    }
                })
        } ?: run {
            // Reached only when getSiteConfigResponse returns null.
            pop()
        }
    }

    /**
     * List flow: turns every suggested slot into a ready request up front and lets the adapter
     * track the selection.
     */
    fun createListSuggestedSlots(context: Context,
                                 currentView: View,
                                 data: SlotSuggestedInfo?,
                                 spanId: String) {

        val slotsRecyclerView: RecyclerView? = currentView.findViewById(R.id.slots_recycler_view)

        val confirmBtn: Button? = currentView.findViewById(R.id.btn_book_slot)

        // Flattens days and their slots in order. For example, two days with 3 and 1 slots give 4
        // requests, the first three carrying the first day's slot_date. A null info or null day
        // list gives an empty list.
        val allSlots = mutableListOf<SubscriptionCreation>().apply {
            data?.slotDays?.forEach { slotDay ->
                slotDay.slotDays?.forEach { slot ->
                    add(getSubscriptionCreationRequest(spanId, slotDay.slot_date, slot))
                }
            }
        }
        val slotAdapter = SuggestedSlotAdapter(context, allSlots)
        slotsRecyclerView?.apply {
            adapter = slotAdapter
            layoutManager = LinearLayoutManager(context)
        }
        // Confirm does nothing until the adapter reports a selected item.
        confirmBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                slotAdapter.getSelectedItem()?.let {
                    val slotsE = AsdaAnalyticsEvent("recurringSlot")
                    slotsE.putString("RScustomerJourneyStep",
                        "RS Customer Journey > Step 1 > Select RS frequency\n" +
                                " RS Customer Journey > Step 2 > Select RS start date and time\n" +
                                " RS Customer Journey > Step 3 > RS Confirmation.")
                    slotsE.putString("overlayTitleCopy", "Recurring Delivery Slot")
                    // The start and end times in the event come from the request's
                    // subscription_info, which holds cart times, not the suggested slot's times.
                    slotsE.putString("RSendTime", it.data?.subscription_info?.end_time)
                    slotsE.putString("RSstartTime", it.data?.subscription_info?.start_time)
                    slotsE.putString("RSfrequency", spanId)
                    slotsE.putString("RSstartDate", it.data?.subscription_info?.start_date)
                    suggestionSelectListener?.onSuggestionSelected(it, label, slotsE)
                    // The listener is called before pop, so it gets the request while the fragment
                    // is still on the stack.
                    pop()
                }
            }
        })
    }
    /**
     * Spinner flow, step one: choosing a date builds the time spinner for that date.
     */
    fun createDateSelectSpinner(context: Context,
                              currentView: View,
                              data: SlotSuggestedInfo?,
                              spanId: String) {
        // When there are no slot days, no adapter or listener is set, so the time spinner and
        // confirm button are never wired.
        data?.slotDays?.let { daysSlots ->
            val dateDropSpinner: Spinner? = currentView.findViewById(R.id.start_date_dropdown)
            val dateSpinner = DateSpinnerAdapter(context, R.layout.address_simple_spinner_item, daysSlots)
            dateSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            dateDropSpinner?.setSelection(0)
            dateDropSpinner?.adapter = dateSpinner
            // Each date choice calls createDaySelectSpinner again, which replaces the confirm
            // listener and the time adapter, so the last date chosen wins.
            dateDropSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {

                    createDaySelectSpinner(context, currentView, dateSpinner.getItem(position), spanId)

                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {
                }
            }
        }
    }

    /**
     * Spinner flow, step two: shows the time dropdown for one date and wires confirm to the time
     * picked there.
     */
    fun createDaySelectSpinner(context: Context,
                               currentView: View,
                               data: SlotSuggestedDay?,
                               spanId: String)  {
        var spinnerDayDropDown: View?
        var slotDropdownHint: View?
        var confirmBtn: Button?
        var missedSlotHint: TextView?

        val timeSelected = Ref.ObjectRef<SlotsSuggested>()
        // The holder is shared by the time spinner listener, which writes it, and the confirm
        // listener, which reads it. A new one is made per date, so a time picked for an earlier
        // date is not carried over.
        timeSelected.element = null
        data?.let {
            slotDropdownHint = currentView.findViewById<View>(R.id.start_time_hint)
            spinnerDayDropDown = currentView.findViewById<View>(R.id.start_time_dropdown)
            missedSlotHint = currentView.findViewById<TextView>(R.id.missing_date_hint)
            confirmBtn = currentView.findViewById<Button>(R.id.btn_book_slot)

            // This replaces the confirm listener set for any earlier date, tying confirm to this
            // date's slot_date.
            confirmBtn?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    // Confirm does nothing until the time spinner has reported a selection.
                    if (timeSelected.element != null) {
                        val request = getSubscriptionCreationRequest(spanId, data.slot_date, timeSelected.element!!)
                        val slotsE = AsdaAnalyticsEvent("recurringSlot")

                        slotsE.putString("RScustomerJourneyStep",
                            "RS Customer Journey > Step 1 > Select RS frequency\n" +
                                    " RS Customer Journey > Step 2 > Select RS start date and time\n" +
                                    " RS Customer Journey > Step 3 > RS Confirmation.")
                        slotsE.putString("overlayTitleCopy", "Recurring Delivery Slot")
                        slotsE.putString("RSendTime", request.data?.subscription_info?.end_time)
                        slotsE.putString("RSstartTime", request.data?.subscription_info?.start_time)
                        slotsE.putString("RSfrequency", spanId)
                        slotsE.putString("RSstartDate", request.data?.subscription_info?.start_date)
                        suggestionSelectListener?.onSuggestionSelected(request, label, slotsE)
                        pop()
                    }


                }

            })

            // Shows the time hint and dropdown and hides the missing-date hint once a date with
            // data is chosen.
            slotDropdownHint?.visibility = View.VISIBLE
            spinnerDayDropDown?.visibility = View.VISIBLE
            missedSlotHint?.visibility = View.GONE

            // When the date has no slots the dropdown is shown without a new adapter, and the
            // selection stays null, so confirm stays inert.
            data.slotDays?.let { daysSlots ->
                val slotSpinner = DaySpinnerAdapter(context, android.R.layout.simple_spinner_item, daysSlots)
                slotSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                (spinnerDayDropDown as? Spinner)?.setSelection(0)
                (spinnerDayDropDown as? Spinner)?.adapter = slotSpinner
                (spinnerDayDropDown as? Spinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        // Selecting an item stores it; the request is built only when confirm is
                        // pressed.
                        timeSelected.element = slotSpinner.getItem(position)
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>) {
                    }
                }
            }
        }
    }

    /**
     * This builds the subscription request from the chosen slot plus the current cart (and, with
     * migration, the profile's id as the account number). Fields that cannot be read stay null.
     */
    @VisibleForTesting
    fun getSubscriptionCreationRequest(spanId: String,
                                   startDate: String?,
                                   slotsSuggested: SlotsSuggested): SubscriptionCreation {
        // data is always set, so callers can reach subscription_info with safe calls even when it
        // stays null.
        val request = SubscriptionCreation()
        request.data = SubscriptionCreationData()
        // With no attached activity, subscription_info is never assigned and the request carries
        // only an empty data object.
        activity?.let {
            if (FeatureSettings.isCXOMigrationEnabled(it)) {
                // Every cart field is read through safe calls, so a missing cart or address leaves
                // those fields null rather than failing.
                val cart = CartManager.getInstance()?.cartResponse?.data?.cart
                val serviceAddress = ServiceAddress(
                    postal_code = cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode,
                    latitude = cart?.fulfillmentDetails?.fulfillmentAddress?.latitude,
                    longitude = cart?.fulfillmentDetails?.fulfillmentAddress?.longitude,
                    city = cart?.fulfillmentDetails?.fulfillmentAddress?.city,
                    country = cart?.fulfillmentDetails?.fulfillmentAddress?.country,
                    address1 = cart?.fulfillmentDetails?.fulfillmentAddress?.address,
                    address2 = cart?.fulfillmentDetails?.fulfillmentAddress?.address2
                )
                // The start and end times come from the cart's reserved slot, while
                // slot_start_time and slot_end_time come from the suggestion. timezone_duration is
                // always the ISO 8601 duration "PT2H", two hours.
                request.data?.subscription_info = SubscriptionInfo(
                    start_time = cart?.fulfillmentDetails?.slotInfo?.startDateTime,
                    cart_id = cart?.cartMetadata?.cartId,
                    start_date = startDate,
                    recurrence_frequency_label = spanId,
                    end_time = cart?.fulfillmentDetails?.slotInfo?.endDateTime,
                    account_number = SingleProfile.getProfileResponse()?.profileId,
                    postal_code = cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode,
                    fulfillment_type = cart?.fulfillmentDetails?.slotInfo?.fulfillmentType,
                    timeslot_reservation_id = cart?.fulfillmentDetails?.slotInfo?.reservationId,
                    slot_start_time = slotsSuggested.slotInfo?.start_time,
                    slot_end_time = slotsSuggested.slotInfo?.end_time,
                    shipping_address = serviceAddress,
                    timezone_duration = "PT2H"

                )
            } else {
                // The other branch reads a different cart source keyed by the activity and fills
                // only the times, slot times, frequency and duration, leaving ids and address
                // null.
                val cart = com.zalmelix.android.service.base.CartManager.get(it)?.cart
                request.data?.subscription_info = SubscriptionInfo(
                    start_time = cart?.deliveryStartTime,
                    end_time = cart?.deliveryEndTime,
                    slot_start_time = slotsSuggested.slotInfo?.start_time,
                    slot_end_time = slotsSuggested.slotInfo?.end_time,
                    recurrence_frequency_label = spanId,
                    timezone_duration = "PT2H")

            }

        }
        return request
    }

    override fun getActionBarTitle(): String? {
        // Returns null before onAttach has set activity.
        return activity?.getString(com.zalmelix.android.R.string.rs_title)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context is cast to Activity, so this fragment expects to be attached to an
        // activity.
        activity = context as Activity?
    }

    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        bundle?.let { intent ->
            slotSuggestedInfo = intent.getParcelable(EXTRA_SLOT_SUGGESTED_INFO)
            // Bundle.getString with a default returns "" both for a missing key and for a stored
            // null, as newInstance stores for null arguments.
            spanId = intent.getString(EXTRA_SLOT_SPAN_ID, "")
            label = intent.getString(EXTRA_LABEL, "")
            startDate = intent.getString(EXTRA_START_DATE, "")
            endDate = intent.getString(EXTRA_END_DATE, "")
        }
    }

    override fun getInternalTag(): String {
        return TAG
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    companion object {
        const val TAG = "SlotSuggestionFragment"

        private const val EXTRA_SLOT_SUGGESTED_INFO = "extra_slot_suggested_info"
        private const val EXTRA_SLOT_SPAN_ID = "extra_slot_span_id"
        private const val EXTRA_LABEL = "extra_label"
        private const val EXTRA_START_DATE = "extra_start_date"
        private const val EXTRA_END_DATE = "extra_end_date"
        const val ERROR_SLOT_RECURRING_SLOTS_UNAVAILABLE = "SLOT_RECURRING_SLOTS_UNAVAILABLE"

        fun newInstance(
            startDate: String?,
            endDate: String?,
            spanId: String?,
            label: String?,
            slotSuggestedInfo: SlotSuggestedInfo?
        ): SlotSuggestionFragment {
            // Only fills the arguments Bundle; the fields themselves are set later, when
            // loadBundleData reads it back with the same keys.
            val f = SlotSuggestionFragment()
            val b = Bundle()
            b.putParcelable(EXTRA_SLOT_SUGGESTED_INFO, slotSuggestedInfo)
            b.putString(EXTRA_SLOT_SPAN_ID, spanId)
            b.putString(EXTRA_LABEL, label)
            b.putString(EXTRA_START_DATE, startDate)
            b.putString(EXTRA_END_DATE, endDate)

            // Stored as fragment arguments, so the values are kept with the fragment when it is
            // recreated.
            f.arguments = b
            return f
        }
    }

}
