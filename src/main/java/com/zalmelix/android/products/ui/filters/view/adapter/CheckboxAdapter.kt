/*
 * Lists filter attributes as checkbox rows, each showing the description with its count. Tapping a
 * row or its box flips that attribute's isSelected flag in place in the list passed in. The
 * caller's callback runs on every tap, before the flip, so it cannot see the new value.
 */
package com.zalmelix.android.products.ui.filters.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.restapi.app.product.model.FilterAttribute

class CheckboxAdapter(
        val items: List<FilterAttribute>,
        val onClickListener: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        (viewHolder as RadioViewHolder).checkBox.isChecked = items[i].isSelected
        // A null count leaves empty brackets: description "Organic" with count 12 shows "Organic
        // (12)", and with no count it shows "Organic ()".
        val count = items[i].count?.toString() ?: ""
        viewHolder.checkBox.text = items[i].description + " (" + count + ")"

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RadioViewHolder {
        return RadioViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.checkbox_filter_item, viewGroup, false))
    }

    inner class RadioViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate) {
        var checkBox: CheckBox

        init {
            checkBox = inflate.findViewById(R.id.checkbox)
            // Row and checkbox clicks both notify the listener and toggle the item's selection
            val listener = View.OnClickListener {
                onClickListener()
                items[adapterPosition].isSelected = !items[adapterPosition].isSelected
                // Setting the box from the model keeps it matching isSelected, even after a direct
                // tap has already made the CheckBox toggle itself.
                checkBox.isChecked = items[adapterPosition].isSelected
            }
            itemView.setOnClickListener(listener)
            checkBox.setOnClickListener(listener)

        }

    }
}
