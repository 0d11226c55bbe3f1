/*
 * Shows a dialog about the cart's booked slot and lets the user cancel it, or, for a recurring
 * slot, skip its next booking. The view model supplies the cart, so onCreateView picks the
 * recurring or normal layout from its slot and onViewCreated wires that layout's buttons. Each
 * flow goes from an action button, which shows a confirmation and records userAction, to
 * btn_action_confirmed, which sends the matching view model request. A LiveData observer then
 * shows the parent's banner and dismisses the dialog. userAction sits in the companion object, so
 * every instance shares it.
 */
package com.zalmelix.android.app.recurringslot

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels

import com.zalmelix.android.R
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotParentFragment
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ProgressBar
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.invisible
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.toast
import com.zalmelix.android.base.core.convertToFormatAddingTime
import com.zalmelix.android.base.core.getFormattedDateWithDay
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.SLOT_TYPE
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo
import com.zalmelix.android.restapi.utils.convertToFormat
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.utils.SlotUtils
import com.zalmelix.android.utils.UserAction

/**
 * Rec slots info/cancellation dialog
 * */
internal class RecurringSlotInfoDialog : DialogFragment() {
    /**
     * Scoped to this fragment by viewModels(); both onCreateView and onViewCreated read the cart
     * from it, so they see the same slot.
     */
    private val recurringSlotAccountViewModel: RecurringSlotAccountViewModel by viewModels()
    /**
     * Assigned in setUpDialogCloseListener and hidden by performNormalSlotCancellation, so the
     * user cannot close the dialog while that request runs.
     */
    private var dialogCloseButton: Button? = null
    private var dialogCloseIcon: AppCompatImageView? = null

    companion object {
        /**
         * -1 * 60 * 1000 = -60,000; setUpReservedTime passes it as the offset to
         * convertToFormatAddingTime.
         */
        private const val removeTimeFromExpiry = -1 * 60 * 1000
        /**
         * Lives in the companion, so it outlives a dialog and is shared by all instances;
         * onViewCreated does not reset it. Only the three setUpViewFor... methods write it, and
         * the confirm listeners and setNormalSlotCancelObserver read it.
         */
        private var userAction =
            UserAction.CANCEL_HD_NORMAL_SLOT //keeping track of the users action. cancel normal/rec/ skip rec/ view slot etc.

        /**
         * Takes no arguments; all data comes from the view model's cart.
         */
        fun newInstance(): RecurringSlotInfoDialog {
            return RecurringSlotInfoDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The return value is discarded; the view returned is the layout inflated in the branch
        // below.
        super.onCreateView(inflater, container, savedInstanceState)

        // dialog is null when the fragment is not shown as a dialog, and both window calls are
        // then skipped. The transparent background leaves only the inflated layout drawn, and
        // requestFeature has to run before the window's content is set.
        dialog?.apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // A null cart or slot falls into the normal-slot layout; onViewCreated then finds the same
        // null and dismisses at once.
        val bookedSlot = recurringSlotAccountViewModel.cart?.fulfillmentDetails?.slotInfo
        return if (null != bookedSlot && bookedSlot.isRecurringSlot) { //show dialog for rec slot
            val event = PageViewEvent(
                "Recurring Slot Info Dialog",
                "Book Slot",
                "Book Slot"
            )
            // The tracker is nullable, so no page view is sent when none is configured.
            AsdaBaseCoreConfig.tracker?.trackPageView(event)

            inflater.inflate(
                R.layout.dialog_info_recurring_slot,
                container,
                false
            )
        } else { //show dialog for normal slot -Click n Collect/HD
            val event = PageViewEvent(
                "Normal Slot Info Dialog",
                "Book Slot",
                "Book Slot"
            )
            AsdaBaseCoreConfig.tracker?.trackPageView(event)

            inflater.inflate(
                R.layout.dialog_info_normal_slot,
                container,
                false
            )
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true

        // These locals are captured by the subscription observer, which writes them, and by the
        // confirm listener, which reads whatever was last written.
        var bookingId: String? = ""
        var subscriptionInfo: SubscriptionInfo? = null

        val recurringSlotData = recurringSlotAccountViewModel.cart?.fulfillmentDetails?.slotInfo

        // With no slot there is nothing to show, so the dialog closes before any listener is
        // attached.
        if (recurringSlotData == null) {
            dismissIfSafe(context)
            return
        }

        // These run for both layouts; each findViewById result is null-checked, so a view missing
        // from the inflated layout is just skipped.
        setUpAddressText(view)
        setUpReservedTime(view, recurringSlotData)
        setUpDialogCloseListener(view)

        if (recurringSlotData.isRecurringSlot) { //recurring slot layout and click listener
            // update user subscription
            recurringSlotAccountViewModel.updateUserEligibilityFetchSubscription()

            // subscription info response observer
            recurringSlotAccountViewModel.recSlotSubscriptionLiveData()
                .observe(viewLifecycleOwner, { subscribedUserResponse ->
                    subscriptionInfo = subscribedUserResponse.data?.subscriptions?.firstOrNull()?.subscription_info
                    // Only the first subscription and its first booking are used. An empty list or
                    // missing field stores null, which makes the confirm handlers show an error
                    // toast.
                    bookingId = subscriptionInfo?.subscription_bookings?.firstOrNull()?.booking_id
                })

            //cancel slot listener
            view.findViewById<Button>(R.id.btn_cancel_recurring_slot)
                ?.setOnClickListener {
                    // Only swaps the view and sets userAction; the request waits until
                    // btn_action_confirmed is pressed.
                    setUpViewForCancellationConfirmation(view)
                }

            //skip slot listener
            view.findViewById<Button>(R.id.btn_skip_this_slot)?.setOnClickListener {
                // The date is formatted at click time, e.g. "Monday, 02 Oct", and goes into the
                // skip message and the skip banner.
                val startDate = getBookingStartDate(recurringSlotData)
                setUpViewForSkipConfirmation(
                    view, startDate
                )
            }
            view.findViewById<Button>(R.id.btn_action_confirmed)?.setOnClickListener {
                // userAction holds the last confirmation shown, so this picks cancel or skip; any
                // other value does nothing.
                when (userAction) {
                    UserAction.CANCEL_RECURRING_SLOT -> performSlotCancellation(subscriptionInfo, view)
                    UserAction.SKIP_RECURRING_SLOT -> performSlotSkip(bookingId, view)
                    else -> Unit
                }
            }
            // Both observers use viewLifecycleOwner, so they stop when the dialog's view is
            // destroyed.
            setSkipRecSlotObserver(recurringSlotData, view)
            setCancelRecSlotObserver(view)
        } else { //normal slot layout and click listener
            // Overwrites rec_slot_reserved_time as set by setUpReservedTime, so a normal slot
            // shows its booked-until time via getFormattedDateWithDay, without the one-minute
            // shift.
            setUpReservedTimeNormalSlot(view, recurringSlotData)

            // Change Slot click listener
            view.findViewById<TextView>(R.id.change_slot)?.setOnClickListener {
                val event = LinkButtonClickEvent(
                    screenName = "Book Slot",
                    linkButtonText = "changeSlot_reservedSlotInfoDialog"
                )
                AsdaBaseCoreConfig.tracker?.trackEvent(event)

                //dismiss & change slot
                dismissIfSafe(context)
            }
            // When slot cancellation is enabled, the change-slot link is made invisible, keeping
            // its space, and the cancel button is shown further down. The user gets one option or
            // the other.
            if (AsdaSlotsConfig.featureSettingsManager.isSlotCancellationEnabled(requireContext())) {
                view.findViewById<TextView>(R.id.change_slot)?.invisible()
            }

            setIconBasedOnSlotType(view, recurringSlotData)

            view.findViewById<Button>(R.id.btn_cancel_normal_slot)?.setOnClickListener {
                setUpViewForCancellationNormalConfirmation(view, recurringSlotData)
            } //setup for cancellation normal slot

            // Both normal actions make the same card-based request. The HD and CNC cases differ
            // only in the name that the observer passes to the banner.
            view.findViewById<Button>(R.id.btn_action_confirmed)?.setOnClickListener {

                when (userAction) {
                    //Cart data
                    UserAction.CANCEL_CNC_SLOT -> { //call the API for cnc slot cancellation
                        performNormalSlotCancellation(view)
                    }
                    UserAction.CANCEL_HD_NORMAL_SLOT -> { //call the API for home delivery slot cancellation
                        performNormalSlotCancellation(view)
                    }
                    //Recurring Slot data
                    UserAction.CANCEL_RECURRING_SLOT -> {
                        performSlotCancellation(
                            subscriptionInfo, view
                        )
                    }
                    UserAction.SKIP_RECURRING_SLOT -> {
                        performSlotSkip(bookingId, view)
                    }
                }

            } // User action when the confirmation button is clicked
            setNormalSlotCancelObserver(view)
            // If the fragment is detached, neither branch runs and the cancel button keeps the
            // visibility set in the layout.
            val normalSlotFragment = this.context
            if (normalSlotFragment != null) {
                if (AsdaSlotsConfig.featureSettingsManager.isSlotCancellationEnabled(normalSlotFragment)) {
                    view.findViewById<Button>(R.id.btn_cancel_normal_slot)
                        ?.visible()
                } else {
                    view.findViewById<Button>(R.id.btn_cancel_normal_slot)
                        ?.gone()
                }
            }
        }

    }


    //observer for normal slot cancellation
    private fun setNormalSlotCancelObserver(
        view: View,
    ) {
        // Emits a Boolean. On success the banner gets the action's enum name, e.g.
        // "CANCEL_CNC_SLOT"; on failure a toast is shown. The dialog is dismissed in both cases.
        recurringSlotAccountViewModel.cancelledNormalSlotLiveData()
            .observe(viewLifecycleOwner) { isSlotCancellationSuccess ->
                hideProgressBar(view)
                if (isSlotCancellationSuccess) {
                    // closeDialogShowBanner dismisses too; the dismiss below covers the failure
                    // path.
                    closeDialogShowBanner(userAction.name)
                } else {
                    context?.toast(getString(R.string.something_went_wrong))
                }
                dismissIfSafe(context)
            }
    }

    private fun performNormalSlotCancellation(
        view: View,
    ) {
        // Close controls and back or outside dismissal are turned off before the request. After
        // that the dialog closes only through the observer or the empty-card path below.
        dialogCloseIcon?.gone()
        dialogCloseButton?.gone()
        isCancelable = false

        //card id
        val cardId = AsdaBaseCoreConfig.cartManager.cardId

        // A null or empty card id sends no request: the dialog closes and an error toast is shown.
        if (!cardId.isNullOrEmpty()) {
            showProgressBar(view)
            recurringSlotAccountViewModel.cancelNormalSlot(cardId)
        } else {
            dismissIfSafe(context)
            context?.toast(getString(R.string.something_went_wrong))
            return
        }
    }

    private fun setCancelRecSlotObserver(view: View) {
        // Any emission counts as success; the value is ignored and the banner gets a null start
        // date.
        recurringSlotAccountViewModel.cancelRecSlotLiveData().observe(viewLifecycleOwner, {
            closeDialogShowBanner(null)  //show banner and dismiss dialog
            hideProgressBar(view)
            dismissIfSafe(context)
            // Runs after dismissal so the cart reflects the cancelled subscription.
            recurringSlotAccountViewModel.refreshCart()  // we have to refresh the cart after cancellation to update the view.
        })
    }

    private fun setSkipRecSlotObserver(
        recurringSlotData: Cart.SlotInfo,
        view: View,
    ) {
        // The banner gets the skipped slot's formatted start date, the same text shown in the skip
        // message.
        recurringSlotAccountViewModel.skipRecSlotSubscriptionLiveData().observe(viewLifecycleOwner, {
            closeDialogShowBanner(getBookingStartDate(recurringSlotData))  //show banner and dismiss dialog
            hideProgressBar(view)
            dismissIfSafe(context)
            recurringSlotAccountViewModel.refreshCart()  // we have to refresh the cart after skip to update the view.

        })
    }

    private fun setIconBasedOnSlotType(
        view: View,
        bookedSlotInfo: Cart.SlotInfo?,
    ) {
        // The image starts as the layout's default and is only replaced in the matching cases
        // below.
        val iconImage = view.findViewById<AppCompatImageView>(R.id.driver_delivery_icon)
        // also runs even when bookedSlotInfo is null; it then compares null to the type strings and
        // no branch matches.
        bookedSlotInfo?.fulfillmentType.also { it ->

            if (it == FulfillmentTypes.DELIVERY.type) {
                // An unattended delivery swaps the image. A plain delivery changes only the
                // content description and keeps the default image.
                if (bookedSlotInfo?.isUnattendedSlot == true) {
                    iconImage?.apply {
                        contentDescription = getString(R.string.cd_icon_unattended)
                        setImageResource(R.drawable.ic_unattended_grey)

                    }
                } else {
                    iconImage?.apply {
                        contentDescription = getString(R.string.cd_icon_hd)
                    }
                }
            } else if (it == FulfillmentTypes.POPUP.type || it == FulfillmentTypes.INSTOREPICKUP.type) {
                // POPUP and INSTOREPICKUP both count as click and collect.
                iconImage?.apply {
                    contentDescription = getString(R.string.cd_icon_click_n_collect)
                    setImageResource(R.drawable.ic_click_collect)
                }
            }
        }
        // Checked after the fulfillment type, so an express slot overrides both image and
        // description whatever its fulfillment.
        if (bookedSlotInfo?.slotType == SLOT_TYPE.EXPRESS.type) {
            iconImage?.apply {
                contentDescription = getString(R.string.cd_icon_express)
                setImageResource(R.drawable.ic_express_grey)
            }
        }
        view.findViewById<AppCompatImageView>(R.id.delivery_time_icon)?.apply {
            contentDescription =
                this@RecurringSlotInfoDialog.context?.getString(R.string.cd_icon_store_address)
        }

    }

    /**
     * Extracts & formats the start date of the slot in the form: Monday, 02 Oct
     * */
    private fun getBookingStartDate(recurringSlotData: Cart.SlotInfo) =
        recurringSlotData.startDateTime?.convertToFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "EEEE, dd MMM"
        )

    /**
     * The button and icon both only dismiss, and the fields keep them so
     * performNormalSlotCancellation can hide them later.
     */
    private fun setUpDialogCloseListener(view: View) {
        dialogCloseButton = view.findViewById(R.id.btn_close_dialog)
        dialogCloseIcon = view.findViewById(R.id.dialogCloseIV)

        dialogCloseButton?.setOnClickListener {
            dismissIfSafe(context)
        }
        dialogCloseIcon?.setOnClickListener {
            dismissIfSafe(context)
        }
    }

    /**
     * Input is the ISO UTC form; "EEEE dd MMM" gives the day name, day and short month, and
     * "h:mmaa" gives times like "9:00AM".
     */
    private fun setUpReservedTimeNormalSlot(view: View, recurringSlotData: Cart.SlotInfo?) {
        view.findViewById<TextView>(R.id.rec_slot_reserved_time)?.apply {
            text = SlotUtils.fromHtml(this@RecurringSlotInfoDialog.context?.getString(
                R.string.reserved_time_normal_slot,
                recurringSlotData?.startDateTime?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "EEEE dd MMM"
                ),
                recurringSlotData?.startDateTime?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "h:mmaa"
                ),
                recurringSlotData?.endDateTime?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "h:mmaa"
                ),
                recurringSlotData?.bookedUntilTime?.getFormattedDateWithDay()
            ))
        }
    }

    /**
     * Shared by both layouts, but the normal branch replaces this text in
     * setUpReservedTimeNormalSlot.
     */
    private fun setUpReservedTime(view: View, recurringSlotData: Cart.SlotInfo?) {
        view.findViewById<TextView>(R.id.rec_slot_reserved_time)?.apply {
            // booked-until time shown one minute earlier
            val convertedBookedUntilTime = recurringSlotData?.bookedUntilTime?.convertToFormatAddingTime(
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "h:mmaa, EEE dd MMM",
                removeTimeFromExpiry
            )

            // The four values fill the resource's placeholders in order: day, start time, end
            // time, booked-until time. fromHtml renders any markup in the resource.
            text = SlotUtils.fromHtml(
                this@RecurringSlotInfoDialog.context?.getString(
                    R.string.reserved_time_booking_dialog_info,
                    recurringSlotData?.startDateTime?.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "EEEE dd MMM"),
                    recurringSlotData?.startDateTime?.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "h:mmaa"),
                    recurringSlotData?.endDateTime?.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "h:mmaa"),
                    convertedBookedUntilTime
                )
            )
        }
    }

    private fun setUpAddressText(view: View) {
        // Address, city and postal code from the cart fill the store_address placeholders, and any
        // null part is passed through as it is.
        val address = SlotUtils.fromHtml(
            context?.getString(
                R.string.store_address,
                recurringSlotAccountViewModel.cart?.fulfillmentDetails?.fulfillmentAddress?.address,
                recurringSlotAccountViewModel.cart?.fulfillmentDetails?.fulfillmentAddress?.city,
                recurringSlotAccountViewModel.cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode
            )
        )
        view.findViewById<TextView>(R.id.rec_slot_address_text)?.text = address
    }

    //ui set up after they choose to skip rec slot. show the skip confirmation message.
    private fun setUpViewForSkipConfirmation(
        view: View,
        bookingStartDate: String?,
    ) {
        // Set before the view changes so that the confirm listener sends a skip request.
        userAction = UserAction.SKIP_RECURRING_SLOT

        view.findViewById<TextView>(R.id.dialog_message)?.visible()

        view.findViewById<TextView>(R.id.dialog_message)?.text = context?.getString(R.string.skip_recurring, bookingStartDate)

        // update title
        view.findViewById<TextView>(R.id.dialog_title)?.text = getString(R.string.are_you_sure)

        // hide slot info view group
        view.findViewById<ConstraintLayout>(R.id.rec_slot_details_container)?.gone()
        // Swapping the groups hides the slot details and shows the confirmation buttons.
        view.findViewById<Group>(R.id.slot_info_view_group)?.gone()
        view.findViewById<Group>(R.id.slot_cancel_view_group)?.visible()
    }

    private fun setUpViewForCancellationConfirmation(view: View) {
        // Set before the view changes so that the confirm listener sends a cancel request.
        userAction = UserAction.CANCEL_RECURRING_SLOT

        view.findViewById<TextView>(R.id.dialog_message)?.visible()

        view.findViewById<TextView>(R.id.dialog_message)?.text = context?.getString(R.string.confirm_cancel_recurring_slot)

        // update title
        view.findViewById<TextView>(R.id.dialog_title)?.text = getString(R.string.are_you_sure)

        // hide slot info view group
        view.findViewById<ConstraintLayout>(R.id.rec_slot_details_container)?.gone()

        view.findViewById<Group>(R.id.slot_info_view_group)?.gone()
        view.findViewById<Group>(R.id.slot_cancel_view_group)?.visible()

        // Only cancellation relabels the confirm button; the skip flow keeps the label from the
        // layout.
        view.findViewById<Button>(R.id.btn_action_confirmed)
            ?.apply { text = getString(R.string.yes_cancel_recurring_slot) }
    }


    private fun setUpViewForCancellationNormalConfirmation(
        view: View,
        recurringSlotData: Cart.SlotInfo?,
    ) {
        // Matches the enum constant's name against fulfillmentType, whereas setIconBasedOnSlotType
        // compares each constant's type. A null or unmatched value gives CANCEL_CNC_SLOT.
        userAction =
            if (FulfillmentTypes.values().firstOrNull { it.name == recurringSlotData?.fulfillmentType } == FulfillmentTypes.DELIVERY) UserAction.CANCEL_HD_NORMAL_SLOT else UserAction.CANCEL_CNC_SLOT
        //update view for cancellation confirmation -- setup view for normal slot
        view.findViewById<TextView>(R.id.dialog_message)?.visible()
        view.findViewById<TextView>(R.id.dialog_message)
            ?.apply { text = this@RecurringSlotInfoDialog.context?.getString(R.string.confirm_cancel_normal_slot) }

        view.findViewById<ConstraintLayout>(R.id.rec_slot_details_container)?.gone()

        // The normal layout has no groups to swap, so the cancel button is hidden and the confirm
        // and close buttons are shown individually.
        view.findViewById<Button>(R.id.btn_cancel_normal_slot)?.gone()
        view.findViewById<Button>(R.id.btn_action_confirmed)?.visible()
        view.findViewById<Button>(R.id.btn_close_dialog)?.visible()

        view.findViewById<TextView>(R.id.title_setup_rec_slot)?.apply {
            text = getString(R.string.are_you_sure)
        }
    }

    //cancel slot and show progress bar
    private fun performSlotCancellation(
        subscriptionInfo: SubscriptionInfo?,
        view: View,
    ) {

        // Null before the subscription response arrives or when it had no subscription; the user
        // gets a toast and the dialog stays open.
        if (subscriptionInfo == null) {
            context?.toast(getString(R.string.something_went_wrong))
            return
        }
        showProgressBar(view)
        recurringSlotAccountViewModel.cancelRecSlotSubscription(subscriptionInfo, true)
    }

    //skip slot and show progress bar
    private fun performSlotSkip(bookingId: String?, view: View) {
        // A null id comes from a response without a booking; the user gets a toast and the dialog
        // stays open.
        if (bookingId == null) {
            context?.toast(getString(R.string.something_went_wrong))
            return
        }
        showProgressBar(view)
        recurringSlotAccountViewModel.skipRecurringSlot(bookingId, true)
    }

    private fun showProgressBar(view: View) {
        // Both containers are hidden because either layout may be inflated; the one that is absent
        // yields null and is skipped.
        view.findViewById<ConstraintLayout>(R.id.rec_slot_data_layout)?.invisible()
        view.findViewById<LinearLayout>(R.id.normal_slot_layout)?.invisible()
        view.findViewById<ProgressBar>(R.id.progress_bar)?.apply {
            visible()
        }
    }

    private fun hideProgressBar(view: View) {
        view.findViewById<ProgressBar>(R.id.progress_bar)?.apply {
            invisible()
        }
        // Only the recurring container is restored; the normal layout stays hidden, but its
        // observer dismisses the dialog straight away.
        view.findViewById<ConstraintLayout>(R.id.rec_slot_data_layout)?.visible()
    }

    //close dialog and show slot cancellation success banner
    private fun closeDialogShowBanner(startdate: String?) {
        // A safe cast: if the parent is not a BookSlotParentFragment, no banner is shown but the
        // dialog still closes.
        val parent = (parentFragment as? BookSlotParentFragment)
        parent?.showRecurringBanner(startdate)
        dismissIfSafe(context)
    }

}
