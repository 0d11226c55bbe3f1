/*
 * Shows the bookings of one recurring subscription as rows, each with a title, a date, time and
 * address line, an order-by deadline and a skip button. Every row uses the same layout and
 * EditSubscriptionViewHolder, filled in onBindViewHolder from the booking at that position plus
 * the address shared through subscriptionInfo. Tapping skip sends the subscription id, booking id
 * and formatted slot times to the listener. updateToSkipState then marks the matching booking as
 * "LOCAL_SKIPPED" and rebinds every row. A skipped row shows the skipped text and colour and has
 * no click handler.
 */
package com.zalmelix.android.app.bookslotv3.subscription

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.convertToFormatAddingTime
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionBooking
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo
import com.zalmelix.android.slots.bookslot.bookslotv3.view.SubscriptionAdapterListener
import com.zalmelix.android.utils.Utils

class SubscriptionAdapter(
        private val context: Context,
        private val subscriptionInfo: SubscriptionInfo?,
        private val subscriptions: List<SubscriptionBooking>?,
        private val subscriptionListener: SubscriptionAdapterListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.subscription_list_item, parent, false)
        return EditSubscriptionViewHolder(view)
    }

    /**
     * A null bookings list gives an empty list of rows, not an error.
     */
    override fun getItemCount(): Int = subscriptions?.size ?: 0

    @Suppress("LongMethod") // complicated binding
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EditSubscriptionViewHolder -> {
                with(holder) {
                    subscriptions?.get(position)?.let {
                        subscriptionTitle.text = context.getString(R.string.rs_item_title)
                        // Timestamps are parsed as UTC ISO strings into a day label and 12-hour
                        // times. A null field passes null into the format arguments instead of
                        // skipping the row.
                        subscriptionDetails.text = Utils.fromHtml(context.getString(R.string.rs_item_address,
                                it.issue_date?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEE dd MMM,"),
                                it.start_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"),
                                it.end_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"),
                                subscriptionInfo?.service_address?.address_1,
                                subscriptionInfo?.service_address?.city,
                                subscriptionInfo?.service_address?.postcode))
                        // Expiry is formatted with date and time together, and
                        // removeTimeFromExpiry is passed as the amount to add.
                        subscriptionOrderBy.text = context.getString(R.string.rs_item_order_by,
                                it.expiry_time?.convertToFormatAddingTime(
                                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                        "EEE dd MMM, h:mmaa",
                                        removeTimeFromExpiry))
                        // A recycled view may show an earlier row's skipped state, so the button
                        // starts from its skip text and colour.
                        skipSlotButton.text = context.getString(R.string.skip_slot)
                        // skipSlotTextColors is the layout's own colour list, so restoring it
                        // removes the skipped colour left by an earlier binding.
                        skipSlotButton.setTextColor(skipSlotTextColors)
                        // Runs after the reset above, so only a booking that is skipped now
                        // changes the button again.
                        setupSkipSlotButton(skipSlotButton, it)
                    }
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateToSkipState(skippedId: String?) {
        val subscription = subscriptions
        subscription?.forEach {
            // A null id marks nothing but still causes a full rebind. If several bookings share
            // the id, each of them is marked.
            if (skippedId != null && skippedId == it.booking_id) {
                it.status = "LOCAL_SKIPPED"
            }
        }
        // The whole list is refreshed because the index of the changed booking is not tracked.
        notifyDataSetChanged()
    }

    private fun setupSkipSlotButton(skipSlotButton: TextView, subscription: SubscriptionBooking?) {
        subscription?.let {
            // A booking with a null or empty id gets no skip button at all.
            if (!it.booking_id.isNullOrEmpty()) {
                skipSlotButton.visibility = View.VISIBLE
                skipSlotButton.setOnClickListener {
                    subscription.booking_id?.let { bookingId ->
                        if (!subscriptionInfo?.subscription_id.isNullOrEmpty()) {
                            // Missing times become empty strings. The listener gets the date and
                            // start time joined by a space as one label, and the end time as a
                            // separate one.
                            val slotDate = subscription.issue_date?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEE dd MMM,")
                                    ?: ""
                            val slotStartTime = subscription.start_time
                                    ?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa") ?: ""
                            val slotEndTime = subscription.end_time
                                    ?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa") ?: ""
                            subscriptionListener?.onSubscriptionSkip(
                                    subscriptionInfo?.subscription_id ?: "",
                                    bookingId,
                                    "$slotDate $slotStartTime",
                                    slotEndTime
                            )
                        }
                    }
                }
                // This must come after the listener is set above, because a skipped row has to
                // lose that click handler.
                if (it.status.equals("LOCAL_SKIPPED")) {
                    skipSlotButton.setTextColor(ContextCompat.getColor(context, R.color.managing_shopping_list_add_new_list))
                    skipSlotButton.text = context.getString(R.string.rs_item_skipped)
                    skipSlotButton.setOnClickListener(null)
                }
            } else {
                // GONE rather than INVISIBLE, so the row leaves no gap where the button would be.
                skipSlotButton.visibility = View.GONE
            }
        }
    }

    /**
     * SUBSCRIPTION is the only view type, returned for every position.
     */
    object ItemType {
        const val SUBSCRIPTION = 1
    }

    private class EditSubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val subscriptionTitle: TextView = itemView.findViewById(R.id.subscription_title)
        internal val subscriptionDetails: TextView = itemView.findViewById(R.id.subscription_details)
        internal val subscriptionOrderBy: TextView = itemView.findViewById(R.id.subscription_order_by)
        internal val skipSlotButton: TextView = itemView.findViewById(R.id.subscription_skip_slot)
        /**
         * Read once from the freshly inflated layout, before any binding changes the button's
         * colour.
         */
        internal val skipSlotTextColors: ColorStateList = skipSlotButton.textColors
    }

    override fun getItemViewType(position: Int): Int {
        return ItemType.SUBSCRIPTION
    }

    companion object{
        /**
         * This is the offset passed to convertToFormatAddingTime for every expiry time.
         */
        private const val removeTimeFromExpiry = -60000
    }
}
