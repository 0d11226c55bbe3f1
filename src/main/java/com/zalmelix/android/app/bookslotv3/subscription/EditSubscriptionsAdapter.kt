/*
 * Shows a mixed list in a RecyclerView: each SlotSubscription entry becomes a subscription row,
 * and any other entry becomes a plain footer. getItemViewType picks the row type from the entry's
 * runtime class, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills only
 * subscription rows, and it links their skip and cancel buttons to the listener. The adapter reads
 * the list it was given and does not change it.
 */
package com.zalmelix.android.app.bookslotv3.subscription

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.zalmelix.android.R
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.recurringslots.SlotSubscription
import com.zalmelix.android.restapi.utils.SubscriptionUtil
import com.zalmelix.android.utils.Utils

/**
 * An adapter for the list of recurring slots
 *
 * @param context       context
 * @param listener      a listener to pass on the click events of the list item
 * @param subscriptions subscriptions which fill the list
 */
class EditSubscriptionsAdapter(private val context: Context,
                               internal val listener: EditSubscriptionsListener,
                               private val subscriptions: ArrayList<Any>) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * getItemViewType returns these values and onCreateViewHolder checks them, so the two methods
     * must keep using the same constants.
     */
    object ItemType {
        const val SUBSCRIPTION = 1
        const val FOOTER = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)

        // Any view type other than SUBSCRIPTION, including an unexpected one, gets the footer
        // layout.
        return if (viewType == ItemType.SUBSCRIPTION) {
            val view = inflater.inflate(R.layout.edit_subscriptions_list_item, parent, false)
            EditSubscriptionViewHolder(view)
        } else {
            val footer = inflater.inflate(R.layout.edit_recurring_slots_footer, parent, false)
            EditSubscriptionFooterViewHolder(footer)
        }

    }

    /**
     * Footer entries are part of the same list, so they are counted as rows.
     */
    override fun getItemCount(): Int {
        return subscriptions.size
    }

    override fun getItemViewType(position: Int): Int {
        val subscription = subscriptions[position]

        // For example, the list [subscription, subscription, footer object] gives the types 1, 1,
        // 0.
        return if (subscription is SlotSubscription) {
            ItemType.SUBSCRIPTION
        } else {
            ItemType.FOOTER
        }
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Footer holders have nothing to bind.
        if (holder is EditSubscriptionsAdapter.EditSubscriptionViewHolder) {
            // The cast holds because this holder type is created only for positions whose entry is
            // a SlotSubscription.
            val subscription = subscriptions[position] as SlotSubscription

            with(holder) {
                // A null subscription_info, or any fulfillment type other than DELIVERY, falls
                // through to the click-and-collect header.
                subscriptionTitle.text = if (subscription.subscription_info?.fulfillment_type == FulfillmentTypes.DELIVERY.type) {
                    context.getString(R.string.order_summary_delivery_details_header)
                } else {
                    context.getString(R.string.order_summary_cc_details_header)
                }
                subscriptionDeliveryDate.text = SubscriptionUtil.getFormattedDeliveryDate(subscription.subscription_info)
                subscriptionFrequency.text = Utils.getFrequencyLabel(context, subscription.subscription_info?.frequency)
                // Converts the UTC timestamp pattern to "MMM dd, yyyy". A missing expiry time
                // passes null into the cutoff string.
                subscriptionCutOffTime.text = context.getString(R.string.cutoff_date, subscription.subscription_info?.next_booking_expiry_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM dd, yyyy"))
                // Both buttons are set up again on every bind because holders are reused for other
                // rows.
                setupSkipSlotButton(skipSlotButton, subscription)
                setupCancelSlotButton(cancelSlotButton, subscription)
            }
        }
    }

    private class EditSubscriptionViewHolder(itemView: View) : ViewHolder(itemView) {
        internal val subscriptionTitle: TextView = itemView.findViewById(R.id.subscription_title)
        internal val subscriptionDeliveryDate: TextView = itemView.findViewById(R.id.subscription_list_item_delivery_date_value)
        internal val subscriptionFrequency: TextView = itemView.findViewById(R.id.subscription_list_item_frequency_value)
        internal val subscriptionCutOffTime: TextView = itemView.findViewById(R.id.subscription_list_item_cut_off_value)
        internal val skipSlotButton: Button = itemView.findViewById(R.id.subscription_skip_slot)
        internal val cancelSlotButton: Button = itemView.findViewById(R.id.subscription_cancel_slot)
    }

    private class EditSubscriptionFooterViewHolder internal constructor(itemView: View) : ViewHolder(itemView)

    /**
     * Only the first booking in subscription_bookings decides whether the button shows and which
     * booking_id is skipped.
     */
    private fun setupSkipSlotButton(skipSlotButton: Button, subscription: SlotSubscription) {
        val subscriptionBookings= subscription.subscription_info?.subscription_bookings
        var showButton = false
        if (!subscriptionBookings.isNullOrEmpty()) {
            // A null or empty booking_id hides the button and leaves any earlier click listener in
            // place.
            showButton = if (subscriptionBookings[0].booking_id.isNullOrEmpty()) {
                false
            } else {
                skipSlotButton.setOnClickListener { listener.onSubscriptionSkip(subscriptionBookings[0].booking_id!!) }
                true
            }
        }

        /**
         * Visibility is set on every bind so that a reused holder does not keep the previous row's
         * state.
         */
        skipSlotButton.visibility = if (showButton) View.VISIBLE else View.GONE
    }

    private fun setupCancelSlotButton(cancelSlotButton: Button, subscription: SlotSubscription) {
        // The whole subscription is passed on, not a booking id, and the button's visibility is
        // never changed here.
        cancelSlotButton.setOnClickListener { listener.onSubscriptionCancel(subscription) }
    }
}
