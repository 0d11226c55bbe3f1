/*
 * Shows cancellation reasons as a single-choice radio list. mSelectedItem holds the chosen row
 * index and starts at -1 for none. A row click updates it, rebinds every row so only that row
 * stays checked, and reports the reason text to the SelectReasonListener; getSelectedItem reads
 * the same index.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.orders.databinding.CancelListItemBinding

class OrderCancelReasonAdapter(
    private val mContext: Context,
    private var mItems: Array<String>,
    private var listener: SelectReasonListener
) : RecyclerView.Adapter<OrderCancelReasonAdapter.ViewHolder>() {
    var mSelectedItem = -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val binding = CancelListItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind()
    }

    override fun getItemCount(): Int = mItems.size

    fun getSelectedItem(): String {
        // An out-of-range index, including the initial -1, gives an empty string.
        return if (mSelectedItem < 0 || mSelectedItem >= mItems.size)
            ""
        else
            mItems[mSelectedItem]
    }

    inner class ViewHolder(val binding: CancelListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            binding.rbReason.isChecked = adapterPosition == mSelectedItem
            binding.rbReason.text = mItems[adapterPosition]
            itemView.setSafeOnClickListener {
                mSelectedItem = adapterPosition
                // Rebinding all rows unchecks the previous choice; for example, moving from row 0
                // to row 2 redraws every row, leaving only row 2 checked.
                notifyItemRangeChanged(0, mItems.size)
                listener.onSelectReason(mItems[mSelectedItem])
            }
        }

    }

    interface SelectReasonListener {
        fun onSelectReason(selectedReason: String)
    }
}
