/*
 * swapData keeps the full item list for searching and shows the given items grouped by
 * viewModel.sortItemsByCategories, which puts header entries among the items in data. getFilter
 * searches that full list on a background thread. publishResults then regroups the matches, posts
 * their count to viewModel.noOfProducts and redraws. Each row's type depends on whether its entry
 * is an Item, and item rows read and write the view model's selection through their two spinners.
 */
package com.zalmelix.android.orders.refund.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.designlibrary.view.dropdown.AsdaQuantityDropdown
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.constants.OrderConstants
import com.zalmelix.android.orders.refund.SSRRefundsViewModel
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse.Item

/**
 * Rows of the refund request: category headers (String) and the order's items (Item), each with a
 * quantity and a reason to pick. Only items matching the search term are listed; picks go to the
 * view model's selection.
 */
class RequestRefundAdapter(val viewModel: SSRRefundsViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    var data: MutableList<Any> = mutableListOf()
        private set
    private var allItems: MutableList<Item> = mutableListOf()

    fun swapData(shown: MutableList<Item>, all: MutableList<Item>) {
        allItems = all
        data = viewModel.sortItemsByCategories(shown).toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Shows the items exactly as given, with no category headers, and leaves the search list
     * unchanged.
     */
    fun clearData(shown: MutableList<Item>) {
        data = shown.toMutableList()
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null or blank term becomes empty, and every string contains the empty string, so
            // all items with a non-null name match. Names are compared ignoring case.
            val term = constraint?.toString()?.trim().orEmpty()
            val matches = allItems.filter { it.productName?.contains(term, true) == true }
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // A missing or wrongly typed result counts as no matches, so the list ends up empty
            // and the product count is 0.
            val matches = results.values as? List<Item> ?: emptyList()
            data = viewModel.sortItemsByCategories(matches).toMutableList()
            viewModel.noOfProducts.value = matches.size
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = data.size

    /**
     * Any entry that is not an Item, such as a category name, is drawn as a header using its
     * toString.
     */
    override fun getItemViewType(position: Int) = if (data[position] is Item) TYPE_ITEM else TYPE_HEADER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_request_refund_item, parent, false)
            )
        } else {
            // A header is a plain TextView created in code, with no layout file.
            HeaderViewHolder(TextView(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = data[position]
        if (holder is ItemViewHolder && row is Item) holder.bind(row)
        else if (holder is HeaderViewHolder) holder.title.text = row.toString()
    }

    class HeaderViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.product_name_txt)
        private val qtySpinner: Spinner = itemView.findViewById(R.id.qtySpinner)
        private val reasonSpinner: Spinner = itemView.findViewById(R.id.reasonSpinner)

        fun bind(item: Item) {
            val context = itemView.context
            name.text = item.productName
            val selected = viewModel.getSelectedItem(item)
            // Items whose uom equals the kilogram constant, ignoring case, get the WEIGHTED price
            // type; all other items get EACH.
            val weighted = item.uom.equals(OrderConstants.KILOGRAMS, true)
            // Index 0 is the prompt and index n is quantity n. For example, an eligible quantity
            // of 3 gives prompt, 1, 2, 3, while zero or a negative value gives only the prompt.
            val quantities = listOf(context.getString(R.string.select_quantity)) +
                (1..item.refundEligibleQuantity.coerceAtLeast(0)).map { it.toString() }
            val reasons = item.refundReasons.orEmpty()
            // Listeners are detached before the adapters and selections change, so a recycled row
            // does not report these setup changes for the item it showed before.
            qtySpinner.onItemSelectedListener = null
            reasonSpinner.onItemSelectedListener = null
            qtySpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, quantities)
            reasonSpinner.adapter = ArrayAdapter(
                context, android.R.layout.simple_spinner_dropdown_item,
                listOf(context.getString(R.string.select_reason)) + reasons.map { it.reasonDescription.orEmpty() }
            )
            // The view model stores zero-based option indexes. When nothing is stored, -1 maps to
            // the prompt at 0, and a stored index of 1 maps to spinner position 2.
            qtySpinner.setSelection((selected?.quantityIndex ?: -1) + 1, false)
            reasonSpinner.setSelection((selected?.reasonIndex ?: -1) + 1, false)
            // Picking position 2 records quantity 2.0 with stored index 1, and going back to the
            // prompt removes the quantity.
            qtySpinner.onItemSelectedListener = onSelected { index ->
                if (index == 0) viewModel.removeQty(item)
                else viewModel.addSelectedItem(
                    item, index.toFloat(),
                    if (weighted) AsdaQuantityDropdown.PriceType.WEIGHTED else AsdaQuantityDropdown.PriceType.EACH,
                    index - 1, true
                )
            }
            // Reason positions are offset by one for the prompt, so position k uses reasons[k - 1]
            // and stores index k - 1.
            reasonSpinner.onItemSelectedListener = onSelected { index ->
                if (index == 0) viewModel.removeReason(item)
                else reasons[index - 1].let {
                    viewModel.addRefundReasonCode(
                        it.reasonDescription.orEmpty(), it.reasonCode.orEmpty(), item, index - 1, true
                    )
                }
            }
        }

        private fun onSelected(block: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = block(position)
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
