/*
 * Feeds a RecyclerView from a fixed list of typed trolley rows. getItemViewType turns each row's
 * TrolleyRowType into its int code, and onCreateViewHolder maps that code to a layout and holder
 * class. onBindViewHolder then dispatches on the row type again and binds only when the holder has
 * the expected class. The optional onItemClick callback goes only to ordered item rows.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.orderdetails.model.ITrolleyAdapterData
import com.zalmelix.android.orders.orderdetails.model.TrolleyRowType.*

class TrolleyAdapter(private val dataList: List<ITrolleyAdapterData>, private val onItemClick: ((itemId:String) -> Unit)? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Inflates the item views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Header, item header and department name header rows all inflate the same layout, and
        // TrolleyHeaderViewHolder.bind shows the parts each type needs.
        return if (viewType == OrderedItemDeptNameHeader.intValue || viewType == OrderedItemHeader.intValue || viewType == Header.intValue) {
            TrolleyHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trolley_headers, parent, false))
        }else if (viewType == TrolleyOrderDetailsHeader.intValue) {
            TrolleyHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trolley_ordered_item_sub_header,parent,false))
        }
        else if (viewType == OrderedItem.intValue) {
            TrolleyOrderedItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.order_detail_selectable_list_entry,parent,false))
        }

        else{
            // Any other code, namely Trolley1dpDivider and SubstitutedItem, gets the divider
            // layout, so a substituted item row shows a divider with nothing bound.
            TrolleyHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trolley_1dp_divider,parent,false))
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The holder class checks leave a mismatched row unbound instead of throwing, and order
        // details header, divider and substituted rows have no bind step.
        val model = dataList[position]
        when(model.type){

            Header -> if (holder is TrolleyHeaderViewHolder)
                holder.bind(model)
            TrolleyOrderDetailsHeader ->  {  }
            OrderedItemHeader,OrderedItemDeptNameHeader -> if (holder is TrolleyHeaderViewHolder)
                holder.bind(model)
            OrderedItem -> if (holder is TrolleyOrderedItemViewHolder)
                holder.bind(model, onItemClick)
            Trolley1dpDivider -> {  }
            SubstitutedItem ->{}
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Because this when is an expression, it must cover every TrolleyRowType, so adding an
        // enum value fails to compile here, while onCreateViewHolder would give that value the
        // divider layout.
        return when(dataList[position].type){

            Header -> Header.intValue
            TrolleyOrderDetailsHeader -> TrolleyOrderDetailsHeader.intValue
            OrderedItemHeader -> OrderedItemHeader.intValue
            OrderedItemDeptNameHeader -> OrderedItemDeptNameHeader.intValue
            OrderedItem -> OrderedItem.intValue
            Trolley1dpDivider -> Trolley1dpDivider.intValue
            SubstitutedItem -> SubstitutedItem.intValue

        }
    }

}
