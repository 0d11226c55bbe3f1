/*
 * Shows the items picked for a refund in a RecyclerView, one row per item with its name, quantity
 * to refund and reason. Each row's trash icon passes that row's item to onRemoveClickListener.
 * ListAdapter compares rows using the given OrderItemDiffCallback.
 */
package com.zalmelix.android.orders.refund.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.model.SelectedOrderItem

class RefundSummaryAdapter: ListAdapter<SelectedOrderItem, RefundSummaryAdapter.ItemViewholder>(OrderItemDiffCallback()) {

  /**
   * Must be assigned before any trash icon is tapped; if it is still unset, the first click throws
   * UninitializedPropertyAccessException.
   */
  lateinit var onRemoveClickListener:(SelectedOrderItem)->Unit

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewholder {
    return ItemViewholder(LayoutInflater.from(parent.context).inflate(R.layout.layout_refund_summary_item,parent,false))
  }

  override fun onBindViewHolder(holder: ItemViewholder, position: Int) {
    val item = getItem(position)
    holder.bind(item)
  }

  inner class ItemViewholder(itemView: View): RecyclerView.ViewHolder(itemView) {
   fun bind(item:SelectedOrderItem){
     itemView.findViewById<TextView>(R.id.productTV).text = item.name
     itemView.findViewById<TextView>(R.id.quantityTV).text = item.quantityToRefund.toString()
     itemView.findViewById<TextView>(R.id.reasonTV).text = item.reason
     itemView.findViewById<ImageView>(R.id.trashIV).setOnClickListener {
       onRemoveClickListener(item)
     }
   }
  }
}
