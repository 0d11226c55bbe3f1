/*
 * Fills one of three header layouts from OrderDetailsAdapterDataImpl.data, choosing the branch by
 * the row's type. The binding passed in must be the header binding that matches that type, or the
 * row is left unchanged. The H3 type also carries a flag that shows or hides the clothing-return
 * section, whose store link reports "find_nearest_store" to the click listener.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter.viewholder

import androidx.viewbinding.ViewBinding
import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.orders.databinding.HeaderH1Binding
import com.zalmelix.android.orders.databinding.HeaderH2Binding
import com.zalmelix.android.orders.databinding.HeaderH3Binding
import com.zalmelix.android.orders.orderdetails.model.IOrderDetailsAdapterData
import com.zalmelix.android.orders.orderdetails.model.OrderDetailsAdapterDataImpl

class OrderDetailsHeaderViewHolder(private val viewBinding: ViewBinding) :
    BaseRecyclerViewHolder<IOrderDetailsAdapterData>(viewBinding) {
    override fun onBind(
        adapterData: IOrderDetailsAdapterData,
        clickListener: ((type: String, eventData: Any?) -> Unit)?
    ) {
        // Types other than 2, 3 and 4 bind nothing.
        when (adapterData.type) {
            // H1 header
            2 -> {
                (adapterData as? OrderDetailsAdapterDataImpl<*>)?.let {
                    (viewBinding as? HeaderH1Binding)?.apply {
                        // data must be a CharSequence or null; null leaves the header with no
                        // text.
                        tvHeaderH1.text = it.data as CharSequence?
                    }
                }
            }
            // H2 header
            3 -> {
                (adapterData as? OrderDetailsAdapterDataImpl<*>)?.let {
                    (viewBinding as? HeaderH2Binding)?.apply {
                        // Same rule as the H1 branch: data must be a CharSequence or null.
                        tvHeaderH2.text = it.data as CharSequence?
                    }
                }
            }
            // H3 header with optional clothing return section
            4 -> {
                (adapterData as? OrderDetailsAdapterDataImpl<*>)?.let {
                    (viewBinding as? HeaderH3Binding)?.apply {
                        // For this type, data must be a Pair whose first value is the header text
                        // and whose second value decides whether the return section shows.
                        tvHeaderH3.text = (it.data as Pair<String, Boolean>).first

                        // it.data can be read as a Pair here without another cast because of the
                        // cast on the line above.
                        if (it.data.second) {
                            layoutClothingReturn.root.visible()
                            // The click handler is set again on each bind while the section is
                            // shown, and it sends an empty string as event data.
                            layoutClothingReturn.tvFindNearestStore.setSafeOnClickListener {
                                clickListener?.invoke("find_nearest_store", "")
                            }
                        } else
                            layoutClothingReturn.root.gone()
                    }
                }
            }
        }
    }
}
