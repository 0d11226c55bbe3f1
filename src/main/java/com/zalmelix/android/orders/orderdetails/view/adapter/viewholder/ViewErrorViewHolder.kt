/*
 * Binds the error row of the order-details list, whose content comes from its ViewErrorBinding
 * layout, not from the item data.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter.viewholder

import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.orders.databinding.ViewErrorBinding
import com.zalmelix.android.orders.orderdetails.model.IOrderDetailsAdapterData
import com.zalmelix.android.orders.orderdetails.model.OrderDetailsAdapterDataImpl
import androidx.viewbinding.ViewBinding

class ViewErrorViewHolder(private val viewBinding: ViewBinding) : BaseRecyclerViewHolder<IOrderDetailsAdapterData>(viewBinding) {
    override fun onBind(adapterData: IOrderDetailsAdapterData, clickListener: ((String, Any?) -> Unit)?) {
        // Acts only when the item is an OrderDetailsAdapterDataImpl and the binding is a
        // ViewErrorBinding.
        if (adapterData is OrderDetailsAdapterDataImpl<*> && viewBinding is ViewErrorBinding) {
            val binding = viewBinding
        }
    }
}
