/*
 * Feeds a spinner of country dial codes. addItems replaces the whole list and notifies the
 * spinner, getView draws the closed spinner, and getDropDownView draws each open row. Both views
 * read rows through getItem. Drop-down rows cache their child views in a ViewHolder kept as the
 * view tag, while the closed view looks its text view up on every call.
 */
package com.zalmelix.android.singleprofile.features.login.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.features.login.model.CountryFlagModel

class CountryFlagSpinnerAdapter(internal var context: Context, private val showCountryName : Boolean = true) : BaseAdapter() {

    private val TAG = "CountryFlagAdapter"
    /**
     * Row index whose drop-down entry shows its divider; only position 4, the fifth row, gets one.
     */
    private val DIVIDER_POSITION = 4
    private val countryFlags: MutableList<CountryFlagModel> = ArrayList()

    override fun getCount(): Int = countryFlags.size

    /**
     * Any lookup failure, such as the position -1 a spinner reports when nothing is selected,
     * returns null instead of throwing, so callers must null-check.
     */
    override fun getItem(position: Int): CountryFlagModel? {
        return try {
            countryFlags[position]
        } catch (e: Exception) {
            return null
        }
    }

    override fun getItemId(position: Int): Long  = 0L

    fun addItems(countryFlagArr: Array<CountryFlagModel>) {
        countryFlags.clear()
        countryFlags.addAll(countryFlagArr)
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner_flag_view, parent, false)

        } else {
            view = convertView
        }

        val textView = view.findViewById<TextView>(R.id.textView)
        val item = getItem(position)
        if (item != null) {
            // The closed spinner shows name and dial code, or only the dial code when
            // showCountryName is false; the drop-down always shows both.
            textView.text =
                if (showCountryName) context.resources.getString(R.string.country_name_code, item.countryName, item.dialCode)
                else context.resources.getString(R.string.country_code, item.dialCode)
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_primary_dark_sp))
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val viewHolder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner_flag_dropdown, parent, false)
            viewHolder = ViewHolder(view)
            // The holder is kept in the tag so a recycled row reuses its looked-up views; the else
            // branch relies on every recycled drop-down view having been inflated through this
            // path.
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }
        val item = getItem(position)
        if (item != null) {
            viewHolder.textView.text = context.resources.getString(R.string.country_name_code, item.countryName, item.dialCode)
            // Set on every bind, since a recycled row that once sat at position 4 would otherwise
            // keep a visible divider.
            viewHolder.divider.visibility = if (position == DIVIDER_POSITION) View.VISIBLE else View.GONE
        }
        return view
    }

    private inner class ViewHolder internal constructor(view: View) {
        internal var textView: TextView = view.findViewById(R.id.textView)
        internal var divider: View = view.findViewById(R.id.divider)
    }
}
