/*
 * Switches between the full-width and the padded divider inside a DividerViewBinding according to
 * the row's type. A row changes only when its data is an OrderDetailsAdapterDataImpl and its
 * binding is a DividerViewBinding.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter.viewholder

import androidx.viewbinding.ViewBinding
import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.orders.databinding.DividerViewBinding
import com.zalmelix.android.orders.orderdetails.model.IOrderDetailsAdapterData
import com.zalmelix.android.orders.orderdetails.model.OrderDetailsAdapterDataImpl

/**
 * This ViewHolder is only used to create a separator
 * in between the order recycler view items.
 * Represents a visual divider between sections of content.
 */
class DividerViewViewHolder(private val viewBinding: ViewBinding) :
    BaseRecyclerViewHolder<IOrderDetailsAdapterData>(viewBinding) {
    override fun onBind(
        adapterData: IOrderDetailsAdapterData,
        clickListener: ((type: String, eventData: Any?) -> Unit)?
    ) {
        // Any type other than 7 or 8 leaves both dividers as they were from inflation or from the
        // previous bind.
        when (adapterData.type) {
            // full width divider
            7 -> {
                (adapterData as? OrderDetailsAdapterDataImpl<*>)?.let {
                    (viewBinding as? DividerViewBinding)?.apply {
                        // Both views are set on each bind because holders are recycled; setting
                        // only one could leave a reused row showing both dividers.
                        viewDividerFull.visible()
                        viewDividerPadded.gone()
                    }
                }
            }
            // padded divider
            8 -> {
                (adapterData as? OrderDetailsAdapterDataImpl<*>)?.let {
                    (viewBinding as? DividerViewBinding)?.apply {
                        viewDividerFull.gone()
                        viewDividerPadded.visible()
                    }
                }
            }

        }
    }
}
