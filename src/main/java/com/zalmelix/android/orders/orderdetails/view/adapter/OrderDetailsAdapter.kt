/*
 * Builds the order details screen from a list of typed rows, where each item's type picks the
 * layout and view holder that are created. Rows are bound through BaseRecyclerViewHolder.onBind,
 * which also routes row clicks to the adapter's click listener. updateVATAvailability changes the
 * VAT fields of the top info section's payload in place and redraws only that row.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.base.core.view.adapter.BaseRecyclerViewAdapter
import com.zalmelix.android.orders.databinding.DividerViewBinding
import com.zalmelix.android.orders.databinding.HeaderH1Binding
import com.zalmelix.android.orders.databinding.HeaderH2Binding
import com.zalmelix.android.orders.databinding.HeaderH3Binding
import com.zalmelix.android.orders.databinding.OrderSubstituteItemListBinding
import com.zalmelix.android.orders.databinding.PaymentSummaryLayoutBinding
import com.zalmelix.android.orders.databinding.TopInfoSectionBinding
import com.zalmelix.android.orders.databinding.ViewErrorBinding
import com.zalmelix.android.orders.databinding.YourOrdersListItemBinding
import com.zalmelix.android.orders.orderdetails.model.IOrderDetailsAdapterData
import com.zalmelix.android.orders.orderdetails.model.OrderDetailsAdapterDataImpl
import com.zalmelix.android.orders.orderdetails.view.adapter.viewholder.BottomPaymentSectionViewHolder
import com.zalmelix.android.orders.orderdetails.view.adapter.viewholder.DividerViewViewHolder
import com.zalmelix.android.orders.orderdetails.view.adapter.viewholder.OrderDetailsHeaderViewHolder
import com.zalmelix.android.orders.orderdetails.view.adapter.viewholder.SubstituteItemViewHolder
import com.zalmelix.android.orders.orderdetails.view.adapter.viewholder.TopInfoSectionViewHolder
import com.zalmelix.android.orders.orderdetails.view.adapter.viewholder.ViewErrorViewHolder
import com.zalmelix.android.orders.orderdetails.view.adapter.viewholder.YourOrderItemViewHolder
import com.zalmelix.android.restapi.service.data.BffPayload
import kotlin.Triple

class OrderDetailsAdapter : BaseRecyclerViewAdapter<IOrderDetailsAdapterData>() {

  /**
   * Type codes: 1 is the top info section, 2 to 4 are H1 to H3 headers sharing one holder, 5 is an
   * ordered item, 6 is a substitute item, 7 and 8 are a divider, and 9 is the payment summary; any
   * other code falls to an error view.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

    when (viewType) {
      1 -> {
        val lTopInfoSectionBinding =
          TopInfoSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TopInfoSectionViewHolder(lTopInfoSectionBinding)
      }

      2 ->
        {
          val lOrderDetailsHeaderBinding=
            HeaderH1Binding.inflate(LayoutInflater.from(parent.context), parent, false)
          return OrderDetailsHeaderViewHolder(lOrderDetailsHeaderBinding)
        }
      3 ->
      {
        val lOrderDetailsHeaderBinding
        = HeaderH2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
          return OrderDetailsHeaderViewHolder(lOrderDetailsHeaderBinding)
      }
      4 ->
      {
        val lOrderDetailsHeaderBinding
        = HeaderH3Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderDetailsHeaderViewHolder(lOrderDetailsHeaderBinding)
      }
      5 ->
      {
        val lYourOrdersListItemBinding =
          YourOrdersListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return YourOrderItemViewHolder(lYourOrdersListItemBinding)
      }
      6 -> {
        val lOrderSubstituteItemListBinding =
          OrderSubstituteItemListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SubstituteItemViewHolder(lOrderSubstituteItemListBinding)
      }

      7, 8 -> {
        val lDividerViewBinding =
          DividerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DividerViewViewHolder(lDividerViewBinding)
      }

      9 -> {
        val lPaymentSummaryLayoutBinding =
          PaymentSummaryLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BottomPaymentSectionViewHolder(lPaymentSummaryLayoutBinding)
      }
      else -> {
        // Unlike the other branches, this inflates without a parent, so the inflater does not
        // apply the layout's root layout parameters.
        val lOrderSubstitutionInfoBinding = ViewErrorBinding.inflate(LayoutInflater.from(parent.context))
        return ViewErrorViewHolder(lOrderSubstitutionInfoBinding)
      }
    }
  }


  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val data = items.get(position)
    // Holders that are not a BaseRecyclerViewHolder are created but not bound here; the rest
    // forward click type and data to the adapter's listener, and the click is dropped when none is
    // set.
    if (holder is BaseRecyclerViewHolder<*>) {
      @Suppress("UNCHECKED_CAST")
      (holder as BaseRecyclerViewHolder<IOrderDetailsAdapterData>).onBind(data) { clickType, clickData ->
        getClickListener()?.invoke(
          clickType,
          clickData
        )
      }
    }
  }

  /**
   * This value becomes the viewType given to onCreateViewHolder, so an item type outside 1 to 9
   * shows the error view.
   */
  override fun getItemViewType(position: Int): Int = items.get(position).type

  /**
   * The triple maps in order to isVATEnabled, isVatAvailable and vatAvailableDate, and the date
   * may be null. For example, (true, false, null) enables VAT, marks it unavailable and clears the
   * date.
   */
  internal fun updateVATAvailability(vatDataTriple: Triple<Boolean, Boolean, String?>){
    items.forEachIndexed { index, data ->
      // Type 1 is the top info section, which shows the VAT details
      if (data.type == 1){
        if (data is OrderDetailsAdapterDataImpl<*>){
          (data.data as BffPayload).apply {
            isVATEnabled = vatDataTriple.first
            isVatAvailable = vatDataTriple.second
            vatAvailableDate = vatDataTriple.third
          }
        }
        // The row is redrawn even when it is not an OrderDetailsAdapterDataImpl. The early return
        // means only the first type-1 row is updated, and with no such row nothing happens.
        notifyItemChanged(index)
        return
      }
    }
  }
}
