/*
 * Binds an ActionItemsNavModel into a LayoutActionButtonBinding row, setting its left icon and its
 * title, read as a string resource. A click reports the nav type's value to the adapter's
 * listener, and refund-request rows also record an impression analytics event.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter.viewholder

import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.orders.constants.ActionNavType
import com.zalmelix.android.orders.databinding.LayoutActionButtonBinding
import com.zalmelix.android.orders.orderdetails.helper.OrderAnalyticsHelper
import com.zalmelix.android.orders.orderdetails.model.ActionItemsNavModel

/**
 * This ViewHolder shows an order action button, such as the refund request.
 * */
class ActionItemLinkViewHolder(private val viewBinding: LayoutActionButtonBinding) :
    BaseRecyclerViewHolder<ActionItemsNavModel>(viewBinding) {
    override fun onBind(
        adapterData: ActionItemsNavModel, clickListener: ((type: String, eventData: Any?) -> Unit)?
    ) {
        viewBinding.actionItemContainer.apply {
            setLeftIcon(adapterData.iconResourceId)
            setActionText(itemView.context.getString(adapterData.titleID))
            setSafeOnClickListener {
                // A null nav value is sent as an empty string, and the event data is always an
                // empty string.
                clickListener?.invoke(adapterData.actionNavType.value ?: "", "")
            }
        }

        // This runs on every bind, so a row that is rebound after scrolling back into view records
        // the impression again.
        if (adapterData.actionNavType == ActionNavType.REFUND_REQUEST)
            OrderAnalyticsHelper.trackRefundButtonImpressionEvent()
    }
}
