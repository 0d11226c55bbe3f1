/*
 * Holds the child views of one order-status card and looks each one up once, when the holder is
 * built, so the adapter's binding code can set text, visibility and listeners without searching
 * the view tree again.
 */
package com.zalmelix.android.orders.wismo.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.wismo.view.progressbar.WismoProgressView

/**
 * Every lookup runs in the constructor against itemView, so the layout inflated for this holder
 * must contain each id with a matching view type, or construction fails with a null or cast
 * exception.
 */
class WismoCardHomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var orderStatusProgressBar: WismoProgressView = itemView.findViewById(R.id.progress_wismo)
    var amendReminderText: AppCompatTextView = itemView.findViewById(R.id.amend_text)
    var paymentErrorText: AppCompatTextView = itemView.findViewById(R.id.payment_error_msg)
    var trackingErrorText: AppCompatTextView = itemView.findViewById(R.id.tracking_error_msg)
    var amendOrderButton: Button = itemView.findViewById(R.id.amend_order)
    var changePayCardButton: Button = itemView.findViewById(R.id.error_change_card_btn)
    var cancelOrderButton: Button = itemView.findViewById(R.id.error_cancel_order)
    var slotTimeIcon: ImageView = itemView.findViewById(R.id.dispense_type_image)
    var slotAddressIcon: ImageView = itemView.findViewById(R.id.street_image)
    var slotTimeDisplayText: AppCompatTextView = itemView.findViewById(R.id.dispense_slot_text)
    var slotDateDisplayText: AppCompatTextView = itemView.findViewById(R.id.dispense_slot_date)
    var slotDeliveryAddressText: AppCompatTextView = itemView.findViewById(R.id.delivery_address_one)
    var expressDetailsIcon: AppCompatTextView = itemView.findViewById(R.id.slot_click_message)
    var orderNumberText: AppCompatTextView = itemView.findViewById(R.id.order_number)
    var orderTotalText: AppCompatTextView = itemView.findViewById(R.id.order_total)
    /**
     * These are ConstraintLayout groups, so a visibility set on either one is applied to all the
     * views it references.
     */
    var deliveryInfoContainer: Group = itemView.findViewById(R.id.delivery_group)
    var dateTimeGroup: Group = itemView.findViewById(R.id.date_time_group)
}
