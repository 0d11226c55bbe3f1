/*
 * Divider row holder for the refund list; bind takes a RefundView but leaves the view unchanged.
 */
package com.zalmelix.android.orders.refund.view.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.restapi.service.data.refund.RefundView

class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(refundView: RefundView) {
    }
}
