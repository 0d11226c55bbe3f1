/*
 * Feeds suggested slots to a spinner and labels each entry with its start and end time, inserted
 * into the rs_from_to_hour string. The timestamps are read as ISO-style UTC strings and rewritten
 * with the output pattern h:mmaa: an hour with no leading zero, the minutes, and an AM/PM marker.
 * The selected view and the dropdown views are built the same way, and each position doubles as
 * the item id.
 */
package com.zalmelix.android.slots.recurringslot.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.restapi.service.data.recurringslots.SlotsSuggested
import com.zalmelix.android.slots.R

class DaySpinnerAdapter(
    context: Context,
    textViewResourceId: Int,
    val values: List<SlotsSuggested>
) : ArrayAdapter<SlotsSuggested>(context, textViewResourceId, values) {

    override fun getCount(): Int {
        return values.count()
    }

    override fun getItem(position: Int): SlotsSuggested {
        return values[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        view.setTextColor(ContextCompat.getColor(context, R.color.text))
        // Both times go through the same null-safe chain, so a slot with no slotInfo or with
        // missing times passes null into getString instead of failing here.
        view.text =
            context.getString(
                R.string.rs_from_to_hour,
                values[position].slotInfo?.start_time?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "h:mmaa"
                ),
                values[position].slotInfo?.end_time?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "h:mmaa"
                )
            )
        return view
    }

    /**
     * Mirrors getView so each dropdown row shows the same from-to text and colour as the closed
     * spinner.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.setTextColor(ContextCompat.getColor(context, R.color.text))
        view.text =
            context.getString(
                R.string.rs_from_to_hour,
                values[position].slotInfo?.start_time?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "h:mmaa"
                ),
                values[position].slotInfo?.end_time?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "h:mmaa"
                )
            )
        return view
    }

}
