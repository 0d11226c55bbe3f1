/*
 * Binds a nullable list of order payloads into order cards, filling in the slot, total, address,
 * action buttons, progress stage and delivery-tracking messages. onBindViewHolder runs four steps
 * in a fixed order, and later steps overwrite what earlier ones set. The payment-error branch of
 * progressbarChanges re-shows the cancel button that setupButtons may have hidden.
 * checkDateDeliveredTrackerFalse replaces the slot time and date text from initDefaultDisplay when
 * live ETA data exists. Every step reads the order by position and uses only the first entry of
 * deliveryReservationDetails and shipToAddress.
 */
package com.zalmelix.android.orders.wismo.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.view.utils.gone
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.orders.utils.delayedTrackingError
import com.zalmelix.android.restapi.service.data.Payload

/**
 * A null item list is treated as empty, so the adapter shows no cards.
 */
class WismoAdapter(
    val context: Context,
    val item: List<Payload>?
) : RecyclerView.Adapter<WismoCardHomeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WismoCardHomeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wismo_card_home, parent, false)
        return WismoCardHomeViewHolder(view)
    }

    override fun getItemCount() = item?.size ?: 0

    /**
     * Order matters: the progress and tracking steps run after the default display and buttons so
     * that their overrides win.
     */
    override fun onBindViewHolder(holder: WismoCardHomeViewHolder, position: Int) {
        initDefaultDisplay(holder, position)
        setupButtons(holder,position)
        drawProgressBar(holder, position)
        checkDateDeliveredTrackerFalse(holder, position)

    }

    private fun initDefaultDisplay(holder: WismoCardHomeViewHolder, position: Int) {
        holder.orderNumberText.text = item?.get(position)?.orderNo
        // The total is turned into a string before it is inserted into the wismo_slot_total format
        // resource.
        holder.orderTotalText.text = context.getString(R.string.wismo_slot_total, item?.get(position)?.webOrderTotal.toString())
        // Start and end times are converted with the pattern pair "HH:mm" and "hh:mm a". In
        // standard date patterns, a time written as 14:30 in the first pattern reads as 02:30 PM
        // in the second.
        holder.slotTimeDisplayText.text = context.getString(R.string.wismo_slot_time_display,
            item?.get(position)?.deliveryReservationDetails?.get(0)?.startTime?.convertToFormat("HH:mm", "hh:mm a"),
            item?.get(position)?.deliveryReservationDetails?.get(0)?.endTime?.convertToFormat("HH:mm", "hh:mm a")
        )
        // Only the first reservation's fulfillmentDate is shown, converted to a long
        // weekday-and-month form such as "Monday, 05 June 2023".
        holder.slotDateDisplayText.text = item?.get(position)?.deliveryReservationDetails?.get(0)?.fulfillmentDate
            ?.convertToFormat("yyyy-MM-dd'T'kk:mm:ss.SSSZ", "EEEE, dd MMMM yyyy").toString()
        holder.slotDeliveryAddressText.text = context.getString(R.string.wismo_slot_address,
            item?.get(position)?.shipToAddress?.get(0)?.address?.addressLineOne,
            item?.get(position)?.shipToAddress?.get(0)?.address?.city,
            item?.get(position)?.shipToAddress?.get(0)?.address?.postalCode)

    }

    private fun setupButtons(holder:WismoCardHomeViewHolder, position: Int) {
        // Only an explicit true shows a button; a null flag hides it the same as false.
        holder.cancelOrderButton.visibility = if (item?.get(position)?.isCancellable == true) View.VISIBLE else View.GONE
        holder.amendOrderButton.visibility = if (item?.get(position)?.isAmendable == true) View.VISIBLE else View.GONE
    }

    private fun drawProgressBar(holder: WismoCardHomeViewHolder, position: Int) {
        val progressbar = holder.orderStatusProgressBar
        val orderStateDescription = item?.get(position)?.statusText
        val orderState = item?.get(position)?.status
        // Maps the raw status string to a progress stage and labels. Any status not listed falls
        // to the else branch at the starting stage.
        when (orderState) {
            "CREATED", "TEST_SUBMITTED", "CUTOFF_EXECUTED", "SUBMITTED", "AWAITING_AUTHORIZATION" -> {
                // A created order whose payment authorisation failed is shown as a payment error
                if(item?.get(position)?.status == "CREATED" && item?.get(position)?.orderCustomAttributes?.authStatus == "AUTHORIZATION_FAILURE"){
                    // A CREATED order whose authStatus is AUTHORIZATION_FAILURE is drawn at stage
                    // one with the payment-error hint and no delivered label. progressbarChanges
                    // then switches the card into its error layout.
                    progressbarChanges(holder,position,null, false, context.getString(R.string.wismo_text_payment_error),progressbar.PROGRESS_BAR_ONE,
                        isPaymentError=true)
                }else{
                // Other early states show the order's own statusText beside the start dot, at
                // stage zero.
                progressbarChanges(holder, position,orderStateDescription.toString(), true, null, progressbar.PROGRESS_BAR_ZERO)
                }
            }

            "AUTHORIZATION_SUCCESS",  "SENT_TO_PG_FOR_AUTH", "RECD_AT_STORE" -> {
                progressbarChanges(holder, position,null, true, orderStateDescription.toString(), progressbar.PROGRESS_BAR_TWO)
            }

            "READY_FOR_STORE", "PICKING_STARTED" -> {
                progressbarChanges(holder, position,null, true, orderStateDescription.toString(), progressbar.PROGRESS_BAR_TWO)
            }

            "PICK_COMPLETE", "LOADED_TO_VAN", "EPOS_COMPLETE" -> {
                // Pick-complete and van states pass false for endText, so progressbarChanges
                // leaves endDotText as it is.
                progressbarChanges(holder, position,null, false, orderStateDescription.toString(), progressbar.PROGRESS_BAR_THREE)
            }

            "DELIVERED", "NOT_FULFILLED_SETTLEMENT_EXCEPTION", "NOT_SETTLED_SETTLEMENT_EXCEPTION", "SETTLEMENT_FAILURE", "REFUND_FAILURE", "SETTLEMENT_SUCCESS", "NO_PENDING_ACTION" -> {
                progressbarChanges(holder, position,null, true, null, progressbar.PROGRESS_BAR_FOUR)
            }

            "AWAITING_SETTLEMENT" -> {
                progressbarChanges(holder, position,null, true, null, progressbar.PROGRESS_BAR_FOUR)
            }

            "CANCELLED", "REQUEST_FOR_CANCELLATION", "REJECTED" -> {
                // Cancelled, requested-cancellation and rejected orders reach the final stage. The
                // cancelled label replaces the end dot text, and the bar is put into its error
                // state.
                progressbarChanges(holder, position,null, false, null, progressbar.PROGRESS_BAR_FOUR, isCancelled=true)
            }
            else -> {
                // For unknown statuses the generic start text is used instead of statusText.
                progressbarChanges(holder, position,context.getString(R.string.wismo_start_text), true, null, progressbar.PROGRESS_BAR_ZERO)
            }
        }
    }

    /**
     * Applies one stage to the card's progress bar. hintText and startText are written only when
     * they are non-empty, so null or "" leaves the previous text in place. endText decides whether
     * the delivered label is set. If both isCancelled and isPaymentError are true, isCancelled
     * wins.
     */
    fun progressbarChanges(
        holder: WismoCardHomeViewHolder,
        position: Int,
        startText: String?,
        endText: Boolean,
        hintText: String?,
        status: Int,
        isCancelled: Boolean = false,
        isPaymentError: Boolean = false,
    ) {
        val progressbar = holder.orderStatusProgressBar
        val type = item?.get(position)?.deliveryReservationDetails?.get(0)?.dispenseType
        progressbar.setProgress(status)
        if (!hintText.isNullOrEmpty()) {
            progressbar.hintText = hintText
        }
        if (!startText.isNullOrEmpty()) {
            progressbar.startDotText = startText
        }
        if (endText) {
            if (type.equals("DELIVERY")) {
                progressbar.endDotText = context.getString(R.string.wismo_text_delivered)
            } else {
                progressbar.endDotText = context.getString(R.string.wismo_text_delivered)
            }
        }
        // These resets run on every bind because holders are recycled. Without them, a card reused
        // after a payment error or cancellation would keep the error styling and the hidden
        // delivery info.
        progressbar.mError = false
        holder.paymentErrorText.gone()
        holder.changePayCardButton.gone()
        holder.deliveryInfoContainer.visible()
        if (isCancelled) {
            progressbar.endDotText = context.getString(R.string.wismo_text_cancelled)
            progressbar.mError = true
        } else if (isPaymentError) {
            progressbar.mError = true
            holder.paymentErrorText.visible()
            holder.changePayCardButton.visible()
            // This runs after setupButtons, so it shows the cancel button even when isCancellable
            // is false.
            holder.cancelOrderButton.visible()
            holder.deliveryInfoContainer.gone()
        }
    }

    /**
     * Resets the tracking error state on each bind, then checks for delay only on delivery orders
     * that are not in a finished state.
     */
    private fun checkDateDeliveredTrackerFalse(holder: WismoCardHomeViewHolder, position: Int) {
        val deliveryDetails =  item?.get(position)?.deliveryReservationDetails?.get(0)
        val deliveryTracking =  item?.get(position)?.deliveryTracking
        val status = item?.get(position)?.status
        holder.trackingErrorText.gone()
        holder.orderStatusProgressBar.mTrackingError = false
        holder.dateTimeGroup.visible()
        // equals on a nullable String gives false for null, so a missing dispenseType skips all
        // tracking. The match is case-sensitive here, unlike delayedOrderState.
        if(!delayedOrderState(status) && deliveryDetails?.dispenseType.equals("DELIVERY")){
            val etaEnd = deliveryDetails?.etaEnd
            val endTime = deliveryDetails?.endTime
            // A non-null result shows the delay message, flags the progress bar, and hides the
            // date and time group.
            val trackingError = delayedTrackingError(etaEnd, endTime, context)
            if(trackingError != null) {
                holder.trackingErrorText.text = trackingError
                holder.trackingErrorText.visible()
                holder.orderStatusProgressBar.mTrackingError = true
                holder.dateTimeGroup.gone()
            }

            // All three values must be present; otherwise the slot time and date from
            // initDefaultDisplay stay. When they are present, the time line shows the updated ETA
            // window and the date line shows how many stops away the van is.
            if(!deliveryDetails?.etaStart.isNullOrEmpty() && !deliveryDetails?.etaEnd.isNullOrEmpty() && deliveryTracking?.numberOfStopsAway != null) {
                holder.slotTimeDisplayText.text = context.getString(R.string.wismo_updated_eta, deliveryDetails?.etaStart, deliveryDetails?.etaEnd)
                holder.slotDateDisplayText.text = context.getString(R.string.wismo_stops_away, deliveryTracking?.numberOfStopsAway.toString())
            }
        }
    }

    /**
     * Returns true for statuses where delay tracking is skipped, comparing case-insensitively. A
     * null status matches none of them and returns false.
     */
    private fun delayedOrderState(orderStatus: String?): Boolean {
        return orderStatus.equals("DELIVERED", ignoreCase = true) || orderStatus.equals("CANCELLED", ignoreCase = true)
                || orderStatus.equals("NO_PENDING_ACTION", ignoreCase = true) || orderStatus.equals("NOT_SETTLED_SETTLEMENT_EXCEPTION", ignoreCase = true)
                || orderStatus.equals("SETTLEMENT_SUCCESS", ignoreCase = true) || orderStatus.equals("SETTLEMENT_FAILURE", ignoreCase = true)
                || orderStatus.equals("AUTHORIZATION_FAILURE", ignoreCase = true)
                || orderStatus.equals("REJECTED", ignoreCase = true) || orderStatus.equals("REQUEST_FOR_CANCELLATION", ignoreCase = true)
    }
}
