/*
 * Shows a list of action items, each drawn by an ActionItemLinkViewHolder over an inflated
 * action-button layout. updateActionItems replaces the whole list and redraws every row, and
 * binding hands each row's clicks on to the adapter's click listener.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.base.core.view.adapter.BaseRecyclerViewAdapter
import com.zalmelix.android.orders.databinding.LayoutActionButtonBinding
import com.zalmelix.android.orders.orderdetails.model.ActionItemsNavModel
import com.zalmelix.android.orders.orderdetails.view.adapter.viewholder.ActionItemLinkViewHolder

class ActionItemsAdapter() : BaseRecyclerViewAdapter<ActionItemsNavModel>() {

  /**
   * Every viewType gets the same holder, since this adapter has only one row layout.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionItemLinkViewHolder {
    val lActionButtonBinding = LayoutActionButtonBinding.inflate(
      LayoutInflater.from(parent.getContext()), parent, false
    )
    return ActionItemLinkViewHolder(lActionButtonBinding)
  }

  fun updateActionItems(actionItemsData: List<ActionItemsNavModel>) {
    // The incoming list is copied, so later changes to the caller's list do not reach the adapter.
    items = actionItemsData.toMutableList()
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    val data = items.get(position)
    // Holders that are not a BaseRecyclerViewHolder are left unbound; for the rest, clicks are
    // passed to the adapter's listener and dropped when none is set.
    if (holder is BaseRecyclerViewHolder<*>) {
      @Suppress("UNCHECKED_CAST")
      (holder as BaseRecyclerViewHolder<ActionItemsNavModel>).onBind(data) { clickType, clickData ->
        getClickListener()?.invoke(
          clickType,
          clickData
        )
      }
    }
  }
}
