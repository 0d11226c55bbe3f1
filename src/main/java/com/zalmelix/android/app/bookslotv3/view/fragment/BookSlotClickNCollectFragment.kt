/*
 * Runs the Click & Collect tab of the slot-booking screen on top of BookSlotFragment. It finds a
 * collection address in a fixed order: first the CXO cart's fulfillment details, then the saved
 * single-profile pickup addresses, and last a service eligibility request whose nearest collection
 * point fills viewModel.serviceAddress, storeName and storeId. The user can change the location in
 * SelectCNCLocationActivityV3; its JSON result replaces the same state, resets the grid and
 * reloads slots. Express info visibility depends on cart contents, the SlotUtils express flags and
 * the chosen point's enable_express.
 */
package com.zalmelix.android.app.bookslotv3.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.zalmelix.android.R
import com.zalmelix.android.analytics.JsonMapper
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.bookslotv3.SelectCNCLocationActivityV3
import com.zalmelix.android.app.dp.view.DeliveryPassPurchaseActivity
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.ISlotEvents
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.service.data.bookslotv3.AccessPoint
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.slots.utils.SlotUtils
import com.zalmelix.android.utils.UserAction
import java.io.IOException

class BookSlotClickNCollectFragment : BookSlotFragment("ClickAndCollect") {
    /**
     * Set only from a nearest collection point's or a picked AccessPoint's description; while it
     * is non-blank, setAddress shows "store name, city postcode" instead of the base format.
     */
    private var storeName: String? = null
    /**
     * Empty until a cart slot, an eligibility response or the picker supplies an id. It is sent to
     * the picker as "selected_store_id" and copied onto viewModel.serviceAddress.storeId.
     */
    var storeId: String = ""

    companion object {

        const val TAG = "BookSlot-Click&Collect"
        /**
         * When this argument is true, onViewCreated switches to this tab and also opens the
         * location picker straight away.
         */
        const val IS_EXPRESS_BANNER_CLICKED = "express_banner_clicked"

        /**
         * factory method
         *
         * @param slotEvents [ISlotEvents] implemented by the container
         */
        fun createInstance(slotEvents: ISlotEvents, expressBannerClicked: Boolean = false, maxItemReachedExpress: Boolean): BookSlotFragment {
            val bookSlotClickCFragment = BookSlotClickNCollectFragment()
            bookSlotClickCFragment.slotEvents = slotEvents
            val bundle = Bundle()
            bundle.putBoolean(IS_EXPRESS_BANNER_CLICKED, expressBannerClicked)
            // Read back in onViewCreated with getBoolean; unlike the banner flag, it only switches
            // the tab and opens no picker.
            bundle.putBoolean("switch_to_cnc_tab", maxItemReachedExpress)
            bookSlotClickCFragment.arguments = bundle
            return bookSlotClickCFragment
        }
    }

    override fun getCurrentFragmentTitle(context: Context): String {
        return context.getString(R.string.click_and_collect)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so each return to this fragment logs another page view.
        Tracker.get()
                .trackPageView(PageViewEvent("Booking C&C Slot", "Book Slot", "Book Slot"))
    }

    override fun handleSlotData() {
        // do nothing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            // get() compares the stored value to true, so a missing or non-boolean value counts as
            // false. If both flags are set, switchTabsTo is called twice.
            if (containsKey(IS_EXPRESS_BANNER_CLICKED) && get(IS_EXPRESS_BANNER_CLICKED) == true) {
                slotEvents?.switchTabsTo("ClickAndCollect")
                onLocationTypeAddressClicked()
            }
            if(containsKey("switch_to_cnc_tab") && getBoolean("switch_to_cnc_tab")){
                slotEvents?.switchTabsTo("ClickAndCollect")
            }
        }
        // The perks banner is set up only when the view model reports the pass as available;
        // otherwise the layout is hidden.
        context?.let {
            if (viewModel.isPerksPassAvailable()) {
                setUpAsdaPerksView()
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.asda_perks_banner_layout)?.gone()
            }
        }

        // Without a BookSlotParentFragment parent, no reload-after-booking observer is attached.
        val bookSlotParentFragment = parentFragment
        if (bookSlotParentFragment is BookSlotParentFragment) {
            // Observed on this fragment's view lifecycle. After the parent books a slot, the grid is
            // cleared and slots are reloaded, passing true to viewSlots.
            bookSlotParentFragment.reloadSlotsAfterBookingLiveData().observe(viewLifecycleOwner, Observer {
                resetGrid()
                viewSlots(true)
            })
        }

        // recSlot info banner
        setUpRecSlotInfoBanner()
    }

    override fun addLiveDataObservers() {
        super.addLiveDataObservers()

        // Only errors with code "HTTP_ERROR" change the view: the postcode and technical error
        // texts are shown, and retry, banner, loader, right-arrow button and divider are hidden.
        // Other error codes are ignored here.
        viewModel.errorSlotEvent.observe(viewLifecycleOwner, Observer { errorData ->
            if (errorData != null && errorData.code.equals("HTTP_ERROR")) {
                requireView().findViewById<AppCompatTextView>(R.id.error_message_for_postcode_not_found).visible()
                requireView().findViewById<View>(R.id.book_slot_retry_loading_grid_view).gone()
                requireView().findViewById<View>(R.id.slot_banner_layout).gone()
                requireView().findViewById<View>(R.id.book_slot_page_loader).gone()
                requireView().findViewById<AppCompatImageButton>(R.id.book_slot_grid_right_button).gone()
                requireView().findViewById<AppCompatTextView>(R.id.tv_book_slot_error).text = getString(R.string.sorry_there_was_a_technical_error_please_try_again)
                requireView().findViewById<AppCompatTextView>(R.id.tv_book_slot_error).visible()
                requireView().findViewById<View>(R.id.divider_view).gone()
            }
        })

        // Observed with the fragment as owner rather than viewLifecycleOwner. Each response first
        // applies the nearest collection point, so viewSlots loads slots for that new address.
        viewModel.serviceEligibilityLiveData.observe(this, Observer<ServiceEligibilityData> { data ->
            onServiceEligibilityDataAvailable(data)
            viewSlots()
        })
    }

    override fun setDeliveryHeaderText() {
        requireView().findViewById<AppCompatTextView>(R.id.book_slot_location_type).text = getString(R.string.collection_location)
        requireView().findViewById<View>(R.id.book_slot_location_type).visible()
        // Looked up with a safe call, so a layout without booked_slot_details is skipped.
        requireView().findViewById<View>(R.id.booked_slot_details)?.gone()
    }

    override fun setExpressInfo() {
        //Check if Cart is Empty then set flag to TRUE
        val cartSummary = CartManager.getInstance().cartResponse?.data?.cart
        // The cart counts as empty only when both lineItemCount and totalQuantity are zero or
        // less. A missing cart or summary reads as 0, so it counts as empty. Example:
        // lineItemCount 0 with totalQuantity 2 is not empty.
        val isCartEmpty =
                (cartSummary?.cartItemSummary?.lineItemCount ?: 0) <= 0 &&
                        (
                                cartSummary?.cartItemSummary?.totalQuantity ?: 0) <= 0
        // All three must hold: an empty cart, express enabled, and the C&C express flag in
        // SlotUtils.
        if (isCartEmpty && SlotUtils.isExpressEnabled(context) && SlotUtils.expressFlagCNC) {
            requireView().findViewById<View>(R.id.express_info).visibility = View.VISIBLE
            val spannableStringBuilder = SpannableStringBuilder()
                    .append(context?.getString(R.string.add_items_to_cart))
                    .append(context?.getString(R.string.double_spaces))
            // The icon span covers only the last character appended so far, which is the end of
            // the double_spaces text. That character is drawn as the express icon between the two
            // sentences.
            spannableStringBuilder.setSpan(
                    ImageSpan(requireContext(), R.drawable.ic_express),
                    spannableStringBuilder.length.minus(1),
                    spannableStringBuilder.length, 0)
            spannableStringBuilder.append(context?.getString(R.string.single_space))
                    .append(context?.getString(R.string.slots_available))
            // express_text is resolved with the home module's R class, inside the express_info
            // view.
            requireView().findViewById<View>(R.id.express_info).findViewById<AppCompatTextView>(com.zalmelix.android.home.R.id.express_text)?.text = spannableStringBuilder
        } else {
            requireView().findViewById<View>(R.id.express_info).visibility = View.GONE
        }
    }

    override fun setAddress() {
        // setAddressFromCXO runs only while a context exists. The flag is set to true whether or
        // not an address was found, and the null check below turns it back to false.
        context?.run {
            setAddressFromCXO()
            viewModel.isServiceAddressFromCart = true
        }
        if (viewModel.serviceAddress == null) {
            viewModel.isServiceAddressFromCart = false
            // if no address available then make service eligibility call
            val postCode = SlotUtils.getPostCodeForServiceEligibility()
            viewModel.makeServiceEligibilityCall(postCode, Tracker.get())
        }
    }

    private fun setAddressFromCXO() {
        // A cart address is used only when it has a postal code and the cart slot's fulfillment
        // type is not DELIVERY. The return then skips the profile addresses.
        viewModel.cxoCart?.let {
            it.fulfillmentDetails?.fulfillmentAddress?.let { fulfillmentAddress ->
                fulfillmentAddress.postalCode?.let {
                    if (FulfillmentTypes.DELIVERY.type != viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.fulfillmentType) {
                        viewModel.fulfillmentType = viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.fulfillmentType ?: ""
                        viewModel.serviceAddress = ServiceAddress(fulfillmentAddress.postalCode, fulfillmentAddress.latitude,
                                fulfillmentAddress.longitude, fulfillmentAddress.city, fulfillmentAddress.country,
                                fulfillmentAddress.address, fulfillmentAddress.address2)
                        // Falls back to "" when the cart slot has no store id.
                        storeId = viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.storeId ?: ""
                        viewModel.serviceAddress?.storeId = storeId
                        setAddress(viewModel.serviceAddress)
                        return
                    }
                }
            }
        }

        // Every profile address of type INSTOREPICKUP or POPUP is applied in turn, so setAddress
        // runs once per match and the last match stays. This path leaves storeId unchanged.
        if (SingleProfile.getProfileResponse()?.addresses != null) {
            SingleProfile.getProfileResponse()?.addresses?.let { addresses ->
                for(it in addresses) {
                    it.type?.let { fulfillmentType ->
                        if (fulfillmentType == FulfillmentTypes.INSTOREPICKUP.type || fulfillmentType == FulfillmentTypes.POPUP.type) {
                            viewModel.fulfillmentType = fulfillmentType
                            viewModel.serviceAddress = ServiceAddress(it.postalCode, it.latitude,
                                    it.longitude, it.city, it.country, it.line1, it.line2, it.addressId)
                            setAddress(viewModel.serviceAddress)
                        }
                    }
                }
            }
        }
    }

    override fun setAddress(serviceAddress: ServiceAddress?) {
        // Worked example: storeName "Store A", city "Town", postcode "AB1 2CD" gives "Store A,
        // Town AB12CD". With a blank city, the same values give "Store A,  AB12CD" with two
        // spaces.
        if (storeName.isNullOrBlank()) {
            super.setAddress(serviceAddress)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.book_slot_location_type_address)?.run {
                val stringBuilder = StringBuilder()
                stringBuilder.append(storeName)
                        .append(", ")
                if (!serviceAddress?.city.isNullOrBlank()) {
                    stringBuilder.append(serviceAddress?.city)
                }
                if (!serviceAddress?.postcode.isNullOrBlank()) {
                    stringBuilder.append(" ")
                    stringBuilder.append(serviceAddress?.postcode?.replace(" ", ""))
                }
                text = stringBuilder.toString()
            }
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isViewModelInitialized guards against this hint arriving before the view model exists.
        // Each time the tab becomes visible with no service address, the picker opens.
        if (isViewModelInitialized() && isVisibleToUser && viewModel.serviceAddress == null) {
            onLocationTypeAddressClicked()
        }
        if (isVisibleToUser) {
            // If this is called before the view exists, there is nothing to hide yet.
            view?.findViewById<View>(R.id.max_limit_ud_layout)?.gone()
            view?.findViewById<View>(R.id.unattended_layout)?.gone()
        }
    }

    /**
     * Applies the nearest collection point of the service eligibility response
     *
     * @param serviceEligibilityData [ServiceEligibilityData]
     *
     */
    private fun onServiceEligibilityDataAvailable(serviceEligibilityData: ServiceEligibilityData?) {
        // Only the first eligibility entry is read. Address and storeName are applied only when
        // service_address is present, while fulfillment type and store id are applied on their
        // own. So without a service_address, the store id is written onto the previous
        // viewModel.serviceAddress.
        serviceEligibilityData?.data?.service_eligibility?.let { service_eligibility ->
            if (!service_eligibility.isNullOrEmpty()) {
                service_eligibility[0].nearest_collection_point?.run {
                    service_address?.let {address ->
                        viewModel.serviceAddress = address
                        // Set before setAddress so the store-name format is used for this address.
                        storeName = description
                        setAddress(address)
                    }
                }
                service_eligibility[0].nearest_collection_point?.service_info?.run {
                    fulfillment_type?.let {
                        viewModel.fulfillmentType = it
                    }
                }
                service_eligibility[0].nearest_collection_point?.fulfill_store_id?.let { fulfillStoreId ->
                    storeId = fulfillStoreId
                    viewModel.serviceAddress?.storeId = storeId
                }
            }
        }
    }

    /**
     * opens the click & collect location picker for the current postcode
     */
    override fun onLocationTypeAddressClicked() {
        val intent = Intent(context, SelectCNCLocationActivityV3::class.java)
        intent.putExtra("selected_store_id", storeId)
        // Spaces are stripped before sending, so "AB1 2CD" becomes "AB12CD"; a missing postcode is
        // sent as "".
        val postCode = viewModel.serviceAddress?.postcode ?: ""
        val requiredPostCode = if (postCode.isNotBlank()) postCode.replace(" ", "") else postCode
        intent.putExtra("postcode", requiredPostCode)
        intent.putExtra("fulfillment_type", viewModel.fulfillmentType)
        // onActivityResult handles only this same request code 16.
        startActivityForResult(intent, 16)
    }

    /**
     * on Activity result after the user picks a CNC location
     *
     * @param requestCode request code of the location picker
     * @param resultCode [Activity.RESULT_OK] when user selects the new address
     * @param data intent of the result which contains the new selected CNC location
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val isPostCodeActivityStart = requestCode == 16
        if (isPostCodeActivityStart && resultCode == Activity.RESULT_OK) {
            // The error text is hidden before parsing. A missing or empty "selected_cnc_json" then
            // changes nothing else.
            requireView().findViewById<AppCompatTextView>(R.id.tv_book_slot_error)?.gone()
            val selectedAddressStr = data?.getStringExtra("selected_cnc_json")
            if (!TextUtils.isEmpty(selectedAddressStr)) {
                try {
                    // readValue runs before any assignment, so an IOException is logged and leaves
                    // the view model, storeId and storeName as they were.
                    val address = JsonMapper.get().readValue(selectedAddressStr, AccessPoint::class.java)
                    // The address is replaced first, so the store, dispense and remote-site ids
                    // below are written onto the new address. Missing ids become "".
                    viewModel.serviceAddress = address.service_address
                    viewModel.fulfillmentType = address.service_info?.fulfillment_type ?: ""
                    storeId = address.fulfill_store_id ?: ""
                    viewModel.serviceAddress?.storeId = storeId
                    viewModel.serviceAddress?.dispenseStoreId = address.dispense_store_id ?: ""
                    viewModel.serviceAddress?.remoteSiteId = address.remote_site_id ?: ""
                    // Assigned before setAddress so the composed store-name text is shown.
                    // resetGrid clears the old slots before viewSlots loads the new location's
                    // slots.
                    storeName = address.description
                    setAddress(address.service_address)
                    resetGrid()
                    viewSlots()
                    // update enable express flag
                    if (context != null && SlotUtils.isExpressEnabled(context)) {
                        updateExpressInfoHeader(address.service_info?.enable_express)
                    }
                } catch (ex: IOException) {
                    Log.e(TAG, "failed to read postcode info", ex)
                }
            }
        }
    }

    override fun getServiceAddressForTab(): ServiceAddress? {
        // Returns the address of the last loaded slot data, which can differ from
        // viewModel.serviceAddress until slots for a new address have loaded.
        return viewModel.viewSlotData?.service_address
    }

    override fun inflateHeaderView(view: View) {
        //do nothing
    }

    /**
     * Shows the express info for true, hides it for false
     * @param isExpress express flag, NULL leaves the express view unchanged
     */
    private fun updateExpressInfoHeader(isExpress: Boolean?) {
        if (isExpress != null) {
            if (isExpress) {
                // setExpressInfo still applies its cart-empty and flag checks, so a true value may
                // still leave the express info hidden.
                setExpressInfo()
            } else {
                requireView().findViewById<View>(R.id.express_info).visibility = View.GONE
            }
        }
    }

    override fun setAdditionalCostText() {
        // The same-day cost message is formatted with the collection wording as its argument.
        requireView().findViewById<AppCompatTextView>(R.id.additional_cost_text).text = getString(R.string.the_asda_same_day_has_additional_cost, getString(R.string.collection))
    }

    /**
     * this will set up the perks banner which opens [DeliveryPassPurchaseActivity]
     */
    override fun setUpAsdaPerksView() {
        // The active pass is read once here, so the click listener reports the pass state from
        // set-up time. The cast assumes getInstance returns an Authentication.
        val activeDeliveryPass = (Authentication.getInstance() as Authentication).getActiveDeliveryPass()
        val asdaPerksBannerLayout: ConstraintLayout? = requireView().findViewById(R.id.asda_perks_banner_layout)
        asdaPerksBannerLayout?.visible()

        asdaPerksBannerLayout?.setOnClickListener {
            DeliveryPassPurchaseActivity.start(activity!!, activeDeliveryPass != null, it)
        }
    }

    /**
     * set express visibility
     *
     * @param expressAvailable whether express is available
     */
    override fun setExpressAvailable(expressAvailable: Boolean) {
        // With express enabled and available: when the cart slot is CNC or INSTOREPICKUP with a
        // non-blank cartSlotId, both express views are hidden. Otherwise a non-null empty item
        // list shows express_info and hides the span, and any other cart shows the span instead. A
        // null cart summary keeps what setExpressInfo set.
        if (SlotUtils.isExpressEnabled(context) && expressAvailable) {
            setExpressInfo()
            context?.let {
                var flag = false
                val cartItems = CartManager.getInstance().cartItems
                val cartSummary = CartManager.getInstance().cartResponse?.data?.cart
                if (cartSummary != null) {
                    flag = cartSummary.fulfillmentDetails?.slotInfo?.fulfillmentType == FulfillmentTypes.CNC.type || cartSummary.fulfillmentDetails?.slotInfo?.fulfillmentType == FulfillmentTypes.INSTOREPICKUP.type
                    if (flag && !cartSummary.fulfillmentDetails?.slotInfo?.cartSlotId.isNullOrEmpty() && !cartSummary.fulfillmentDetails?.slotInfo?.cartSlotId.isNullOrBlank()) {
                        requireView().findViewById<View>(R.id.express_info)?.gone()
                        requireView().findViewById<AppCompatTextView>(R.id.express_span_bookslot)?.gone()
                        return
                    } else if (cartItems != null && cartItems.isEmpty()) {
                        requireView().findViewById<View>(R.id.express_info).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.express_span_bookslot)?.gone()
                    } else {
                        requireView().findViewById<View>(R.id.express_info).visibility = View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.express_span_bookslot)?.visible()
                    }
                }
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.express_span_bookslot)?.gone()
        }
    }

    override fun initInfoBannerViews() {
        // setUpRecSlotInfoBanner uses both fields with safe calls, so while they are still null no
        // close listener is attached.
        bannerHolder = requireView().findViewById(R.id.rec_slot_info_banner_holder)
        closeBannerIcon = requireView().findViewById<View>(R.id.rec_slot_info_banner_holder).findViewById(R.id.close_icon)
    }

    /**
     * set up info banner which indicates new slot booking success msg
     */
    override fun showNewSlotBookedBanner() {
        // Reuses the base normal-banner display with the slot-updated message.
        showNormalSlotBanner(getString(R.string.your_slot_has_been_updated))
    }

    /**
     * set up info banner which indicates recurring slot cancellation by
     * observing the message from [BookSlotParentFragment]
     */
    private fun setUpRecSlotInfoBanner() {
        // Closing only hides the holder; nothing is reset.
        closeBannerIcon?.setOnClickListener {
            bannerHolder?.gone()
        }

        val bookSlotParentFragment = parentFragment
        if (bookSlotParentFragment is BookSlotParentFragment) {
            (bookSlotParentFragment).getRecurringBannerObserver().observe(viewLifecycleOwner,
                    Observer {
                        // A message that names no UserAction (a skipped slot's date, or null)
                        // shows no banner here. Only a cancelled click and collect slot shows a
                        // banner, but every message resets and refreshes the grid.
                        val userAction = UserAction.values().firstOrNull { action -> action.name == it }
                        when (userAction) {
                            UserAction.CANCEL_CNC_SLOT -> {
                                showNormalSlotBanner(bookSlotParentFragment.getString(R.string.normal_slot_is_cancelled))
                            }
                            else -> {}
                        }
                        resetGrid()
                        refreshSlots()
                    })
        }
    }
}
