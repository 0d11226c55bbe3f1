/*
 * Shows a list of Cart.ErrorDetails entries, inflating one ListItemRebookUnavailableBinding row
 * per entry into a RebookUnavailableItemsViewHolder and passing the row's clicks on to whatever
 * click listener the adapter holds.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.base.core.view.adapter.BaseRecyclerViewAdapter
import com.zalmelix.android.orders.databinding.ListItemRebookUnavailableBinding
import com.zalmelix.android.orders.orderdetails.view.adapter.viewholder.RebookUnavailableItemsViewHolder
import com.zalmelix.android.restapi.service.data.cart.Cart

class RebookUnavailableItemsAdapter : BaseRecyclerViewAdapter<Cart.ErrorDetails>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RebookUnavailableItemsViewHolder {
        // Every row uses the same holder whatever the viewType; the inflated view is not attached
        // to the parent, because RecyclerView attaches it.
        return RebookUnavailableItemsViewHolder(
                ListItemRebookUnavailableBinding.inflate(
                        LayoutInflater.from(parent.context),
                            parent,
                        false
                )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Only BaseRecyclerViewHolder instances are bound, and any other holder is left as it is.
        // getClickListener() is read inside the lambda at click time, so a listener set after
        // binding still gets the event, and a click is dropped while it is null.
        if (holder is BaseRecyclerViewHolder<*>)
        (holder as BaseRecyclerViewHolder<Cart.ErrorDetails>).onBind(
            adapterData = item,
            clickListener = { clickType, data -> getClickListener()?.invoke(clickType, data) }
        )
    }

}
