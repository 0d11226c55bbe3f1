/*
 * Shows a list of SlotSuggestedDay entries in a spinner. Both the closed view and each drop-down
 * row are TextViews in the text color. Each shows the entry's slot_date, converted from the
 * "yyyy-MM-dd'T'HH:mm:ss'Z'" pattern to weekday, day and short month.
 */
package com.zalmelix.android.app.recurringslot.module.view.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalmelix.android.R
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.restapi.service.data.recurringslots.SlotSuggestedDay

class DateSpinnerAdapter(context: Context, textViewResourceId: Int,
    val values: List<SlotSuggestedDay>) :
    ArrayAdapter<SlotSuggestedDay>(context, textViewResourceId, values) {


    /**
     * The count comes from values, the same list handed to the superclass.
     */
    override fun getCount(): Int {
        return values.size
    }

    /**
     * Indexes values directly, so a position outside the list throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): SlotSuggestedDay? {
        return values[position]
    }

    /**
     * The cast relies on textViewResourceId naming a TextView layout. A null slot_date sets the
     * text to null.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        view.setTextColor(ContextCompat.getColor(context, R.color.text))

        val dateStr = values[position].slot_date

        view.text = dateStr?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEEE, dd MMM")

        return view
    }

    /**
     * Repeats the getView formatting so the selected value and the drop-down rows read the same.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.setTextColor(ContextCompat.getColor(context, R.color.text))

        val dateStr = values[position].slot_date

        view.text = dateStr?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEEE, dd MMM")

        return view
    }

    /**
     * The id is just the position, so ids do not follow items when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
