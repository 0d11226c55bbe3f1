/*
 * Shows a list of recurring-slot bookings, one row each with its date, reserved window, expiry,
 * store address, a skip button and a cancel button. onCreateViewHolder inflates the row and the
 * holder caches its views. onBindViewHolder fills the row and hands the skip button to
 * setupSkipSlotButton. updateToSkipState changes the booking objects' status in place and redraws
 * every row, and binding then shows those rows as skipped. The address comes from the single
 * subscriptionInfo, so every row repeats it.
 */
package com.zalmelix.android.slots.bookslot.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.convertToFormatAddingTime
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionBooking
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo
import com.zalmelix.android.slots.R
import com.zalmelix.android.slots.bookslot.bookslotv3.view.SubscriptionAdapterListener
import com.zalmelix.android.slots.utils.SlotUtils

class SubscriptionAdapter(
    private val context: Context,
    private val subscriptionInfo: SubscriptionInfo?,
    private val subscriptions: List<SubscriptionBooking>?,
    private val subscriptionListener: SubscriptionAdapterListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * There is only one row type, and getItemViewType returns it for every position.
     */
    object ItemType {
        const val SUBSCRIPTION = 1
    }

    companion object {
        // One minute in milliseconds, subtracted from the expiry time shown
        private const val removeTimeFromExpiry: Int = -1 * (60 * 1000)
    }

    /**
     * The same layout is used whatever viewType is. Passing false for attachToRoot leaves
     * attaching the view to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.your_slots_item, parent, false)
        return NewRecSlotSubscriptionViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder never indexes into it.
        return subscriptions?.size ?: 0
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is NewRecSlotSubscriptionViewHolder -> {
                subscriptions?.let { list ->
                    val booking = list[position]
                    // The UTC timestamp is reformatted to a short day, day-of-month and month. A
                    // null issue_date makes the whole expression null.
                    holder.recSlotDate.text =
                        booking.issue_date?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEE, dd MMM")
                    // The four format arguments are start time, end time and expiry.
                    // removeTimeFromExpiry is passed as the offset, so an expiry stored as 10:00AM
                    // would read 9:59AM.
                    val reservedTime = context.getString(
                        R.string.reserved_time,
                        booking.start_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"),
                        booking.end_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"),
                        booking.expiry_time?.convertToFormatAddingTime("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa, EEE dd MMM", removeTimeFromExpiry)
                    )
                    // The resource text carries markup, so it goes through SlotUtils.fromHtml and
                    // is not set as plain text.
                    holder.recSlotReservedTime.text = SlotUtils.fromHtml(reservedTime)
                    val storeAddress =
                        context.getString(
                            R.string.store_address,
                            subscriptionInfo?.service_address?.address_1,
                            subscriptionInfo?.service_address?.city,
                            subscriptionInfo?.service_address?.postcode
                        )
                    holder.recSlotStoreAddress.text = SlotUtils.fromHtml(storeAddress)
                    // A recycled view may show an earlier row's skipped state, so the button starts
                    // from its skip text and colour.
                    holder.btnSkipSlot.text = context.getString(R.string.skip_slot)
                    holder.btnSkipSlot.setTextColor(holder.skipSlotTextColors)
                    // This must come after the reset above so that a skipped booking's colour and
                    // text override it.
                    setupSkipSlotButton(holder.btnSkipSlot, booking)
                    // The callback takes no booking, so cancel in any row triggers the same
                    // subscription-wide action.
                    holder.btnCancelSlot.setOnClickListener{
                        subscriptionListener?.onSubscriptionCancel()
                    }

                    // The position is appended to each icon's content description so that the
                    // icons in different rows get distinct descriptions.
                    val internalPosition = holder.adapterPosition
                    holder.recSlotIcon
                        .contentDescription =
                        context.getString(R.string.cd_icon_recurring) + internalPosition
                    holder.addressIcon
                        .contentDescription =
                        context.getString(R.string.cd_icon_store_address) + internalPosition
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return ItemType.SUBSCRIPTION
    }

    /* update to skip state
       * */

    fun updateToSkipState(skippedId: String?) {
        // Every booking whose id matches is marked, including duplicates. A null id marks nothing
        // but still redraws. The status lives on the shared booking objects, so it survives later
        // rebinds.
        subscriptions?.forEach {
            if (skippedId != null && skippedId == it.booking_id)
                it.status = "LOCAL_SKIPPED"
        }
        // All rows are rebound, and setupSkipSlotButton then applies the skipped look.
        notifyDataSetChanged()
    }


    /*
         * Skip slot button
         * */

    private fun setupSkipSlotButton(skipSlotButton: TextView, subscription: SubscriptionBooking?) {
        // With a null booking, the button keeps whatever visibility the recycled view had.
        subscription?.let {
            if (!subscription.booking_id.isNullOrEmpty()) {
                skipSlotButton.visibility = View.VISIBLE
                // The ids are checked again at click time. If the subscription id is null or
                // empty, the click does nothing.
                skipSlotButton.setOnClickListener {
                    subscription.booking_id?.let { bookingId ->
                        if (!subscriptionInfo?.subscription_id.isNullOrEmpty()) {
                            var date: String? = null
                            subscription.issue_date?.apply {
                                // This uses the full day name, unlike the row's short form. The
                                // date stays null when issue_date is null.
                                date = convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEEE, dd MMM")
                            }
                            // The arguments are passed in this order: subscription id, booking id,
                            // then the formatted date.
                            subscriptionListener?.onSubscriptionSkip(subscriptionInfo?.subscription_id ?: "", bookingId, date)

                        }
                    }
                }

                // Runs after the listener is attached so the skipped state can clear it.
                if (subscription.status == "LOCAL_SKIPPED") {
                    // set 'Skipped' state on UI
                    val colorRef = ContextCompat.getColor(context, R.color.managing_shopping_list_add_new_list)
                    skipSlotButton.setTextColor(colorRef)
                    skipSlotButton.text = context.getString(R.string.rs_item_skipped)
                    // Dropping the listener means a skipped row cannot send a second skip.
                    skipSlotButton.setOnClickListener(null)
                }
            } else {
                // GONE also removes the button's space from the row layout.
                skipSlotButton.visibility = View.GONE
            }
        }
    }


    /**
     * Views are looked up once per inflated row, and later binds reuse them.
     */
    private class NewRecSlotSubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val recSlotIcon: AppCompatImageView = itemView.findViewById(R.id.delivery_time_icon)
        internal val recSlotDate: TextView = itemView.findViewById(R.id.rec_slot_date)
        internal val recSlotReservedTime: TextView = itemView.findViewById(R.id.rec_slot_reserved_time)
        internal val addressIcon: AppCompatImageView = itemView.findViewById(R.id.address_icon)
        internal val recSlotStoreAddress: TextView = itemView.findViewById(R.id.rec_slot_address_text)
        internal val btnSkipSlot: SecondaryButtonGreen = itemView.findViewById(R.id.btn_skip_this_slot)
        /**
         * This is captured before any bind changes the colour, so it keeps the layout's default
         * colours for the reset in onBindViewHolder.
         */
        internal val skipSlotTextColors: ColorStateList = btnSkipSlot.textColors
        internal val btnCancelSlot: SecondaryButtonGreen = itemView.findViewById(R.id.btn_cancel_recurring_slot)
    }
}
