/*
 * Binds the refund summary header: a title looked up from the trimmed raw title, the total price
 * text, and which of the info text and the price are visible, chosen by the raw title.
 */
package com.zalmelix.android.orders.refund.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.view.utils.gone
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.orders.utils.getRefundHeaderTitle
import com.zalmelix.android.restapi.service.data.refund.RefundHeader

class ReturnRefundHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.return_refund_title)
    private val totalPrice: TextView = itemView.findViewById(R.id.total_price)
    private val infoText: TextView = itemView.findViewById(R.id.drs_info_text)

    fun bind(item: RefundHeader) {
        val context = itemView.context

        title.text = context.getRefundHeaderTitle(item.title.trim())
        totalPrice.text = item.totalPrice


        // Matching ignores case. For example, "RETURN ACCEPTED" shows the info text and hides the
        // price, "refund requested" hides both, and any other title shows only the price. Each
        // branch sets both views because the holder is reused.
        if (item.title.equals("Return accepted", ignoreCase = true)) {
            infoText.visible()
            totalPrice.gone()
        } else if (item.title.equals("Refund requested", ignoreCase = true)) {
            infoText.gone()
            totalPrice.gone()
        } else {
            infoText.gone()
            totalPrice.visible()
        }

    }
}
