/*
 * Shows SlotsSuggested entries in a spinner as TextViews in the text color. Each row formats the
 * entry's slotInfo start and end times from the "yyyy-MM-dd'T'HH:mm:ss'Z'" pattern to hour,
 * minutes and AM/PM marker. Those two strings become the arguments of the rs_from_to_hour
 * resource.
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
import com.zalmelix.android.restapi.service.data.recurringslots.SlotsSuggested

class DaySpinnerAdapter(context: Context, textViewResourceId: Int,
    val values: List<SlotsSuggested>) :
    ArrayAdapter<SlotsSuggested>(context, textViewResourceId, values) {


    /**
     * The count comes from values, the same list handed to the superclass.
     */
    override fun getCount(): Int {
        return values.size
    }

    /**
     * Reads values directly, so a position outside the list throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): SlotsSuggested? {
        return values[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        view.setTextColor(ContextCompat.getColor(context, R.color.text))

        // Each time is converted on its own. If slotInfo or either time is null, null is passed as
        // that format argument, and the resource's format decides what is shown.
        view.text = context.getString(R.string.rs_from_to_hour,
                values[position].slotInfo?.start_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"),
                values[position].slotInfo?.end_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"))

        return view
    }

    /**
     * Builds the same text as getView so the closed spinner and its drop-down rows match.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.setTextColor(ContextCompat.getColor(context, R.color.text))

        view.text = context.getString(R.string.rs_from_to_hour,
                values[position].slotInfo?.start_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"),
                values[position].slotInfo?.end_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"))

        return view
    }

    /**
     * The id is the position alone, so it is not stable across list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
