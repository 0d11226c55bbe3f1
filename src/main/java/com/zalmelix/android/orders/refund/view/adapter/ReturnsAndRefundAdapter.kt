/*
 * Shows refund headers, refund items and separators together in one RecyclerView list.
 * getItemViewType picks a view type from each element's runtime class, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder checks both the holder and the element type
 * before binding. setItems replaces the whole backing list and redraws every row.
 */
package com.zalmelix.android.orders.refund.view.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.view.viewholder.DividerViewHolder
import com.zalmelix.android.orders.refund.view.viewholder.ReturnRefundHeaderViewHolder
import com.zalmelix.android.orders.refund.view.viewholder.ReturnRefundItemViewHolder
import com.zalmelix.android.restapi.service.data.refund.RefundHeader
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse
import com.zalmelix.android.restapi.service.data.refund.RefundView

class ReturnsAndRefundAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Holds elements of any type, but only RefundHeader, RefundSummaryDetailsResponse.Item and
   * RefundView get a valid view type.
   */
  private val refundItems = ArrayList<Any>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Any other view type, such as the -1 returned for an unsupported element, throws
    // IllegalStateException here.
    return when (viewType) {
      VIEW_TYPE_HEADER ->
        ReturnRefundHeaderViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(
              R.layout.layout_return_refund_header_item,
              parent, false
            )
        )
      VIEW_TYPE_REFUND_ITEM -> {
        ReturnRefundItemViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_return_refund_item, parent, false)
        )
      }
      VIEW_TYPE_SEPARATOR -> {
        DividerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.divider, parent, false))
      }
      else -> throw IllegalStateException("Illegal item added")
    }
  }

  override fun getItemCount(): Int = refundItems.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // A holder or element of the wrong type leaves the row unbound instead of failing.
    if (getItemViewType(position) == VIEW_TYPE_HEADER) {
      if (holder is ReturnRefundHeaderViewHolder) {
        val item = refundItems[position]
        if (item is RefundHeader) {
          holder.bind(item)
        }
      }
    } else if (getItemViewType(position) == VIEW_TYPE_REFUND_ITEM) {
      if (holder is ReturnRefundItemViewHolder) {
        val item = refundItems[position]
        if (item is RefundSummaryDetailsResponse.Item) {
          holder.bind(item)
        }
      }
    } else if (getItemViewType(position) == VIEW_TYPE_SEPARATOR) {
      if (holder is DividerViewHolder) {
        val item = refundItems[position]
        if (item is RefundView) {
          holder.bind(item)
        }
      }
    }
  }

  override fun getItemViewType(position: Int): Int {
    val item = refundItems[position]
    return when (item) {
      is RefundHeader -> VIEW_TYPE_HEADER
      is RefundSummaryDetailsResponse.Item -> VIEW_TYPE_REFUND_ITEM
      is RefundView -> VIEW_TYPE_SEPARATOR
      else -> -1
    }
  }

  /**
   * Returns the live backing list, not a copy; changes made through it are not shown until
   * setItems or another notify call.
   */
  fun getItems(): ArrayList<Any> = refundItems

  @SuppressLint("NotifyDataSetChanged")
  fun setItems(items: List<Any>) {
    // The list is replaced wholesale, so a full notifyDataSetChanged is used and its lint warning
    // is suppressed.
    refundItems.clear()
    refundItems.addAll(items)
    notifyDataSetChanged()
  }
}
