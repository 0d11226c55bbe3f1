/*
 * Shows a single-choice filter group as radio rows and keeps the chosen row index in selectedItem,
 * which starts from the position the view model reports. Tapping a row or its button stores that
 * position, passes it to the view model and redraws every row, so only one row stays checked.
 */
package com.zalmelix.android.products.ui.filters.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.filters.viewmodel.FiltersViewModel
import com.zalmelix.android.restapi.app.product.model.FilterAttribute

class RadioAdapter(val viewModel: FiltersViewModel, val items: List<FilterAttribute>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means no row is checked; init replaces it with the view model's stored position.
     */
    var selectedItem: Int = -1

    init {
        selectedItem = viewModel.getSelectedItemPosition(items)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = viewHolder as RadioViewHolder
        // Only the row at selectedItem is checked; when it is -1, none are.
        holder.radio.isChecked = i == selectedItem
        // With value "Price" and count 12 the label is "Price (12)"; with a null count it is
        // "Price " with a trailing space.
        val itemCount = if (items[i].count != null) "(${items[i].count})" else ""
        holder.radio.text = "${items[i].value} $itemCount"
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int) =
            RadioViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.radio_filter_item, viewGroup, false))

    inner class RadioViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate) {
        var radio: RadioButton

        init {
            radio = inflate.findViewById<View>(R.id.radio_button) as RadioButton
            // The same listener is set on both the row and the button, so tapping either one
            // selects the row.
            val listener = View.OnClickListener {
                viewModel.removeFilterClearFlag()
                selectedItem = adapterPosition
                viewModel.setSingleChoiceSelection(adapterPosition, items)
                // Redrawing every row unchecks the row that was selected before.
                notifyDataSetChanged()
            }
            itemView.setOnClickListener(listener)
            radio.setOnClickListener(listener)
        }
    }
}
