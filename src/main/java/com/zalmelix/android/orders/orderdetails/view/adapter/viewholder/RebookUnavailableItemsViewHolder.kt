/*
 * Binds a cart error entry to a list row, showing the first attribute's cart quantity and name as
 * text such as "2 * Milk".
 */
package com.zalmelix.android.orders.orderdetails.view.adapter.viewholder

import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.orders.databinding.ListItemRebookUnavailableBinding
import com.zalmelix.android.restapi.service.data.cart.Cart

class RebookUnavailableItemsViewHolder(private val viewBinding: ListItemRebookUnavailableBinding) :
    BaseRecyclerViewHolder<Cart.ErrorDetails>(viewBinding) {
    override fun onBind(
        adapterData: Cart.ErrorDetails,
        clickListener: ((String, Any?) -> Unit)?
    ) {
        // Only the first attribute is read; a null or empty list makes both parts print "null".
        viewBinding.tvItemRebookUnavailable.text =
            "${adapterData.attributes?.getOrNull(0)?.cartQty} * ${adapterData.attributes?.getOrNull(0)?.name}"
    }
}
