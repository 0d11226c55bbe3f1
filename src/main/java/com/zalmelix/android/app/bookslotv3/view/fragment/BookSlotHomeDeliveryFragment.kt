/*
 * Shows the home delivery tab of slot booking as a subclass of BookSlotFragment, overriding its
 * hooks for the delivery address, the delivery pass banner, express and unattended info, and the
 * recurring slot banners. State is shared through viewModel (serviceAddress, fulfillmentType), the
 * CartManager cart and the active delivery pass from Authentication. Address screens return
 * through onActivityResult with ADDRESS_SELECTION_REQ_CODE, which stores the chosen address,
 * redraws it and reloads the slot grid. The confirmation page uses request code 1, and result 10
 * from it hides the recurring slot divider. The parent BookSlotParentFragment emits values that
 * reset the grid and reload slots.
 */
package com.zalmelix.android.app.bookslotv3.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.bookslotv3.view.activity.DeliveryImpactActivity
import com.zalmelix.android.app.dp.view.DPOfferCardViewHandler
import com.zalmelix.android.app.dp.view.DeliveryPassPurchaseActivity
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.ISlotEvents
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.DeliveryPass
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityInfo
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.account.view.AddAddressActivity
import com.zalmelix.android.singleprofile.features.account.view.SelectAddressActivity
import com.zalmelix.android.slots.deliverypass.model.ShowDPCardValidatorModel
import com.zalmelix.android.slots.deliverypass.validator.ShowDPOfferValidator
import com.zalmelix.android.slots.subscription.model.PlanTypeEnum
import com.zalmelix.android.slots.utils.SlotSubscriptionManager
import com.zalmelix.android.slots.utils.SlotUtils
import com.zalmelix.android.utils.UserAction
import com.zalmelix.android.utils.view.ViewUtils

class BookSlotHomeDeliveryFragment: BookSlotFragment("HomeDeliveryFragment") {
    /**
     * Both the add-address and select-address screens use this one request code, so
     * onActivityResult handles their results the same way.
     */
    private var ADDRESS_SELECTION_REQ_CODE = 1001
    private val showDPOfferValidator: ShowDPOfferValidator by lazy { ShowDPOfferValidator() }
    /**
     * Last eligibility emitted by SlotSubscriptionManager. It stays null until the observer fires
     * and is passed to DeliveryImpactActivity in openBookSlotConfirmationPage.
     */
    private var subscriptionEligibility: SubscriptionEligibilityInfo?=null
    private var dpOfferCardViewHandler:DPOfferCardViewHandler?=null

    companion object {
        const val TAG = "BookSlot-HomeDelivery"
        /**
         * The listener is set on the instance so that onViewCreated can ask it to switch tabs.
         */
        fun createInstance(slotEvents: ISlotEvents): BookSlotFragment {
            val fragment = BookSlotHomeDeliveryFragment()
            fragment.slotEvents = slotEvents
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        val event = PageViewEvent("Booking Delivery Slot", "Book Slot", "Book Slot")
        Tracker.get().trackPageView(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            // Switches tabs only when the cart has both a slot id and a fulfillment type and that
            // type is not DELIVERY, so a cart whose booked slot has another type opens on the
            // ClickAndCollect tab.
            if (!viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.cartSlotId.isNullOrBlank() &&
                !viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.fulfillmentType.isNullOrBlank()) {
                if (FulfillmentTypes.DELIVERY.type != viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.fulfillmentType) {
                    slotEvents?.switchTabsTo("ClickAndCollect")
                }
            }

            // The perks banner is shown only when the site config has a segment and the user's
            // segment string contains it. For example, segment "B" with user segments "A,B" shows
            // it. A missing config segment falls back to "" and hides the banner.
            val userSegment: String? = AsdaHomeConfig.asdaService.getUserSegments(null,null)
            val segment: String = AsdaHomeConfig.bootstrapManager.getSiteConfig().asdaPerks?.segment ?: ""
            if (segment.isNotEmpty() && userSegment?.contains(segment) == true) {
                setUpAsdaPerksView()
            } else {
                this.view!!.findViewById<ConstraintLayout>(R.id.asda_perks_banner_layout)?.gone()
            }
        }
        // Registers the subscription observer before asking for a refresh, then sets up the
        // unattended and recurring slot views.
        setupRecurringSlotObservers()
        setUDMaxLimitInfo()
        setUdDeliveryLayout()

        setUpRecSlotInfoBanner()
        (parentFragment as? BookSlotParentFragment)?.let {
            it.reloadSlotsAfterBookingLiveData().observe(it.viewLifecycleOwner, Observer {
                resetGrid()
                viewSlots(true)
            })
        }
    }


    override fun setUpAsdaPerksView() {
        // Whether a pass is active is worked out once here and passed to the purchase screen on
        // each banner tap.
        val deliveryPass = (Authentication.getInstance() as Authentication).getActiveDeliveryPass()
        val is_Delivery_Pass = deliveryPass != null

        view!!.findViewById<ConstraintLayout>(R.id.asda_perks_banner_layout)?.visible()
        view!!.findViewById<ConstraintLayout>(R.id.asda_perks_banner_layout)?.setOnClickListener {
            DeliveryPassPurchaseActivity.start(activity as Activity, is_Delivery_Pass, it)
        }
    }

    /**
     * The delivery pass stub is hidden only when context exists, the order summary banner flag is
     * on and a pass is active. Every other case makes it visible. It looks the stub up in
     * this.view, not in the view parameter.
     */
    override fun inflateHeaderView(view : View) {
        context?.let {
            if (FeatureSettings.isDPOrderSummaryBannerEnabled(it)) {
                val deliveryPass = (Authentication.getInstance() as Authentication).getActiveDeliveryPass()
                deliveryPass?.let {
                    this.view!!.findViewById<View>(R.id.book_slot_delivery_pass_details_stub)?.gone()
                } ?: run {
                    this.view!!.findViewById<View>(R.id.book_slot_delivery_pass_details_stub)?.visible()
                }
            } else
                this.view!!.findViewById<View>(R.id.book_slot_delivery_pass_details_stub)?.visible()
        } ?: run {
            this.view!!.findViewById<View>(R.id.book_slot_delivery_pass_details_stub)?.visible()
        }
    }

    override fun getCurrentFragmentTitle(context: Context): String {
        return context.getString(R.string.home_delivery)
    }

    override fun setDeliveryHeaderText() {
        // With the DP banner flag off, the booked slot details view is hidden instead of filled.
        if (FeatureSettings.isDPBannerForSlotsEnabled(requireContext())) {
            updateDeliveryPassView()
        } else {
            view!!.findViewById<View>(R.id.booked_slot_details)?.gone()
        }
    }

    /**
     * Resolves an address only when viewModel has none. The cart's fulfillment address is a
     * candidate only if the cart slot is DELIVERY and slotExpired is exactly false, so a null flag
     * rules it out. The candidate and the profile addresses then go to
     * getHomeDeliveryServiceAddress.
     */
    override fun setAddress() {
        if (viewModel.serviceAddress == null) {
            val serviceAddress = if (viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.fulfillmentType == FulfillmentTypes.DELIVERY.type) {
                if (viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.slotExpired == false)
                    viewModel.cxoCart?.fulfillmentDetails?.fulfillmentAddress else null
            } else null
            viewModel.serviceAddress =  viewModel.getHomeDeliveryServiceAddress(serviceAddress, SingleProfile.getProfileResponse()?.addresses)
        }
        // When no address can be resolved, the add-address screen opens, and its result comes back
        // through onActivityResult.
        if (viewModel.serviceAddress == null)
            showAddAddressScreen()
        else
            setAddress(viewModel.serviceAddress)

        // Set on every call, including when the add-address screen is opened.
        viewModel.fulfillmentType = FulfillmentTypes.DELIVERY.type
    }

    override fun setExpressInfo() {
        val cartResponse: Cart? =  CartManager.getInstance().cartResponse?.data?.cart
        val lineItemCount = cartResponse?.cartItemSummary?.lineItemCount ?:0

        // The express hint needs a cart with zero total quantity and zero line items, express
        // turned on, and the home delivery express flag set. A missing cart counts as zero.
        val isDelivery = (cartResponse?.cartItemSummary?.totalQuantity ?: 0) <= 0 && SlotUtils.isExpressEnabled(context) && SlotUtils.expressFlagHD
        if (lineItemCount <= 0 && isDelivery) {
            view!!.findViewById<View>(R.id.express_info).visibility = View.VISIBLE
            val span = SpannableStringBuilder()
            span.append(context?.getString(R.string.add_items_to_cart))

            // Two spaces are appended, and the last one is then replaced on screen by the express
            // icon through ImageSpan over the final character. This leaves one space before the
            // icon.
            span.append(context?.getString(R.string.double_spaces))
            span.setSpan(ImageSpan(requireContext(), R.drawable.ic_express), span.length - 1, span.length, 0)
            span.append(context?.getString(R.string.single_space)).append(
                context?.getString(
                    R.string.slots_available
                )
            )
            view!!.findViewById<AppCompatTextView>(R.id.express_text).text = span
        } else {
            view!!.findViewById<View>(R.id.express_info).visibility = View.GONE
        }
    }

    private fun showAddAddressScreen() {
        AddAddressActivity.launchForResult(this, getString(R.string.select_address_add), true, ADDRESS_SELECTION_REQ_CODE)
    }

    private fun showSelectAddressScreen() {
        SelectAddressActivity.launchForResult(this, getString(R.string.choose_address),
            view!!.findViewById<AppCompatTextView>(R.id.book_slot_location_type_address).text.toString(), true,
            ADDRESS_SELECTION_REQ_CODE)
    }

    /**
     * With a cart, an active pass leads to showDPView and no pass leads to showNoDpView. Without a
     * cart neither runs, but the click listener is still attached.
     */
    private fun updateDeliveryPassView() {
        val userViewResponse = (Authentication.getInstance() as Authentication).userViewResponse
        val activeDeliveryPass = (Authentication.getInstance() as Authentication).getActiveDeliveryPass()
        val cart = CartManager.getInstance().cartResponse?.data?.cart

        cart?.let {
            if (activeDeliveryPass != null) {
                showDPView(activeDeliveryPass)
            } else {
                showNoDpView(activeDeliveryPass)
            }
        }

        view!!.findViewById<ConstraintLayout>(R.id.delivery_pass_holder).setOnClickListener {
            val event = LinkButtonClickEvent(linkButtonText = "btn_slotpage_dpbanner_learnMore",
                channel = "Checkout", screenName = "checkout > book slot > HD")
            // The learn-more event is sent before the purchase screen opens. The second start
            // argument is true when a pass is active.
            viewModel.triggerLearnMoreClickEvent(userViewResponse, Tracker.get(), event)
            DeliveryPassPurchaseActivity.start(activity as Activity, activeDeliveryPass != null, it)
        }
    }

    private fun showDPView(activeDeliveryPass: DeliveryPass) {
        val cart = CartManager.getInstance().cartResponse?.data?.cart
        val spend_amount: Double
        var dynamicdpCTA = ""

        // Goodwill passes, matched without regard to case, hide the whole banner. The empty CTA
        // text is still written to the text view below.
        if (activeDeliveryPass.passType!= null && activeDeliveryPass.passType.equals(PlanTypeEnum.GOODWILL.value, true)) {
            hideDeliveryPassBanner()
        } else {
            // The midweek flag is compared as the string "true".
            if (activeDeliveryPass.isMidWeekDP == "true") {
                dynamicdpCTA = getString(R.string.dp_midweek_free_delivery)
            } else {
                val totalItemCost = cart?.cartPriceSummary?.itemCost?.totalCost ?: 0.0
                // The remaining spend is the pass minimum without the pound sign, minus the item
                // cost. For example, "£40.00" with an item cost of 25.5 gives 14.5, which is
                // formatted into the spend_amount string. A missing minimum gives 0.0 and the
                // active message.
                spend_amount =
                    activeDeliveryPass.dpMinSpendAmt?.replace("£", "")?.toDouble()
                        ?.minus(totalItemCost)
                        ?: 0.0
                if (spend_amount <= 0) {
                    // Minimum spend already reached
                    dynamicdpCTA = getString(R.string.home_dp_active)
                } else {
                    // Show the amount still needed to reach the minimum spend
                    val message =  getString(R.string.spend_amount)
                    dynamicdpCTA = String.format(message, spend_amount)
                }
            }
        }
        view!!.findViewById<AppCompatTextView>(R.id.save_with_delivery_pass_text).text = dynamicdpCTA
    }
    private fun hideDeliveryPassBanner() {
        // Hides the holder and also its direct parent when that parent is a View, so no empty
        // container is left.
        view!!.findViewById<ConstraintLayout>(R.id.delivery_pass_holder)?.apply {
            visibility = View.GONE
            parent?.run {
                if (this is View) this.visibility = View.GONE
            }
        }
    }

    private fun showNoDpView(deliveryPass: DeliveryPass?) {
        // When the validator accepts the user and pass, the offer card handler loads and the
        // regular pass holder card is hidden. Otherwise the holder text shows the free delivery
        // HTML message.
        if (showDPOfferValidator.validate(ShowDPCardValidatorModel((Authentication.getInstance()
        as Authentication), deliveryPass))) {
            dpOfferCardViewHandler?.load()
            view!!.findViewById<CardView>(R.id.book_slot_delivery_pass_holder)?.visibility = View.GONE
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.save_with_delivery_pass_text).text =
                ViewUtils.fromHtml(getString(R.string.delivery_pass_free_delivery))
        }

        context?.let {
            // Independently of the offer card, the details stub is hidden while delivery pass is
            // blocked and shown otherwise.
            if (FeatureSettings.isDeliveryPassBlocked(it)) {
                view!!.findViewById<View>(R.id.book_slot_delivery_pass_details_stub).visibility = View.GONE
            } else {
                view!!.findViewById<View>(R.id.book_slot_delivery_pass_details_stub).visibility = View.VISIBLE
            }
        }
    }

    override fun onLocationTypeAddressClicked() {
        showSelectAddressScreen()
    }

    override fun getServiceAddressForTab(): ServiceAddress? {
        return viewModel.serviceAddress
    }

    override fun openBookSlotConfirmationPage() {
        val bookedTime = viewModel.getBookedStartAndEndTime()
        // Request code 1 ties this launch to the resultCode 10 branch in onActivityResult. The
        // last argument falls back to false when there is no reserve request or no express flag in
        // it.
        startActivityForResult(
            DeliveryImpactActivity.newIntent(
                requireActivity(), slotType, bookedTime.first, bookedTime.second, "SlotBookedConfPresenter",
                subscriptionEligibility, !(standardSlotSelected), viewModel.slotInfoOfReserveCallRequest?.is_express_slot?:false ),
            1
        )
    }

    /**
     * Only hides the recurring slot divider. Neither the eligibility value nor the result data is
     * read here.
     */
    private fun updateRecurringSlotsView() {
        (view!!.findViewById<View>(R.id.book_slot_recurring_slot_divider))?.gone()
    }

    private fun refreshRecurringSlots() {
        SlotSubscriptionManager.refreshSubscriptionEligibility()
    }

    private fun setupSubscriptionChangedObserver() {
        SlotSubscriptionManager.subscriptionEligibilityChanged.observe(viewLifecycleOwner) {
            subscriptionEligibility = it?.data?.eligibility_info
            updateRecurringSlotsView()
        }
    }

    private fun setupRecurringSlotObservers() {
        if (context != null) {
            setupSubscriptionChangedObserver()
        }
        refreshRecurringSlots()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing or null "selected_address" extra leaves everything unchanged.
        if(requestCode == ADDRESS_SELECTION_REQ_CODE && resultCode == Activity.RESULT_OK){
            val address = data?.getParcelableExtra<AddressBookResponse.Address>("selected_address")
            address?.let {
                // Copies the chosen address book entry field by field into a ServiceAddress.
                // Setting it first makes the setAddress() call below skip resolution and just
                // display it.
                viewModel.serviceAddress = ServiceAddress(postcode = it.postCode,latitude = it.latitude,longitude = it.longitude,city = it.city, country = it.country, address_line_one = it.line1, address_line_two = it.line2, address_id = it.addressId, delivery_instructions = it.deliveryInstructions)
                setAddress()
                // A new address goes back to standard slots and clears the grid before slots are
                // requested again.
                standardSlotSelected = true
                resetGrid()
                viewSlots(true)
            }
        } else if (requestCode == 1 && resultCode == 10) {
            updateRecurringSlotsView()
        }
    }

    override fun setAdditionalCostText() {
        view!!.findViewById<AppCompatTextView>(R.id.additional_cost_text).text = getString(
            R.string.the_asda_same_day_has_additional_cost,
            getString(R.string.delivery)
        )
    }

    override fun setExpressAvailable(expressAvailable: Boolean) {
       // Without express support or availability, the express span is hidden and the info block is
       // left as it was.
       if (!SlotUtils.isExpressEnabled(context) || !expressAvailable)
       {
           view!!.findViewById<AppCompatTextView>(R.id.express_span_bookslot)?.gone()
       } else {

           // setExpressInfo may show express_info first, and the branches below can override that
           // when a cart response exists. With no cart response, its result stands.
           setExpressInfo()
           context?.let {
               val isRegularCheckoutCart= CartManager.getInstance().cartItems
               val cartResposnse: Cart? = CartManager.getInstance().cartResponse?.data?.cart

               if (cartResposnse != null) {
                   // A cart that already has a booked delivery slot (DELIVERY type and non-blank
                   // slot id) hides both the info block and the express span.
                   if (cartResposnse.fulfillmentDetails?.slotInfo?.fulfillmentType == FulfillmentTypes.DELIVERY.type
                       && cartResposnse.fulfillmentDetails?.slotInfo?.cartSlotId!=null
                       && cartResposnse.fulfillmentDetails?.slotInfo?.cartSlotId!!.isNotBlank()

                   ){
                       //hd with slot bookings
                       view!!.findViewById<View>(R.id.express_info).visibility = View.GONE
                       view!!.findViewById<AppCompatTextView>(R.id.express_span_bookslot)?.gone()

                  } else if (isRegularCheckoutCart == null || !isRegularCheckoutCart.isEmpty()){

                       view!!.findViewById<View>(R.id.express_info).visibility = View.GONE
                       view!!.findViewById<AppCompatTextView>(R.id.express_span_bookslot)?.visible()
                   }
                   else
                   {
                       view!!.findViewById<View>(R.id.express_info).visibility = View.VISIBLE
                       view!!.findViewById<AppCompatTextView>(R.id.express_span_bookslot)?.gone()

                   }
               }
           }


        }
    }

    private fun setUDMaxLimitInfo() {

        // Both unattended layouts start hidden here, and only the text is prepared.
        view!!.findViewById<ConstraintLayout>(R.id.slot_banner_ud_not_available_layout).visibility = View.GONE
        view!!.findViewById<View>(R.id.max_limit_ud_layout).visibility = View.GONE

        val tvTVMaxLimitSlot =
            (view!!.findViewById<View>(R.id.max_limit_ud_layout) as View).findViewById<View>(R.id.tv_max_limit_slot_ud) as AppCompatTextView

        //hide Learn more
        view!!.findViewById<View>(R.id.max_limit_ud_layout)
            .findViewById<View>(R.id.tv_max_items_learn_more).gone()

        // Builds the message from string resources in order: max limit text, the stored unattended
        // maximum count, remove text, the unattended icon, bold unattended text and delivery slots
        // text.
        val span = SpannableStringBuilder()
        span.append(context?.getString(R.string.max_limit_is))
        span.append(context?.getString(R.string.single_space))
            .append(SharedPreferencesUtil.getUnattendedSlotMaxCount(context))
            .append(context?.getString(R.string.single_space))
            .append(context?.getString(R.string.items_remove_text))
        span.append(context?.getString(R.string.double_spaces))
        // As in setExpressInfo, the icon replaces the second of the two appended spaces.
        span.setSpan(ImageSpan(requireContext(), R.drawable.ic_unattended), span.length - 1, span.length, 0)
        span.append(context?.getString(R.string.single_space))
        // make it bold
        val boldStyle: StyleSpan = StyleSpan(Typeface.BOLD)
        // The start is recorded before appending, so the bold span covers exactly the unattended
        // text.
        val start: Int = span.length
        span.append(context?.getString(R.string.unattended))
        span.setSpan(boldStyle, start, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        span.append(context?.getString(R.string.single_space))
            .append(context?.getString(R.string.delivery_slots))
        // getFormattedText makes part of the text tappable, and LinkMovementMethod is what lets a
        // TextView pass taps to a ClickableSpan.
        tvTVMaxLimitSlot.text = getFormattedText(span)
        tvTVMaxLimitSlot.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setUdDeliveryLayout() {
        // The unattended layout starts hidden, and its learn-more link opens the URL stored in
        // shared preferences.
        view!!.findViewById<View>(R.id.unattended_layout).visibility = View.GONE
        view!!.findViewById<AppCompatTextView>(R.id.tv_delivered_learn_more)
            .setOnClickListener { openUrl() }
    }

    override fun addLiveDataObservers() {
        super.addLiveDataObservers()
        // Each eligibility update goes to checkUnattendedAvailability, observed with the fragment
        // itself as lifecycle owner.
        viewModel.serviceEligibilityLiveData.observe(
            this, Observer { serviceEligibilityData: ServiceEligibilityData? ->
                checkUnattendedAvailability(serviceEligibilityData)
            })
    }


    private fun openUrl() {
        ViewUtil.openWebPage(context, SharedPreferencesUtil.getUnattendedLearnMoreUrl(context), false, SCREEN_NAME)
    }

    private fun getFormattedText(spannableStringBuilder: SpannableStringBuilder): SpannableString {
        val maxItemLeftBanner = SpannableString(spannableStringBuilder)

        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                gotoCart()
            }

            override fun updateDrawState(ds: TextPaint) {
                // The link is drawn in the secondary colour, underlined and fake bold.
                ds.color = context?.resources?.getColor(R.color.secondary_color)!!
                ds.isUnderlineText = true
                ds.isFakeBoldText = true
            }
        }
        // The clickable range runs from the first occurrence of the txt_remove text to the end of
        // the first occurrence of the txt_some_items text. Both strings must be found inside the
        // built message for the range to be valid.
        maxItemLeftBanner.setSpan(
            clickableSpan, maxItemLeftBanner
                .indexOf(context?.getString(R.string.txt_remove).toString()), maxItemLeftBanner
                .indexOf(context?.getString(R.string.txt_some_items).toString()) + context?.getString(
                R.string.txt_some_items).toString().length,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return maxItemLeftBanner
    }

    private fun gotoCart() {
        activity?.let {
            // Result code 6 is returned to the hosting activity before it finishes, and the user
            // is taken to the cart.
            it.setResult(6)
            it.finish()
        }
    }


    override fun initInfoBannerViews() {
        // setUpRecSlotInfoBanner and showRecurringSlotInfoBanner use these cached views.
        // closeBannerIcon must already be set when setUpRecSlotInfoBanner runs, or no close
        // listener is attached.
        bannerHolder = view!!.findViewById(R.id.rec_slot_info_banner_holder)
        closeBannerIcon = bannerHolder?.findViewById(R.id.close_icon)
    }

    override fun showNewSlotBookedBanner() {
        val bookingUpdateMessage = getString(R.string.your_slot_has_been_updated)
        showNormalSlotBanner(bookingUpdateMessage)
    }

    private fun setUpRecSlotInfoBanner() {
        closeBannerIcon?.setOnClickListener {
            bannerHolder?.gone()
        }
        parentFragment?.let { pf ->
            if (pf is BookSlotParentFragment) {
                // The emitted value is matched against the UserAction constant names. A value that
                // names no constant, such as a date, is shown in the recurring slot banner.
                pf.getRecurringBannerObserver().observe(pf.viewLifecycleOwner, Observer { recSlotIssueDate ->
                    val action = UserAction.values().firstOrNull { it.name == recSlotIssueDate }
                    if (action == UserAction.CANCEL_HD_NORMAL_SLOT) {
                        showNormalSlotBanner(pf.getString(R.string.normal_slot_is_cancelled))
                    } else if (action != UserAction.CANCEL_CNC_SLOT) {
                        showRecurringSlotInfoBanner(recSlotIssueDate)
                    }
                    resetGrid()
                    refreshSlots()
                })
            }
        }
    }

    private fun showRecurringSlotInfoBanner(recSlotIssueDate: String?) {
        val textView = bannerHolder?.findViewById<TextView>(R.id.banner_info_text)
        // A non-null value is formatted into the skipped message, and null shows the cancelled
        // message. The holder is made visible either way.
        recSlotIssueDate?.let {
            textView?.text = context?.getString(R.string.recurring_slot_is_skipped, recSlotIssueDate)
        } ?: run {
            textView?.text = context?.getString(R.string.recurring_slot_is_cancelled)
        }
        bannerHolder?.visible()
    }
    override fun handleSlotData() {}
}
