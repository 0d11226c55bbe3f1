/*
 * Binds the top section of an order-details list to a BffPayload: order state, an optional note
 * card, the rebook, shop-again, cancel and feedback controls, an action-item list, and an info
 * card with order number, cost, address, slot or ETA time, driver and VAT receipt details. onBind
 * derives a status string once from the payload and passes it, with the payload, to private
 * helpers that each set text and visibility on their part of TopInfoSectionBinding. Nothing here
 * navigates; every click goes to the caller's clickListener as a string type plus optional data.
 * Some helpers overwrite text written earlier or read visibility set by another helper, so the
 * call order in onBind matters.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.viewbinding.ViewBinding
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orTrue
import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.highlightHyperLink
import com.zalmelix.android.base.core.view.ui.isVisible
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.toDp
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.OrderDetailsInfoBinding
import com.zalmelix.android.orders.databinding.TopInfoSectionBinding
import com.zalmelix.android.orders.orderdetails.helper.OrderDetailsDataHelper
import com.zalmelix.android.orders.orderdetails.helper.OrderDetailsHelper
import com.zalmelix.android.orders.orderdetails.model.IOrderDetailsAdapterData
import com.zalmelix.android.orders.orderdetails.model.NoteCardDataModel
import com.zalmelix.android.orders.orderdetails.model.OrderDetailsAdapterDataImpl
import com.zalmelix.android.orders.orderdetails.view.adapter.ActionItemsAdapter
import com.zalmelix.android.orders.orders.helper.OrderStatusHelper
import com.zalmelix.android.orders.orders.helper.OrdersHelper
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.BffDeliveryTracking
import com.zalmelix.android.restapi.service.data.BffPayload
import java.util.Locale

/**
 * The binding is typed loosely, so each bind checks that it really is a TopInfoSectionBinding
 * before touching its views.
 */
class TopInfoSectionViewHolder(
    private val viewBinding: ViewBinding
) : BaseRecyclerViewHolder<IOrderDetailsAdapterData>(viewBinding) {

    /**
     * Does nothing unless the item is an OrderDetailsAdapterDataImpl and the binding is a
     * TopInfoSectionBinding. Each bind rewrites listeners and most visibilities, so a recycled
     * holder shows the new order, but views changed only in some branches keep whatever state the
     * layout or a previous bind left them in.
     */
    override fun onBind(adapterData: IOrderDetailsAdapterData, clickListener: ((type: String, data: Any?) -> Unit)?) {
        when {
            adapterData is OrderDetailsAdapterDataImpl<*> -> {
                // The cast is unchecked, so the item's data is assumed to be a BffPayload; any
                // other payload type fails when data is first read, not at this line.
                @Suppress("UNCHECKED_CAST")
                val dataModel = adapterData as OrderDetailsAdapterDataImpl<BffPayload>
                when (viewBinding) {
                    is TopInfoSectionBinding -> {
                        val binding = viewBinding
                        // This status string is compared verbatim below against literals such as
                        // "Order cancelled" and "Order collected", so every status check is exact
                        // and case-sensitive.
                        val orderDetailsStatus = OrderStatusHelper.getOrderDetailsStatus(dataModel.data)
                        val orderDetailsHelper = OrderDetailsHelper()
                        binding.orderStateDetailPage.syncOrderState(
                            orderDetailsStatus,
                            orderDetailsHelper.isCNCOrder(dataModel.data),
                            orderDetailsHelper.shouldShowNoteCard(dataModel.data, binding.root.context)
                        )
                        // generateNoteCard returns Unit, which is non-null, so the elvis branch
                        // hides the note card container only when getNoteCardData returns null.
                        orderDetailsHelper.getNoteCardData(dataModel.data, binding.root.context)?.let {
                            (generateNoteCard(clickListener, it, binding))
                        } ?: gone(binding.containerNoteCard)
                        val bookSlotClick: (() -> Unit) = { ->
                            clickListener?.invoke("book_a_slot", "")
                        }
                        // The "book a slot" label inside the rebook message becomes a link; its
                        // click reports "book_a_slot" with an empty string as data.
                        binding.tvRebookMessage.highlightHyperLink(
                            binding.root.context,
                            binding.root.context.getString(R.string.label_book_a_slot) to View.OnClickListener {
                                bookSlotClick()
                            })
                        // rebook_order, like most events here, carries an empty string as data.
                        binding.btnRebook.setSafeOnClickListener {
                            clickListener?.invoke("rebook_order", "")
                        }

                        // The rebook group and the shop-again button use the same comparison with
                        // opposite results, so exactly one of them is shown.
                        binding.groupRebook.isVisible(
                            orderDetailsStatus == "Order cancelled"
                        )

                        binding.btnShopAgain.isVisible(
                            orderDetailsStatus != "Order cancelled"
                        )

                        binding.btnShopAgain.setSafeOnClickListener {
                            clickListener?.invoke("shop_again", "")
                        }

                        // Unlike most events, cancel_order carries the whole payload as data so
                        // the receiver knows which order to cancel.
                        binding.cancelOrder.setSafeOnClickListener {
                            clickListener?.invoke("cancel_order", dataModel.data)
                        }

                        // Keeps an order line unless it has no substitutes and its nilPickQty is
                        // exactly "0". For example, a line with an empty substitute list and
                        // nilPickQty "0" is dropped, while the same line with nilPickQty "1", or
                        // with one substitute, is kept. The flag is true when any line survives;
                        // with null orderLines the chain yields null before orFalse.
                        val isRestOfOrderPresent = dataModel.data.orderLines?.filter { orderLines ->
                            !(orderLines.pickedItem?.substitutedItemList.isNullOrEmpty()
                                    && orderLines.orderLineCustomAttributes?.nilPickQty == "0")
                        }?.isNotEmpty().orFalse()
                        // Same filter as above, also gated on containsRestOfOrdersSection, so
                        // showRestOfOrder can be true only when isRestOfOrderPresent is.
                        val showRestOfOrder = dataModel.data.containsRestOfOrdersSection &&
                            dataModel.data.orderLines?.filter { orderLines ->
                                !(orderLines.pickedItem?.substitutedItemList.isNullOrEmpty()
                                        && orderLines.orderLineCustomAttributes?.nilPickQty == "0")
                            }?.isNotEmpty().orFalse()

                        // The status and both flags decide which action items the list shows.
                        val actionItems = OrderDetailsDataHelper.getActionNavData(orderDetailsStatus, dataModel.data,
                            haveSubsAndUnAvailable = isRestOfOrderPresent, haveRestOfOrder = showRestOfOrder)

                        // A new adapter is created and attached on every bind, so items and the
                        // click listener are never carried over from an earlier order.
                        val actionItemsAdapter = ActionItemsAdapter()
                        binding.rvActionItems.adapter = actionItemsAdapter
                        actionItemsAdapter.putItems(actionItems)

                        // Action-item clicks reach the caller unchanged, with the item's own type
                        // and data.
                        actionItemsAdapter.setClickListener { type, data ->
                            clickListener?.invoke(type, data)
                        }

                        // Feedback is offered only for these two exact strings; their differing
                        // capitalisation has to match what getOrderDetailsStatus returns.
                        binding.btnLeaveFeedback.isVisible(
                            orderDetailsStatus == "Order collected" ||
                                    orderDetailsStatus == "Order Delivered" )

                        binding.btnLeaveFeedback?.setSafeOnClickListener {
                            clickListener?.invoke("leave_feedback", "")
                        }

                        // Shown only while the cart manager reports this order as being amended; a
                        // null order number is checked as "", and a missing cart manager yields
                        // null before orFalse. handleCancelButton hides cancelOrder in that same
                        // case, so the two cancel controls are never visible together.
                        binding.cancelAmendOrder.let {
                            it.isVisible(OrdersConfig.cxoCartManager?.isOrderBeingAmended(dataModel.data.orderNo ?: "").orFalse())
                            it.setSafeOnClickListener { clickListener?.invoke("cancel_amend_order", "") }
                        }

                        // A second OrderDetailsHelper is created just for this check; the banner
                        // is shown or hidden on every bind.
                        val isDefaultCarrierAmendingAlertShow =
                                OrderDetailsHelper().shouldShowAmendingAlert(dataModel.data)
                        if (isDefaultCarrierAmendingAlertShow) {
                            visible(binding.bannerAmendLoyalty)
                        } else {
                            gone(binding.bannerAmendLoyalty)
                        }
                        // Everything in this block targets the nested order info card.
                        with(binding.layoutOrderInfo) {
                            tvOrderConfirmId.text = this.root.context?.getString(
                                R.string.text_orderID,
                                OrderDetailsDataHelper.getOrderNo(dataModel.data)
                            )
                            // The cost text depends on the status as well as on the total amount.
                            tvOrderConfirmCost.text = OrdersHelper.getOrderCost(
                                this.root.context,
                                orderDetailsStatus,
                                OrderDetailsDataHelper.getTotalAmount(dataModel.data)
                            )
                            tvOrderConfirmAddress.text = OrderDetailsDataHelper.getAddress(
                                dataModel.data
                            )
                            // The address icon switches between click-and-collect and delivery
                            // artwork using the same flag that showGetRedirectionLink receives
                            // below.
                            val isCnCOrder = orderDetailsHelper.isCNCOrder(dataModel.data)
                            if (isCnCOrder) {
                                imgOrderAddress.setImageResource(R.drawable.ic_click_collect)

                            } else {
                                imgOrderAddress.setImageResource(R.drawable.ic_addresses)
                            }
                            // When isExpressOrder is null, the express icon keeps the state the
                            // layout or a previous bind gave it.
                            dataModel.data.isExpressOrder?.let {
                                imgExpressOrder.isVisible(it)
                            }

                           showGetRedirectionLink(this, orderDetailsStatus, isCnCOrder)

                            // The payment-not-taken note uses the same cancelled check as the
                            // rebook group.
                            textPaymentNotTaken.isVisible(orderDetailsStatus == "Order cancelled")
                        }

                        // setOrderDateTime and setDriverInfo both branch on whether the order is
                        // loaded to the van, and each computes that flag for itself.
                        setOrderDateTime(dataModel.data, binding)

                        setDriverInfo(dataModel.data, binding)

                        handleCancelButton(dataModel.data, binding)

                        // Runs after setDriverInfo because it reads the driver icon's visibility,
                        // which setDriverInfo sets. The cost icon is re-anchored under the address
                        // icon only on tablets where that icon is visible.
                        if(binding.root.context?.let { RestUtils.isTablet(it) }.orFalse() && binding.layoutOrderInfo.driverDeliveryIcon.visibility == View.VISIBLE) {
                            alignCardInfoForTablet(binding)
                        }

                        setupVATReceipt(binding, dataModel.data)

                        // Listeners for the VAT receipt and directions views are set last, and
                        // they are set even when those views are hidden.
                        handleClicks(binding, clickListener)
                    }
                }
            }
        }
    }

    /**
     * The directions link appears only for click-and-collect orders whose status is exactly "Ready
     * to Collect" or "Order collected"; every other case hides it.
     */
    private fun showGetRedirectionLink(
        binding: OrderDetailsInfoBinding,
        orderDetailsStatus: String,
        isCnCOrder: Boolean
    ) {
        if (isCnCOrder && (orderDetailsStatus == "Ready to Collect" || orderDetailsStatus == "Order collected")) {
            visible(binding.tvOrderGetDirections)
        } else {
            gone(binding.tvOrderGetDirections)
        }
    }

    /**
     * Fills the date line in one of three wordings: loaded to the van with a step count, loaded to
     * the van without one, or the booked slot.
     */
    private fun setOrderDateTime(
        data: BffPayload,
        binding: TopInfoSectionBinding
    ) {
        val reservationDetails = OrderDetailsDataHelper.getReservationDetails(data)
        val loadedToVehicle = OrderDetailsDataHelper.getOrderLoadedToVanStatus(data)
        // Check if Order if Loaded on Van
        if (loadedToVehicle) {
            // Each ETA bound is built from the ETA value together with the matching slot time.
            val etaStartTime = OrderDetailsDataHelper.etaStartEndTime(
                reservationDetails?.etaStart,
                reservationDetails?.startTime
            )
            val etaEndTime = OrderDetailsDataHelper.etaStartEndTime(
                reservationDetails?.etaEnd,
                reservationDetails?.endTime
            )
            val numOfSteoAway = OrderDetailsDataHelper.getNumOfStepsAway(data)
            //   Check for Void Steps response
            if (OrderDetailsDataHelper.nullCheckNumOfSteps(numOfSteoAway)) {
                binding.layoutOrderInfo.tvOrderConfirmDate.text =
                    binding.root.context.getString(
                        R.string.wismo_tracking_arrival_time,
                        etaStartTime, etaEndTime, numOfSteoAway
                    )
            } else {
                binding.layoutOrderInfo.tvOrderConfirmDate.text =
                    binding.root.context.getString(
                        R.string.new_order_details_loaded_van_on_time_hd,
                        etaStartTime, etaEndTime
                    )
            }
        } else {
            // Not yet loaded: shows the booked slot's date with its start and end times.
            val slotStartTime =
                OrderDetailsDataHelper.getSlotStartEndTime(reservationDetails?.startTime)
            val slotEndTime = OrderDetailsDataHelper.getSlotStartEndTime(reservationDetails?.endTime)
            binding.layoutOrderInfo.tvOrderConfirmDate?.text =
                binding.root.context.getString(
                    R.string.order_display_slot_time_date,
                    reservationDetails?.fulfillmentDate?.let {
                        // Parses fulfillmentDate as date-time text with milliseconds and rewrites
                        // it as short weekday, day, full month name and year; a null
                        // fulfillmentDate passes null as the first format argument.
                        it.convertToFormat(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS", "EEE dd MMMM yyyy"
                        )
                    }, slotStartTime, slotEndTime
                )
        }
    }

    /**
     * Returns at once until the order is loaded to the van, leaving the driver icon and vehicle
     * text as they were. After that, several steps write tvOrderVehicleDetails in turn and the
     * last write wins: the driver name, then the third-party ETA text, then the vehicle details.
     */
    private fun setDriverInfo(
        data: BffPayload,
        binding: TopInfoSectionBinding
    ) {
        val loadedToVehicle = OrderDetailsDataHelper.getOrderLoadedToVanStatus(data)

        if (!loadedToVehicle)
            return

        // Nothing here runs when deliveryTracking is null. The driver views are hidden, and the
        // rest is skipped, when there is no driver name and the van registration is null or is
        // judged empty by checkIfVanRegIdNull.
        data.deliveryTracking?.let { deliveryTracking ->
            if (deliveryTracking.vanRegistrationId?.let { OrderDetailsDataHelper.checkIfVanRegIdNull(it) }.orTrue()
                && deliveryTracking.driverName.isNullOrEmpty()
            ) {
                gone(binding.layoutOrderInfo.driverDeliveryIcon)
                gone(binding.layoutOrderInfo.tvOrderVehicleDetails)
                // return@let leaves only this lambda, so the third-party text and vehicle details
                // below are skipped.
                return@let
            } else {
                if (deliveryTracking.driverName.isNullOrEmpty().not()) {
                    binding.layoutOrderInfo.tvOrderVehicleDetails.text =
                        binding.root.context.getString(
                            R.string.fmo_3p_driver_details,
                            deliveryTracking.driverName
                        )
                    visible(binding.layoutOrderInfo.driverDeliveryIcon)
                    visible(binding.layoutOrderInfo.tvOrderVehicleDetails)
                }
            }
            // Called whenever tracking data got past the check above, so it may replace the
            // driver-name text just written.
            driverInfoForThirdPartyDelivery(data, binding)

            // With a driver name, vehicle make and model are added; without one, only a van
            // registration can fill the line.
            if (deliveryTracking.driverName.isNullOrEmpty().not()) {
                driverVehicleInfo(data, binding)
            } else {
                // Reached only without a driver name, so the text comes from the registration-only
                // string; with no registration either, both driver views are hidden.
                if (deliveryTracking.vanRegistrationId.isNullOrEmpty()
                        .not()
                ) {
                    binding.layoutOrderInfo.tvOrderVehicleDetails.text =
                        if (deliveryTracking.driverName.isNullOrEmpty())
                            binding.root.context.getString(
                                R.string.fmo_driver_details_northern_ireland,
                                deliveryTracking.vanRegistrationId
                            )
                        else
                            binding.root.context.getString(
                                R.string.fmo_driver_details,
                                deliveryTracking.driverName,
                                deliveryTracking.vanRegistrationId
                            )
                    visible(binding.layoutOrderInfo.driverDeliveryIcon)
                    visible(binding.layoutOrderInfo.tvOrderVehicleDetails)
                } else {
                    gone(binding.layoutOrderInfo.driverDeliveryIcon)
                    gone(binding.layoutOrderInfo.tvOrderVehicleDetails)
                }
            }
        }
    }

    /**
     * Cancel is offered only when the order is both cancellable and amendable and is not being
     * amended right now; each nullable flag goes through orFalse.
     */
    private fun handleCancelButton(
        data: BffPayload,
        binding: TopInfoSectionBinding
    ) {
        if(data.isCancellable.orFalse() && data.isAmendable.orFalse()
            && OrdersConfig.cxoCartManager?.isOrderBeingAmended(orderId = data.orderNo ?: "").orFalse().not()) {
            visible(binding.cancelOrder)
        } else {
            gone(binding.cancelOrder)
        }
    }

    /**
     * Writes the ETA line for third-party deliveries; a null result from isThirdPersonDelivery
     * goes through orTrue before the check.
     */
    private fun driverInfoForThirdPartyDelivery(
        data: BffPayload,
        binding: TopInfoSectionBinding
    ) {
        if (OrderDetailsDataHelper.isThirdPersonDelivery(data).orTrue()) {
            val reservationDetails = OrderDetailsDataHelper.getReservationDetails(data)
            var etaStartTime = OrderDetailsDataHelper.etaStartEndTime(
                reservationDetails?.etaStart,
                reservationDetails?.startTime
            )
            // With a non-empty tracking id and no etaStart, the start time is blanked to ""
            // instead of the value derived from the slot start; without a tracking id, the
            // computed value is kept.
            data.deliveryTracking?.trackingId?.let {
                if (it.isNotEmpty()) {
                    etaStartTime =
                        if (reservationDetails?.etaStart.isNullOrEmpty()) ""
                        else etaStartTime
                }
            }
            // The formatted string is parsed as HTML in legacy mode, so markup in the string
            // resource is rendered rather than shown as text.
            binding.layoutOrderInfo.tvOrderVehicleDetails.text = HtmlCompat.fromHtml(
                binding.root.context.getString(
                    R.string.new_order_details_loaded_van_on_time_3p,
                    etaStartTime
                ),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }
    }

    /**
     * Does nothing without deliveryTracking. Null or empty make and model become "". If either one
     * is missing, only the driver name is shown as plain text; with both present, an HTML string
     * with name, make and model is used. In both cases the icon and the text are made visible.
     */
    private fun driverVehicleInfo(data: BffPayload, binding: TopInfoSectionBinding) {
        data.deliveryTracking?.let { deliveryInfo ->
            val vehicles: BffDeliveryTracking = deliveryInfo
            var vehicleMake = if (vehicles.vehicleMake.isNullOrEmpty()) {
                ""
            } else {
                vehicles.vehicleMake.toString()
            }
            var vehicleModel = if (vehicles.vehicleModel.isNullOrEmpty()) {
                ""
            } else {
                vehicles.vehicleModel.toString()
            }

            binding.layoutOrderInfo.tvOrderVehicleDetails.text =
                if (vehicleMake.isEmpty().or(vehicleModel.isEmpty())) {
                    binding.root.context.getString(
                        R.string.fmo_3p_driver_details,
                        deliveryInfo.driverName
                    )
                } else {
                    HtmlCompat.fromHtml(
                        binding.root.context.getString(
                            R.string.fmo_3p_ods_driver_details,
                            deliveryInfo.driverName,
                            vehicleMake,
                            vehicleModel
                        ), HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                }
            visible(binding.layoutOrderInfo.driverDeliveryIcon)
            visible(binding.layoutOrderInfo.tvOrderVehicleDetails)
        }
    }

    /**
     * Builds a ConstraintSet from the card's current constraints, changes only the estimated-cost
     * icon, and applies the set back, so every other constraint stays as cloned.
     */
    private fun alignCardInfoForTablet(binding: TopInfoSectionBinding) {
        val layout = binding.layoutOrderInfo.deliveryInfoTablet
        val estCostIcon = binding.layoutOrderInfo.imgOrderEstCost
        val addressIcon = binding.layoutOrderInfo.imgOrderAddress

        val flow = ConstraintSet()
        flow.clone(layout)
        // The start of the cost icon goes to the parent's start, with no margin.
        flow.connect(estCostIcon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        // The top of the cost icon sits below the address icon, with a margin of 16 passed through
        // toDp for this context.
        flow.connect(
            estCostIcon.id,
            ConstraintSet.TOP,
            addressIcon.id,
            ConstraintSet.BOTTOM,
            16.toDp(binding.root.context)
        )
        flow.applyTo(layout)
    }


    /**
     * When VAT is enabled there are three outcomes: the receipt link if the receipt is available,
     * the availability banner if only a date is known, and no change if neither holds. When VAT is
     * disabled, both views are hidden.
     */
    private fun setupVATReceipt(binding: TopInfoSectionBinding, data: BffPayload) {
        if (data.isVATEnabled) {
            if (data.isVatAvailable) {
                visible(binding.layoutOrderInfo.textVatReceipt)
            } else {
                if (data.vatAvailableDate != null) {
                    // viewBinding here is the same object as binding, because onBind passes in the
                    // smart-cast viewBinding.
                    binding.layoutOrderInfo.vatAvailabilityBanner.setText(
                        viewBinding.root.context.getString(
                            R.string.vat_availability_message,
                            data.vatAvailableDate
                        )
                    )
                    visible(binding.layoutOrderInfo.vatAvailabilityBanner)
                    // Called after the text is set and the banner is made visible, so the banner
                    // lays out its new message.
                    binding.layoutOrderInfo.vatAvailabilityBanner.requestBannerMessageLayout()
                }
            }
        } else {
            gone(binding.layoutOrderInfo.textVatReceipt)
            gone(binding.layoutOrderInfo.vatAvailabilityBanner)
        }
    }

    /**
     * Shows the note card: heading, subheading with an optional icon and link, second subheading
     * with an optional tracking link, and then a state chosen from buttonText. The container is
     * made visible at the end in every case.
     */
    private fun generateNoteCard(
        callback: ((type: String, data: Any?) -> Unit)?,
        data: NoteCardDataModel, binding: TopInfoSectionBinding
    ) {
        data.heading?.let {
            if (data.heading != null) {
                visible(binding.tvHeading)
                binding.tvHeading?.text = data.heading
            }
        }

        data.subHeading?.let {
            if (data.subHeading != null) {
                visible(binding.ivStatus)
                visible(binding.tvSubHeading)
                data.image?.let { it ->
                    binding.ivStatus?.setImageDrawable(
                        ContextCompat.getDrawable(binding.root.context,it)
                    )
                }
                binding.tvSubHeading?.text = data.subHeading
                // The substitutes phrase is matched ignoring case; the contact-us and return-cans
                // phrases are matched case-sensitively against their lowercased resource text.
                val unavilbleAndCancellation = binding.tvSubHeading?.text?.contains(
                    binding.root.context.getString(R.string.substitutes_and_unavailable), true
                ).orFalse()
                if (binding.tvSubHeading?.text?.contains(binding.root.context
                        .getString(R.string.contact_us).lowercase(Locale.ROOT)).orFalse()
                    || unavilbleAndCancellation ||
                    binding.tvSubHeading.text.contains(binding.root.context.getString(R.string.notecard_return_cans).lowercase(
                        Locale.ROOT)).orFalse()
                ) {
                    // Only one link is made, chosen in this order: contact us, then return cans,
                    // then the substitutes phrase as the fallback. A subheading holding several
                    // phrases therefore links only the first match.
                    val contactUsString = binding.root.context.getString(R.string.contact_us).lowercase(Locale.ROOT)
                    val returnBottlesCans =  binding.root.context.getString(R.string.notecard_return_cans).lowercase(Locale.ROOT)
                    (binding.tvSubHeading as TextView).highlightHyperLink(
                        binding.root.context,
                        if ((binding.tvSubHeading.text.contains(contactUsString))) {
                            handleClickForNoteCards(callback, binding, contactUsString)
                        } else if ((binding.tvSubHeading.text.contains(returnBottlesCans))) {
                            handleClickForNoteCards(callback, binding, returnBottlesCans)
                        }else {
                            handleClickForNoteCards(
                                callback,
                                binding,
                                binding.root.context.getString(R.string.substitutes_and_unavailable)
                            )
                        }
                    )
                }
            }
        }

        // The second subheading is shown whenever it is non-null; only when it contains the
        // track-your-order text does that phrase become a link carrying trackingID.
        data.subHeading2.let {
            val TrackYourOrder = it?.contains(
                binding.root.context.getString(R.string.track_your_order)
            )
            if (data.subHeading2 != null) {
                visible(binding.tvSubHeading2)
                binding.tvSubHeading2?.text = data.subHeading2
                if (TrackYourOrder.orFalse()) {
                    (binding.tvSubHeading2 as TextView).highlightHyperLink(
                        binding.root.context,
                        handleClickForNoteCards(
                            callback,
                            binding,
                            binding.root.context.getString(R.string.track_your_order),
                            data.trackingID
                        )
                    )
                }
            }
        }

        data.buttonText?.let {
            // The button text doubles as a state. "loading" shows only the progress bar, "error"
            // only the error text, and the call-us label shows the call-us link instead of the
            // action button. Any other text shows the content with the action button.
            when (it) {
                "loading" -> {
                    gone(binding.tvHeading)
                    gone(binding.ivStatus)
                    gone(binding.tvSubHeading)
                    gone(binding.tvSubHeading2)
                    gone(binding.notecardActionBtn)
                    gone(binding.tvCallUs)
                    visible(binding.pBar)
                    gone(binding.tvError)
                }

                binding.root.context.getString(R.string.call_us_if_you_need_help) -> {
                    visible(binding.tvHeading)
                    visible(binding.ivStatus)
                    visible(binding.tvSubHeading)
                    visible(binding.tvSubHeading2)
                    gone(binding.notecardActionBtn)
                    visible(binding.tvCallUs)
                    binding.tvCallUs.setSafeOnClickListener {
                        // The clicked View itself is sent as the data.
                        callback?.invoke("note_card_button_click", it)
                    }
                    binding.tvCallUs?.text = it
                    gone(binding.pBar)
                    gone(binding.tvError)
                }

                "error" -> {
                    gone(binding.tvHeading)
                    gone(binding.ivStatus)
                    gone(binding.tvSubHeading)
                    gone(binding.tvSubHeading2)
                    gone(binding.notecardActionBtn)
                    gone(binding.tvCallUs)
                    gone(binding.pBar)
                    visible(binding.tvError)
                }

                else -> {
                    visible(binding.tvHeading)
                    visible(binding.ivStatus)
                    visible(binding.tvSubHeading)
                    visible(binding.tvSubHeading2)
                    gone(binding.tvCallUs)
                    visible(binding.notecardActionBtn)
                    gone(binding.tvError)
                    gone(binding.pBar)
                }
            }
            // Runs in every state, so the action button gets this text and listener even when it
            // is hidden.
            binding.notecardActionBtn?.text = it
            binding.notecardActionBtn?.setSafeOnClickListener { it ->
                callback?.invoke("note_card_button_click", it)
            }
        }

        // Runs after the state branch, so it alone decides the heading's visibility: a non-empty
        // heading is shown even in the loading and error states, and an empty one is hidden even
        // where the branch showed it.
        if (data.heading.isNullOrEmpty()
        ) {
            gone(binding.tvHeading)
        } else visible(binding.tvHeading)
        visible(binding.containerNoteCard)
    }

    /**
     * Both listeners are set on every bind, whether or not their views are visible.
     */
    private fun handleClicks(binding: TopInfoSectionBinding, callback: ((type: String, data: Any?) -> Unit)?) {
        binding.layoutOrderInfo.textVatReceipt.setSafeOnClickListener {
            callback?.invoke("vat_receipt", "")
        }
        binding.layoutOrderInfo.tvOrderGetDirections?.setSafeOnClickListener {
            callback?.invoke("get_directions", "")
        }
    }

    /**
     * Returns the link text paired with a listener, the pair form that highlightHyperLink takes
     * above. The listener maps the text back to an event: contact_us, tracking_order (only with a
     * non-null trackingId), return_bottles_cans with a single space as data, and anything else as
     * substitutes_unavailable.
     */
    private fun handleClickForNoteCards(
        callback: ((type: String, data: Any?) -> Unit)?,
        binding: TopInfoSectionBinding,
        text: String,
        trackingId: String? = null
    ) = text to View.OnClickListener {
        val contactUs = binding.root.context.getString(R.string.contact_us).lowercase(Locale.ROOT)
        if (text == contactUs)
            callback?.invoke("contact_us", "")
        else if (text == binding.root.context.getString(R.string.track_your_order)
        ) {
            // Without a tracking id, the click does nothing.
            trackingId?.let {
                callback?.invoke("tracking_order", it)
            }
        } else if (text == binding.root.context.getString(R.string.notecard_return_cans)) {
            callback?.invoke("return_bottles_cans", " ")
        }else {
            callback?.invoke("substitutes_unavailable", "")
        }
    }
}
