/*
 * Lists SubscriptionCreation suggestions as radio-button rows in a RecyclerView. The choice lives
 * only in lastCheckedPosition. Every bind sets a button's checked state from it and attaches a
 * click listener. That listener moves the index and rebinds the old and new rows, leaving one
 * checked row. getSelectedItem reads the index back for the caller.
 */
package com.zalmelix.android.app.recurringslot.module.view.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.R
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation

class SuggestedSlotAdapter(private val context: Context,
    private val slotList: ArrayList<SubscriptionCreation>)
    : RecyclerView.Adapter<SuggestedSlotAdapter.ViewHolder>() {

    /**
     * -1 means nothing is chosen. It is an index, not an id, so after list changes it points at
     * whatever item sits there.
     */
    private var lastCheckedPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = View.inflate(parent.context, R.layout.single_radio_item, null)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Set on every bind because holders are recycled, so a reused button does not keep another
        // row's check.
        holder.radioButton?.isChecked = position == lastCheckedPosition
        // The start time fills two arguments, once as weekday, day and month and once as hour and
        // minutes with AM/PM. The end time fills the third.
        holder.radioButton?.text = context.getString(R.string.rs_suggested_date_time,
                slotList[position].data?.subscription_info?.suggested_start_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEEE, dd MMM"),
                slotList[position].data?.subscription_info?.suggested_start_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"),
                slotList[position].data?.subscription_info?.suggested_end_time?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa"))

        holder.bind()
    }

    override fun getItemCount(): Int {
        return slotList.size
    }

    /**
     * Returns null while nothing is selected or when the stored index falls outside the list.
     */
    fun getSelectedItem() : SubscriptionCreation? {
        return if(lastCheckedPosition >= 0 && lastCheckedPosition < slotList.size)
            slotList[lastCheckedPosition]
        else
            null
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var radioButton: RadioButton? = null

        init {
            radioButton = itemView.findViewById(R.id.single_radio)
        }

        /**
         * The listener reads adapterPosition at click time, so it reflects the holder's current
         * row.
         */
        fun bind() {
            radioButton?.setOnClickListener {
                // The previous index is kept so both rows get rebound, letting onBindViewHolder
                // uncheck one and check the other.
                val copyOfLastCheckedPosition = lastCheckedPosition
                lastCheckedPosition = adapterPosition
                notifyItemChanged(copyOfLastCheckedPosition)
                notifyItemChanged(lastCheckedPosition)

            }
        }
    }
}
