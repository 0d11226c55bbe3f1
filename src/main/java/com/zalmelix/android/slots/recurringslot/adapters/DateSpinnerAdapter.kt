/*
 * Feeds a list of suggested days to a spinner and shows each day's slot_date reformatted,
 * replacing the item's default text. The closed spinner view and every dropdown row get the same
 * colour and date text, so the two always match. The count and the items come straight from the
 * values list, and each item's position is also its id.
 */
package com.zalmelix.android.slots.recurringslot.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.restapi.service.data.recurringslots.SlotSuggestedDay
import com.zalmelix.android.slots.R

class DateSpinnerAdapter(
    context: Context,
    textViewResourceId: Int,
    val values: List<SlotSuggestedDay>
) : ArrayAdapter<SlotSuggestedDay>(context, textViewResourceId, values) {

    override fun getCount(): Int {
        return values.count()
    }

    override fun getItem(position: Int): SlotSuggestedDay {
        return values[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The cast requires textViewResourceId to inflate a layout whose root is a TextView; the text
     * that ArrayAdapter sets is then overwritten.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        view.setTextColor(ContextCompat.getColor(context, R.color.text))
        view.text =
            values[position].slot_date?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEEE, dd MMM")
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.setTextColor(ContextCompat.getColor(context, R.color.text))
        view.text =
            values[position].slot_date?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEEE, dd MMM")
        return view
    }

}
