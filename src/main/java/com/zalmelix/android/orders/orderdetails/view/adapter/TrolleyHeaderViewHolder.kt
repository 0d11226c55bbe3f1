/*
 * Binds header-style trolley rows, choosing by row type which views of the shared layout to show.
 * The Header row wires its reorder click to a callback carried in the row data, and the department
 * name row takes its header text from the row data.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.orderdetails.model.ITrolleyAdapterData
import com.zalmelix.android.orders.orderdetails.model.TrolleyAdapterDataImpl
import com.zalmelix.android.orders.orderdetails.model.TrolleyRowType.*

class TrolleyHeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    fun bind(adapterData: ITrolleyAdapterData) {

        when(adapterData.type){

            Header ->{
                if (adapterData is TrolleyAdapterDataImpl<*>) {
                    // The payload must be a nullable () -> Unit. A null payload makes the click do
                    // nothing, and the unchecked cast runs only when the click happens.
                    itemView.findViewById<TextView>(R.id.reorder).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {

                            (adapterData.data as (() -> Unit)?)?.invoke()
                        }
                    })
                }
                itemView.findViewById<ConstraintLayout>(R.id.trolley_top_header).visible()
                itemView.findViewById<View>(R.id.divider).visible()
            }
            TrolleyOrderDetailsHeader ->{

            }
            OrderedItemHeader -> {
                // Shows the header text exactly as the layout defines it, because no text is set
                // for this type.
                itemView.findViewById<TextView>(R.id.ordered_items_header).visible()
            }
            OrderedItemDeptNameHeader -> {

                if(adapterData is TrolleyAdapterDataImpl<*>) {

                    itemView.findViewById<TextView>(R.id.ordered_items_header).visible()
                    // The payload is cast to CharSequence?, so a null department name gives the
                    // TextView empty text.
                    itemView.findViewById<TextView>(R.id.ordered_items_header).text =
                        adapterData.data as CharSequence?
                }
            }
            else -> {}

        }

    }

}
