/*
 * Runs the unattended delivery tab of the slot booking screen, adding address choice, eligibility
 * banners and a confirmation launch to the BookSlotFragment base. When the view is created it may
 * move the user to the ClickAndCollect tab, hides the unattended banners and wires their
 * learn-more links. Address picks go out to the add or select address activities and come back
 * through onActivityResult. That handler rebuilds the service address, clears the grid and asks
 * the view model for service eligibility. The eligibility answer arrives through
 * serviceEligibilityLiveData, which decides whether the not-available banner shows and then
 * reloads the slots.
 */
package com.zalmelix.android.app.bookslotv3.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.bookslotv3.view.activity.DeliveryImpactActivity
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.interfaces.ISlotEvents
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityInfo
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.account.view.AddAddressActivity
import com.zalmelix.android.singleprofile.features.account.view.SelectAddressActivity
import com.zalmelix.android.utils.view.ViewUtils

/**
 * Passes a fixed name to the base constructor. Build instances through createInstance so that
 * slotEvents is set. Without it the ClickAndCollect switch in onViewCreated is skipped, because
 * slotEvents is called through a safe call.
 */
class BookSlotUDFragment :
    BookSlotFragment("UnAttendedDeliveryFragment") {

    /**
     * Read by hasRecurringSlot and passed into the confirmation intent; null counts as no active
     * subscription.
     */
    private var subscriptionEligibility: SubscriptionEligibilityInfo? = null
    /**
     * One request code serves both the add-address and the select-address launch, so
     * onActivityResult handles a result from either screen the same way.
     */
    private var ADDRESS_SELECTION_REQ_CODE = 1001

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment starts, so coming back from any activity launched here logs
        // the page view again.
        Tracker.get()
            .trackPageView(PageViewEvent("Booking UnAttendedDelivery Slot", "Book Slot", "Book Slot"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a context, none of the tab switch or banner setup below runs.
        if (context != null) {
            // A cart slot booked for another fulfilment type is shown on the Click & Collect tab
            if (viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.cartSlotId.isNullOrBlank().not()
                && viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.fulfillmentType.isNullOrBlank().not()
                && FulfillmentTypes.DELIVERY.type != viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.fulfillmentType
            ) {
                // The switch needs a non-blank slot id and a non-blank type that differs from
                // delivery. A blank type or a delivery slot keeps the user on this tab.
                slotEvents?.switchTabsTo("ClickAndCollect")
            }
            // Both calls hide their layouts. They stay hidden until an eligibility result reaches
            // showUnattendedAvailabilityBanner.
            setUDMaxLimitInfo()
            setUdDeliveryLayout()
        }


    }

    override fun getCurrentFragmentTitle(context: Context): String {
        return context.getString(R.string.unattended_delivery)
    }

    /**
     * Resolves the address only when the view model holds none. The cart's fulfilment address is
     * used only for a delivery slot whose slotExpired is exactly false, so a null flag is treated
     * like an expired slot. The view model then picks the home-delivery address from that address
     * and the profile's addresses.
     */
    override fun setAddress() {
        if (viewModel.serviceAddress == null) {
            val fulfillmentAddress = if (viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.fulfillmentType
                == FulfillmentTypes.DELIVERY.type && viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.slotExpired == false) {
                viewModel.cxoCart?.fulfillmentDetails?.fulfillmentAddress
            } else {
                null
            }

            val profileResponse = SingleProfile.getProfileResponse()
            viewModel.serviceAddress =
                viewModel.getHomeDeliveryServiceAddress(fulfillmentAddress, profileResponse?.addresses)
        }

        // With no address at all, the add-address screen opens. Its result comes back into this
        // method through onActivityResult.
        viewModel.serviceAddress?.let {
            setAddress(it)
        } ?: run { showAddAddressScreen() }

        // Set on every call, including the path that opens the add-address screen.
        viewModel.fulfillmentType = FulfillmentTypes.DELIVERY.type
    }

    private fun showAddAddressScreen() {
        AddAddressActivity.launchForResult(
            this, getString(R.string.select_address_add), true, ADDRESS_SELECTION_REQ_CODE
        )
    }

    /**
     * Passes the address text currently shown, read straight from the view. This must run while
     * the view exists, because requireView throws otherwise.
     */
    private fun showSelectAddressScreen() {
        SelectAddressActivity.launchForResult(
            this,
            getString(R.string.choose_address),
            requireView().findViewById<AppCompatTextView>(R.id.book_slot_location_type_address).text.toString(),
            true,
            ADDRESS_SELECTION_REQ_CODE
        )
    }

    override fun onLocationTypeAddressClicked() {
        showSelectAddressScreen()
    }

    override fun getServiceAddressForTab(): ServiceAddress? {
        return viewModel.serviceAddress
    }

    override fun openBookSlotConfirmationPage() {
        val bookedStartAndEndTime = viewModel.getBookedStartAndEndTime()
        // Request code 1 is also used by the recurring slot link, so results from both screens
        // land in the same branch of onActivityResult. The negation of standardSlotSelected is
        // passed, and a missing express flag is sent as false.
        startActivityForResult(
            DeliveryImpactActivity.newIntent(
                requireActivity(),
                3,
                bookedStartAndEndTime.first,
                bookedStartAndEndTime.second,
                "SlotBookedConfPresenter",
                subscriptionEligibility,
                !standardSlotSelected,
                viewModel.slotInfoOfReserveCallRequest?.is_express_slot ?: false
            ), 1
        )
    }

    private fun updateRecurringSlotsView() {
        // The divider and the link are shown or hidden together, and the click listener is
        // attached only on the visible path.
        if (hasRecurringSlot()) {
            requireView().findViewById<View>(R.id.book_slot_recurring_slot_divider).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.book_slot_recurring_slot_text).visibility =
                View.VISIBLE
            setupRecurringSlotClickListener()
        } else {
            requireView().findViewById<View>(R.id.book_slot_recurring_slot_divider).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.book_slot_recurring_slot_text).visibility =
                View.GONE
        }
    }

    private fun setupRecurringSlotClickListener() {
        requireView().findViewById<AppCompatTextView>(R.id.book_slot_recurring_slot_text)
            .setOnClickListener {
                val recurringSlotDetail = DeliveryImpactActivity.newIntent(
                    requireActivity(),
                    "RecurringSlotDetailsFragment"
                )

                startActivityForResult(recurringSlotDetail, 1)
            }
    }

    private fun hasRecurringSlot(): Boolean {
        // active_subscription must be exactly true; null or false both mean no recurring slot.
        return (subscriptionEligibility != null &&
                subscriptionEligibility?.active_subscription == true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results from the address screens are handled here, so a cancelled pick leaves
        // the current address as it was.
        if (requestCode == ADDRESS_SELECTION_REQ_CODE && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<AddressBookResponse.Address>(
                "selected_address"
            )?.let {
                // Replaces any earlier address. The setAddress call below then shows this one
                // instead of deriving an address from the cart.
                viewModel.serviceAddress = ServiceAddress(
                    it.postCode,
                    it.latitude,
                    it.longitude,
                    it.city,
                    it.country,
                    it.line1,
                    it.line2,
                    it.addressId,
                    it.deliveryInstructions
                )
                setAddress()
                // A new address resets the choice to the standard slot and clears the grid, since
                // slots shown for the old address no longer apply.
                standardSlotSelected = true
                resetGrid()
                // Eligibility is requested only when the address has a postcode. The answer
                // arrives later through the observer in addLiveDataObservers.
                it.postCode?.let { postcode ->
                    viewModel.makeServiceEligibilityCall(postcode, Tracker.get())
                }

                viewSlots(true)
            }
        } else if (requestCode == 1 && resultCode == 10) {
            // Reached only for request code 1 with result code 10, which can come from the
            // confirmation screen or the recurring slot screen.
            updateRecurringSlotsView()
        }
    }

    override fun setAdditionalCostText() {
        requireView().findViewById<AppCompatTextView>(R.id.additional_cost_text).text =
            getString(R.string.the_asda_same_day_has_additional_cost, getString(R.string.delivery))
    }

    override fun setExpressInfo() {

    }

    override fun handleSlotData() {
        // The safe call skips the hide when the layout has no express details view.
        requireView().findViewById<View>(R.id.booked_slot_details_express)?.gone()
    }

    override fun setUpAsdaPerksView() {

    }

    override fun setExpressAvailable(expressAvailable: Boolean) {

    }

    override fun addLiveDataObservers() {
        super.addLiveDataObservers()

        // Each eligibility result first updates the banners and then reloads the slots. This
        // reload calls viewSlots without the true argument that the address-change path passes.
        viewModel.serviceEligibilityLiveData.observe(this, Observer {
            onServiceEligibilityUDAvailable(it)
            viewSlots()
        })
    }

    override fun setDeliveryHeaderText() {

    }

    private fun onServiceEligibilityUDAvailable(
        serviceEligibilityData: ServiceEligibilityData?
    ) {
        // True if any access point of the first eligibility entry is flagged unattended. An empty
        // list, missing data or no flagged point all give false, and false shows the not-available
        // banner.
        showUnattendedAvailabilityBanner(
            serviceEligibilityData?.data?.service_eligibility?.firstOrNull()?.accesspoint_list?.any {
                it.service_info?.is_unattended_slot == true
            } ?: false
        )
    }

    private fun setUDMaxLimitInfo() {
        // Both layouts start hidden; only showUnattendedAvailabilityBanner brings the banners
        // back.
        requireView().findViewById<ConstraintLayout>(R.id.slot_banner_ud_not_available_layout).visibility =
            View.GONE
        requireView().findViewById<View>(R.id.max_limit_ud_layout).visibility = View.GONE
        val msgMaxLimitText: AppCompatTextView =
            requireView().findViewById<View>(R.id.max_limit_ud_layout)
                .findViewById(R.id.tv_max_limit_slot_ud)
        val tvLearnMore: AppCompatTextView =
            requireView().findViewById<View>(R.id.max_limit_ud_layout)
                .findViewById(R.id.tv_max_items_learn_more)

        val builder = SpannableStringBuilder()
        builder.append(context?.getString(R.string.max_limit_is))
        builder.append(context?.getString(R.string.single_space))

        // The limit count is read from shared preferences each time the view is created.
        builder.append(SharedPreferencesUtil.getUnattendedSlotMaxCount(context))
        builder.append(context?.getString(R.string.single_space))
        builder.append(context?.getString(R.string.items_remove_text))
        builder.append(context?.getString(R.string.double_spaces))
        // The span runs from one before the current length to the end. It covers only the last
        // character appended so far, which is the final character of double_spaces, so the icon
        // replaces that character instead of being inserted.
        val ind = builder.length
        builder.setSpan(
            ImageSpan(requireContext(), R.drawable.ic_unattended),
            ind - 1,
            builder.length,
            0
        )
        builder.append(context?.getString(R.string.single_space))

        // Only the unattended word is bold, through the b tag that fromHtml parses.
        builder.append(ViewUtils.fromHtml("<b>" + context?.getString(R.string.unattended) + "</b>"))

        builder.append(context?.getString(R.string.single_space))
        builder.append(context?.getString(R.string.delivery_slots))
        msgMaxLimitText.text = builder


        // The OR keeps any existing paint flags and only adds the underline.
        tvLearnMore.paintFlags = tvLearnMore.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        tvLearnMore.setOnClickListener { openUrl() }
    }


    private fun setUdDeliveryLayout() {
        // Hidden until an eligibility result calls showUnattendedAvailabilityBanner.
        requireView().findViewById<View>(R.id.unattended_layout).visibility = View.GONE
        val tvLearnMore: AppCompatTextView =
            requireView().findViewById(R.id.tv_delivered_learn_more)
        tvLearnMore.setOnClickListener { openUrl() }
    }


    /**
     * Both learn-more links open the same page, whose address comes from shared preferences.
     */
    private fun openUrl() {
        ViewUtil.openWebPage(
            context,
            SharedPreferencesUtil.getUnattendedLearnMoreUrl(context),
            false,
            SCREEN_NAME
        )
    }


    private fun showUnattendedAvailabilityBanner(isUnattendedSlot: Boolean?) {
        // Null changes nothing. For any non-null value the max-limit layout is hidden and
        // unattended_layout is shown. Only the not-available banner depends on the value, and it
        // is visible when the value is false.
        if (isUnattendedSlot != null) {
            if (isUnattendedSlot) {
                requireView().findViewById<ConstraintLayout>(R.id.slot_banner_ud_not_available_layout).visibility =
                    View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.slot_banner_ud_not_available_layout).visibility =
                    View.VISIBLE
            }
            requireView().findViewById<View>(R.id.max_limit_ud_layout).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.unattended_layout).visibility =
                View.VISIBLE
        }
    }

    override fun inflateHeaderView(view: View) {

    }


    companion object {
        const val TAG = "BookSlot-UnAttendedDelivery"

        /**
         * Sets slotEvents before the fragment is attached, so onViewCreated can use it for the tab
         * switch.
         */
        fun createInstance(slotEvents: ISlotEvents): BookSlotFragment =
            BookSlotUDFragment().apply { this.slotEvents = slotEvents }
    }

}
